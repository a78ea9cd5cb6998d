/*
 * Callback that receives the floor number chosen in MallBrandGridAdapter.
 */
package com.cytevel.brand.listener;

public abstract class FloorInfoListener {
	
	public abstract void  changeFloor(int floor);

}
