/*
 * Holds a floor number plus a selection flag, and sorts floors by ascending number.
 */
package com.cytevel.brand.entity;

public class Floor implements Comparable<Floor> {

	private int floorNum;
	
	private boolean click;

	public int getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}

	

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	@Override
	public int compareTo(Floor another) {

		// A null argument falls through to -1, so a Floor orders before null.
		if (another != null) {
			if (this.getFloorNum() > another.getFloorNum()) {
				return 1;
			} else if (this.getFloorNum() == another.getFloorNum()) {
				return 0;
			}
		}
		return -1;
	}

}
