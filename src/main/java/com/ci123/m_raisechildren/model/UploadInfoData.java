/*
 * Holds a file path and a dated string, set only through the constructor.
 */
package com.ci123.m_raisechildren.model;

public class UploadInfoData {
	public String dated, path;

	public UploadInfoData(String p, String d) {
		this.path = p;
		this.dated = d;
	}
}
