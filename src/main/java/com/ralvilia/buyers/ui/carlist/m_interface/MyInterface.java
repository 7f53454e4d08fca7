/*
 * Declares a single callback method, onFinish, which takes one boolean argument named
 * isFirstUpdate.
 */
package com.ralvilia.buyers.ui.carlist.m_interface;

public interface MyInterface {
	public void onFinish(boolean isFirstUpdate);
}
