/*
 * Home screen content: banner, ad and rec lists of ClickInfo items, sent inside IndexInfoData.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class IndexInfo extends BaseModel{
	public ArrayList<ClickInfo> banner, ad, rec;
	
	/**
	 * Envelope whose data starts null, so it stays null when the JSON leaves data out.
	 */
	public class IndexInfoData{
		public String ret, err_msg, err_type;
		public IndexInfo data = null;
	}
}
