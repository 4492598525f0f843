/*
 * Parses server JSON into Baby through its fromJson/toJson pair, and into ReplyData through a
 * plain Gson. The tests check string fields, a list that is missing from the JSON, and a reply
 * whose pictures sit in a nested object.
 */
package com.ci123.m_raisechildren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's baby list parsed the way the baby screen parses it. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    @Test
    public void babyListParsesAndRoundTrips() {
        Baby baby = Baby.fromJson("{\"ret\":\"0\",\"data\":{\"baby_num\":\"1\","
                + "\"baby_my\":[{\"baby_id\":\"7\",\"name\":\"Tom\"}]}}");
        assertEquals("0", baby.ret);
        assertEquals(1, baby.data.baby_my.size());
        // A key absent from the JSON leaves the list null, not empty.
        assertNull(baby.data.baby_other);
        // Serialising with toJson and parsing again must keep the nested list entries.
        assertEquals("Tom", Baby.fromJson(baby.toJson()).data.baby_my.get(0).name);
    }

    @Test
    public void aReplyAnswerWithItsPicturesWrappedAsInReplyDatasSampleIsRead() {
        ReplyData answer = new Gson().fromJson("{\"ret\":\"0\",\"data\":{\"isadd\":\"1\",\"reply\":{\"postid\":\"9\","
                + "\"content\":\"谢谢\",\"pics\":{\"pic\":[{\"thumb_url\":\"t.jpg\",\"big_url\":\"b.jpg\"}]}}}}", ReplyData.class);
        assertEquals("谢谢", answer.data.reply.content);
        // The JSON puts a "pic" array inside a "pics" object with thumb_url and big_url. The model
        // exposes pics as a list with imgsrc and orgin, so ReplyData has to map that shape.
        assertEquals("t.jpg", answer.data.reply.pics.get(0).imgsrc);
        assertEquals("b.jpg", answer.data.reply.pics.get(0).orgin);
    }
}
