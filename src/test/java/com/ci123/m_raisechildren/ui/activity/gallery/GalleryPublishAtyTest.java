/*
 * Checks that GalleryPublishAty refuses to post in two steps: the description length first, then
 * the picture. Each refusal appears as an alert dialog's message.
 */
package com.ci123.m_raisechildren.ui.activity.gallery;

import android.content.Intent;
import android.widget.EditText;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ci123.m_raisechildren.ui.activity.bbs.BBSPublishAtyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryPublishAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aShortDescriptionOrNoPictureIsRefused() {
        standIn.logIn("mama");
        GalleryPublishAty aty = Robolectric.buildActivity(GalleryPublishAty.class, new Intent()
                .putExtra("tag_id", 1).putExtra("tag_name", "宝宝").putExtra("is_open", 1)).setup().get();
        ((EditText) aty.findViewById(R.id.postTitleEdtTxt)).setText("笑");
        // A one-character description is under the three-character minimum, so the length check
        // fires first.
        tap(aty.findViewById(R.id.postBtn));
        assertEquals("您的描述不足3字符！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) aty.findViewById(R.id.postTitleEdtTxt)).setText("第一次笑出声");
        // Six characters pass the length check, so with no picture chosen the picture check
        // refuses instead.
        tap(aty.findViewById(R.id.postBtn));
        assertEquals("您忘记选择图片啦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
