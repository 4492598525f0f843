/*
 * Tests invitations between family members against a live server, switching users with
 * standIn.logIn between the sending and receiving sides. A code is made either through the screens
 * or straight through Family.call. It is then typed, or opened from the invitation link, into
 * ReceiveInvitationAty. Each test checks both what the screens show and what the server then
 * returns for the invited user. Activities are built one by one from the intents their
 * predecessors started, and results are passed back by hand.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RelativesAty -> SendInvitationAty gives a code; ReceiveInvitationAty takes it. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void inviteDadAndHeAccepts() throws Exception {
        standIn.logIn("mama9");
        Family.addBaby("天天");
        BabyFragment fragment = Family.openAlbum();
        // The invite button is tapped only once the timeline layout is on screen, that is, once
        // the album has loaded the new baby.
        StandInRule.until(() -> fragment.getView().findViewById(R.id.timeLineLayout).isShown(), 10000);
        fragment.getView().findViewById(R.id.inviteBtn).performClick();
        Intent relatives = shadowOf(fragment.getActivity()).getNextStartedActivity();
        RelativesAty relativesAty = Robolectric.buildActivity(RelativesAty.class, relatives).setup().get();
        final GridView grid = (GridView) relativesAty.findViewById(R.id.inviteGriVi);
        StandInRule.until(() -> grid.getAdapter() != null, 10000);
        // Position 1 of the relatives grid is the one the test expects to start SendInvitationAty.
        grid.performItemClick(null, 1, 1); // 爸爸, not invited yet
        Intent send = shadowOf(relativesAty).getNextStartedActivity();
        SendInvitationAty sendAty = Robolectric.buildActivity(SendInvitationAty.class, send).setup().get();
        final TextView codeTxt = (TextView) sendAty.findViewById(R.id.inviteTxt);
        // The code arrives from the server, so the test waits until the text holds exactly six
        // characters.
        StandInRule.until(() -> codeTxt.getText().length() == 6, 10000);
        String code = codeTxt.getText().toString();
        sendAty.findViewById(R.id.smsBtn).performClick(); // sent by SMS
        // The SMS intent's body must carry the same code the screen shows.
        assertTrue(shadowOf(sendAty).getNextStartedActivity().getStringExtra("sms_body").contains(code));

        // From here on the requests go out as the invited user.
        standIn.logIn("baba9");
        ReceiveInvitationAty receive = Robolectric.buildActivity(ReceiveInvitationAty.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveInvitationAty.class)).setup().get();
        ((EditText) receive.findViewById(R.id.invitationCodeTxt)).setText(code);
        // The relation shown is the one the code was made for, read right after the code is typed.
        assertEquals("爸爸", ((TextView) receive.findViewById(R.id.relationTxt)).getText().toString());
        receive.findViewById(R.id.finishBtn).performClick();
        StandInRule.until(receive::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(receive).getResultCode());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        JSONObject babies = Family.call("BABY_NEW", new JSONObject());
        assertEquals("天天", babies.getJSONArray("baby_other").getJSONObject(0).getString("name"));
        // Accepting also switches BabyFragment's static babyId to the followed baby.
        assertEquals(babies.getJSONArray("baby_other").getJSONObject(0).getString("baby_id"), BabyFragment.babyId);
    }

    @Test
    public void aRelativesAlbumOpensOnTheFollowedBaby() throws Exception {
        standIn.logIn("mama10");
        String babyId = Family.addBaby("悠悠");
        Family.call("RECORD_ADD", new JSONObject().put("baby_id", babyId).put("type", "3").put("desc", "会叫奶奶了").put("privilege", "4"));
        // The code is made straight on the server, so only the receiving side goes through the
        // screens.
        String code = Family.call("GET_INVITATION", new JSONObject().put("baby_id", babyId).put("rel_id", "3")).getString("code");

        standIn.logIn("nainai10");
        BabyFragment fragment = Family.openAlbum();
        // The new user has no baby yet, so the album shows its no-baby layout, from which the code
        // screen is reached.
        StandInRule.until(() -> fragment.getView().findViewById(R.id.noBabyLayout).isShown(), 10000);
        fragment.getView().findViewById(R.id.noBodyCodeTxt).performClick();
        Intent codeIntent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        ReceiveInvitationAty receive = Robolectric.buildActivity(ReceiveInvitationAty.class, codeIntent).setup().get();
        ((EditText) receive.findViewById(R.id.invitationCodeTxt)).setText(code);
        receive.findViewById(R.id.finishBtn).performClick();
        StandInRule.until(receive::isFinishing, 10000);
        // Only the result code is passed back, with no data intent; the album must reload on that
        // alone.
        shadowOf(fragment.getActivity()).receiveResult(codeIntent, shadowOf(receive).getResultCode(), null);
        assertEquals("会叫奶奶了", Family.timeline(fragment, 1).records.get(0).desc);
        assertEquals("悠悠", ((TextView) fragment.getView().findViewById(R.id.babyNameTxt)).getText().toString());

        // A fresh album opens on the followed baby again, so the choice outlives the first
        // fragment.
        BabyFragment later = Family.openAlbum(); // a later visit
        assertEquals("会叫奶奶了", Family.timeline(later, 1).records.get(0).desc);
    }

    @Test
    public void theInvitationLinkOpensTheCodeScreen() throws Exception {
        standIn.logIn("mama11");
        String babyId = Family.addBaby("安安");
        JSONObject invitation = Family.call("GET_INVITATION", new JSONObject().put("baby_id", babyId).put("rel_id", "1"));
        // The link from GET_INVITATION is resolved the way a browser would send it, as a browsable
        // VIEW intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(invitation.getString("url"))).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ReceiveInvitationAty.class.getName(), found.activityInfo.name);
        // The resolved class is set on the intent so the activity is built from an explicit intent
        // carrying the link's data.
        view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        ReceiveInvitationAty receive = Robolectric.buildActivity(ReceiveInvitationAty.class, view).setup().get();
        // The code field is already filled from the link, with no typing.
        assertEquals(invitation.getString("code"), ((EditText) receive.findViewById(R.id.invitationCodeTxt)).getText().toString());
    }

    @Test
    public void aFiveCharacterCodeIsRefused() throws Exception {
        standIn.logIn("nana9");
        // Built with no intent at all, the screen still accepts a typed code.
        ReceiveInvitationAty receive = Robolectric.buildActivity(ReceiveInvitationAty.class).setup().get();
        ((EditText) receive.findViewById(R.id.invitationCodeTxt)).setText("c1234");
        receive.findViewById(R.id.finishBtn).performClick();
        // Five characters are refused with a toast before any request is made.
        assertEquals("验证码位数不足", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(receive.isFinishing());
    }
}
