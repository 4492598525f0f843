/*
 * Mother slot: has flags presence, and detail stays null until filled later.
 */
package com.ci123.m_raisechildren.model;

public class MomData extends BaseModel{
    public String has; //1 有妈妈信息
	
	/*以下这个字段在获取妈妈信息接口返回后再进行填充*/
	public RelativesInfo detail = null; //妈妈信息
	
}
