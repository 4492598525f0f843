package com.ci123.m_raisechildren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // A list missing from the JSON stays null rather than becoming empty.
        assertNull(baby.data.baby_other);
        // Serializing and parsing again keeps the baby's name.
        assertEquals("Tom", Baby.fromJson(baby.toJson()).data.baby_my.get(0).name);
    }
}
