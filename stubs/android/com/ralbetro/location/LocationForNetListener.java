package com.ralbetro.location;

/**
 * Stand-in for the location library's listener: one answer per request.
 */
public interface LocationForNetListener {

	/**
	 * type 0 is a network fix, 1 a GPS fix.
	 */
	void LocationSuccess(LocationInfo locationInfo, int type);

	void LocationFail(String reason);
}
