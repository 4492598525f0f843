/*
 * Pairs an untyped imageSpan object with a list of image strings.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class MessageObj{
	public Object imageSpan;
	public ArrayList<String> imageList;
}
