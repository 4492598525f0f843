package com.ci123.m_raisechildren;

import org.junit.Rule;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's host names reach the stand-in through the hosts file, and it answers an envelope post. */
public class StandInWiringTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void smsCodeRequestReachesTheStandIn() throws Exception {
        String data = "{\"head\":{\"token\":\"t\",\"debug\":\"0\"},\"data\":{\"types\":\"1\",\"mobile\":\"13800000000\"}}";
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.parenting.example/v6/api/user/auth.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            // The JSON envelope travels as a single URL-encoded form field named data, matching
            // the declared Content-Type.
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner hand back the whole body as one token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(body, body.contains("\"ret\":\"1\"") && body.contains("\"resend_time\":\"60\""));
        }
        assertTrue(standIn.server().lastCode("13800000000").matches("\\d{6}"));
    }
}
