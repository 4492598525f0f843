/*
 * Babies split into baby_my and baby_other lists, with baby_num kept as text.
 */
package com.ci123.m_raisechildren.model;

import java.util.ArrayList;

public class BabyData extends BaseModel{
    public String baby_num;

    public ArrayList<SingleBaby> baby_my;
    public ArrayList<SingleBaby> baby_other;

}
