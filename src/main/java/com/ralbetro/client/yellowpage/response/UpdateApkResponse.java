/*
 * Answer to an update check: a top-level version status plus a nested SysVersion holding the
 * release's version, download address and release note.
 */
package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;

/**
 * version carries "200" when sysVersion holds the current release.
 */
public class UpdateApkResponse extends ApiResponse {
	private String version;
	private SysVersion sysVersion;

	public String getVersion() {
		return version;
	}

	public SysVersion getSysVersion() {
		return sysVersion;
	}

	/**
	 * Static nested, so it is built without an enclosing response.
	 */
	public static class SysVersion {
		private String version;
		private String url;
		private String note;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getNote() {
			return note;
		}
	}
}
