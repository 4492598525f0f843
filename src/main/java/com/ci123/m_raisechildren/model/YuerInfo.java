/*
 * Reply envelope whose data holds a has flag, a title and four links keyed by week, month, year
 * and day.
 */
package com.ci123.m_raisechildren.model;

public class YuerInfo extends BaseModel {
	public String ret;
	public String err_type;
	public String err_msg;
	public YuerInfoData data;

	public class YuerInfoData {
		public String has;
		public DURL durl;
		public String dtitle;
	}

	public class DURL {
		public String week;
		public String month;
		public String year;
		public String day;
	}

}
