/*
 * Father slot: has flags presence, and detail stays null until filled later.
 */
package com.ci123.m_raisechildren.model;

public class DadData extends BaseModel{
    public String has; //1 有爸爸信息
	
	/*以下这个字段在获取爸爸信息接口返回后再进行填充*/
	public RelativesInfo detail = null; //爸爸信息
}
