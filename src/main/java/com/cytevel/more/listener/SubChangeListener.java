/*
 * Abstract callback; subclasses implement changeList, which receives only an int index.
 */
package com.cytevel.more.listener;

public abstract class SubChangeListener {
	public abstract void changeList(int index);
}
