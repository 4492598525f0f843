/*
 * Upload state for one local image. progress is an int and the other fields are strings, all set
 * by the constructor and open to change.
 */
package com.ci123.m_raisechildren.model;

public class UploadImageInfo {
	public String path;
	public int progress;
	public String state;
	public String dated;
	
	public UploadImageInfo(String path, int prog, String state, String dated) {
		this.path = path;
		this.progress = prog;
		this.state = state;
		this.dated = dated;
	}
}
