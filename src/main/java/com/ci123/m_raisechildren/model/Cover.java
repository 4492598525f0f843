/*
 * Pairs an int drawable id with a selection flag that starts false.
 */
package com.ci123.m_raisechildren.model;

public class Cover {
	public boolean isSelected = false;
	public int coverDrawableId;
}
