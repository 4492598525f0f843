package com.ci123.m_raisechildren.model;

/**
 * Not a BaseModel, so it has no toJson; ret "1" comes with a refusal message.
 */
public class ReplyData {
	/*{
		"ret":1,
		"message":"非常感谢您的积极回复，由于回复不到5个字或含有非法字符，系统拒绝发帖。",
				"data":{
					"isadd":"n",
					"entrust":1,
					"reply":{
						"postid":"0",
						"content":"\n\u83e0\u841d\u660ewwwwwwwwwwwwwwww      wwwwwwwwwwwwwww\u83e0\u841d\u660ewwwwwwwwwwwww\u7de7\u8672wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww",
						"author":"\u9bcb\u9c87\u9c8b\u9c8c",
						"pics":{"pic":[{"thumb_url":"","big_url":""}]},
						"authorid":"0",
						"dated":"1\u520611\u79d2\u524d"
					}
				}
	}*/
	public String ret;
	public String message;
	/**
	 * In the sample data also holds entrust, which this class leaves out.
	 */
	public ReplyDat data;
	
	/**
	 * Inner, not static, class of ReplyData.
	 */
	public class ReplyDat{
		public String isadd;
		/**
		 * Gson fills this through reflection and does not call the Reply constructor.
		 */
		public Reply reply;
	}
	
}
