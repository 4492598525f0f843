package com.ci123.m_raisechildren.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelperTest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading a post: its replies page by page, replying, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class BBSDetailPageNativeAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void openingAPostShowsItsRepliesAndLoadsMore() throws Exception {
        // A post with 25 replies gives 23 rows on the first load; the footer click brings the
        // count to 28.
        int id = standIn.server().post("mama", "3", "宝宝发烧怎么办", "三十八度五，要不要去医院");
        for (int i = 1; i <= 25; i++) {
            standIn.server().reply(id, "baba" + i, "多喝水第" + i + "楼");
        }
        final ListView list = open(id, 23);
        // Row 1 carries the post itself, with its title.
        assertEquals("宝宝发烧怎么办", text(BBSListAtyTest.row(list, 1), R.id.postTitleTxt));

        BBSListAtyTest.footer(list).performClick();
        StandInRule.until(() -> list.getAdapter().getCount() == 28, 10000);
        // After the second page, row 26 carries the 25th reply.
        assertEquals("多喝水第25楼", text(BBSListAtyTest.row(list, 26), R.id.replyContentTxt));
    }

    @Test
    public void aShortReplyIsRefusedAndAValidOneIsStored() throws Exception {
        // Replying needs a logged-in user, so the session cookie is set before the screen opens.
        standIn.logIn("baba");
        int id = standIn.server().post("mama", "3", "宝宝发烧怎么办", "三十八度五，要不要去医院");
        ListView list = open(id, 3);
        BBSDetailPageNativeAty aty = (BBSDetailPageNativeAty) list.getContext();
        EditText input = (EditText) aty.findViewById(R.id.replyContentTxt);

        // Two characters is below the three-character minimum, so the screen shows its refusal
        // message.
        input.setText("好的");
        aty.findViewById(R.id.replyBtn).performClick();
        StandInRule.until(() -> Screens.shown(aty, "回复内容不能少于3个字"), 10000);
        // the message stays three seconds; the next one waits for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        input.setText("多喝温水，注意观察");
        aty.findViewById(R.id.replyBtn).performClick();
        StandInRule.until(() -> Screens.shown(aty, "回复成功"), 10000);
        // A stored reply adds its row at once, without a reload: 3 rows become 4.
        assertEquals(4, list.getAdapter().getCount());
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);

        ListView reloaded = open(id, 4);
        assertEquals("多喝温水，注意观察", text(BBSListAtyTest.row(reloaded, 2), R.id.replyContentTxt));
    }

    @Test
    public void aQuotedReplyKeepsItsQuoteAndTakesNoPhoto() throws Exception {
        standIn.logIn("xiaoyu");
        int id = standIn.server().post("mama", "3", "宝宝发烧怎么办", "三十八度五，要不要去医院");
        standIn.server().reply(id, "baba", "先物理降温");
        standIn.server().reply(id, "nainai", "多喝水");
        ListView list = open(id, 5);
        BBSDetailPageNativeAty aty = (BBSDetailPageNativeAty) list.getContext();
        BBSListAtyTest.row(list, 2).findViewById(R.id.replyBtn).performClick();
        // Tapping a reply's own button fills the input with the 回复baba： prefix that marks a quoted
        // reply.
        StandInRule.until(() -> "回复baba：".equals(((EditText) aty.findViewById(R.id.replyContentTxt)).getText().toString()), 10000);
        aty.findViewById(R.id.replyPicImgVi).performClick();
        // A quoted reply refuses a photo, so the photo button only shows this message.
        StandInRule.until(() -> Screens.shown(aty, "引用回复不能添加照片哦！"), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        ((EditText) aty.findViewById(R.id.replyContentTxt)).append("退烧贴也有用");
        aty.findViewById(R.id.replyBtn).performClick();
        StandInRule.until(() -> Screens.shown(aty, "回复成功"), 10000);
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);

        // Post plus three replies gives 6 rows; row 4 is the new reply, which shows both its own
        // text and baba's quoted reply.
        View quoted = BBSListAtyTest.row(open(id, 6), 4);
        assertEquals("退烧贴也有用", text(quoted, R.id.replyContentTxt));
        assertEquals("先物理降温", text(quoted, R.id.quoteReplyContentTxt));
    }

    @Test
    public void collectingAPostIsKept() throws Exception {
        standIn.logIn("baba");
        int id = standIn.server().post("mama", "4", "辅食添加顺序", "先米粉后菜泥");
        Activity aty = (Activity) open(id, 3).getContext();
        aty.findViewById(R.id.operateBtn).performClick();
        // Before collecting, the popup offers 收藏.
        TextView collect = (TextView) latestPopup().findViewById(R.id.collectTxt);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // This confirmation is a plain Toast, so it is read through ShadowToast rather than
        // Screens.shown.
        StandInRule.until(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);

        aty = (Activity) open(id, 3).getContext();
        aty.findViewById(R.id.operateBtn).performClick();
        assertEquals("取消收藏", ((TextView) latestPopup().findViewById(R.id.collectTxt)).getText().toString());
    }

    @Test
    public void followingTheAuthorIsKept() throws Exception {
        standIn.logIn("baba");
        int id = standIn.server().post("mama", "4", "辅食添加顺序", "先米粉后菜泥");
        ListView list = open(id, 3);
        // Row 1's follow button targets the post's author.
        BBSListAtyTest.row(list, 1).findViewById(R.id.landlordConcertImgVi).performClick();
        StandInRule.until(() -> Screens.shown((Activity) list.getContext(), "关注成功"), 10000);

        // the reopened post knows the author is followed: the same button now unfollows
        ListView reloaded = open(id, 3);
        BBSListAtyTest.row(reloaded, 1).findViewById(R.id.landlordConcertImgVi).performClick();
        // The same button now answers with the unfollow message, which proves the follow was
        // stored.
        StandInRule.until(() -> Screens.shown((Activity) reloaded.getContext(), "取消关注成功"), 10000);
    }

    @Test
    public void aPhotoReplyUploadsThePhotoThenShowsWithIt() throws Exception {
        // A real 64×48 JPEG, written to the photo file in replyWithPhoto.
        View reply = replyWithPhoto(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.replyPicImgVi).getVisibility());
    }

    @Test
    public void aPhotoThatFailsToUploadLeavesTheTextReply() throws Exception {
        View reply = replyWithPhoto(null);
        // The reply still posts, but its row hides the photo view.
        assertEquals(View.GONE, reply.findViewById(R.id.replyPicImgVi).getVisibility());
    }

    /**
     * Replies to a new post with this photo picked from the album; the reply's row. For null the
     * photo is an empty file, sent as it is (no SD card to compress it on), which the server refuses.
     */
    private View replyWithPhoto(BufferedImage image) throws Exception {
        standIn.logIn("baba");
        int id = standIn.server().post("mama", "3", "宝宝湿疹", "脸上起了小红点");
        ListView list = open(id, 3);
        BBSDetailPageNativeAty aty = (BBSDetailPageNativeAty) list.getContext();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/face.jpg");
        photo.getParentFile().mkdirs();
        // The file exists in both cases; only when an image is given is storage marked mounted and
        // the JPEG written into it.
        photo.createNewFile();
        if (image != null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ImageIO.write(image, "jpg", photo);
        }
        // Registers the test's images provider under the MediaStore authority, so the insert below
        // returns a Uri the picker result can carry.
        Robolectric.setupContentProvider(AlbumHelperTest.ImagesProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        Uri picked = aty.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        aty.findViewById(R.id.replyPicImgVi).performClick();
        // Picks the dialog's item at position 1; the activity it starts is then answered with the
        // picked Uri, as if the album had returned it.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) aty.findViewById(R.id.replyContentTxt)).setText("我家也是这样，涂了药膏");
        aty.findViewById(R.id.replyBtn).performClick();
        // Waits for the success message; the new row is then read from the same list without
        // reopening.
        StandInRule.until(() -> Screens.shown(aty, "回复成功"), 20000);
        View reply = BBSListAtyTest.row(list, 2);
        assertEquals("我家也是这样，涂了药膏", text(reply, R.id.replyContentTxt));
        return reply;
    }

    @Test
    public void sharingHandsThePostToTheSharePlatform() throws Exception {
        int id = standIn.server().post("mama", "4", "辅食添加顺序", "先米粉后菜泥");
        Activity aty = (Activity) open(id, 3).getContext();
        aty.findViewById(R.id.operateBtn).performClick();
        latestPopup().findViewById(R.id.shareTxt).performClick();
        // The share choices open in a new popup, so the test waits until the latest popup holds
        // the WeChat button.
        StandInRule.until(() -> latestPopup().findViewById(R.id.wechatBtn) != null, 10000);
        latestPopup().findViewById(R.id.wechatBtn).performClick();
        // Drains the requests the share started before reading the share content.
        StandInRule.drive(GlobalApp.getInstance().getRequestQueue(), 10000);

        // The Umeng share service keeps the content prepared for WeChat, which must carry the
        // post's title, body and page URL.
        BaseShareContent wechat = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN);
        assertEquals("辅食添加顺序", wechat.getTitle());
        assertEquals("先米粉后菜泥", wechat.getShareContent());
        assertEquals("http://m.parenting.example/v6/bbs/post/" + id, wechat.getTargetUrl());
    }

    /** Opens the post as a list row does and waits until the list has that many rows. */
    private static ListView open(int postid, final int rows) throws Exception {
        // These are the same extras a list row sends; postid travels as a string.
        Intent intent = new Intent(GlobalApp.getInstance(), BBSDetailPageNativeAty.class);
        intent.putExtra("url", "http://m.parenting.example/v6/bbs/post/" + postid);
        intent.putExtra("postid", String.valueOf(postid));
        intent.putExtra("fromtype", "1");
        Activity aty = Robolectric.buildActivity(BBSDetailPageNativeAty.class, intent).setup().get();
        final ListView list = (ListView) aty.findViewById(R.id.postDetailListView);
        // Waiting on the exact count, not just on a non-null adapter, makes sure every expected
        // row has loaded.
        StandInRule.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000);
        // Once the rows are in, the loading layer must be hidden.
        assertFalse(aty.findViewById(R.id.loadingLayout).isShown());
        return list;
    }

    private static View latestPopup() {
        // Robolectric records the latest popup on the application's shadow, so this finds it
        // whichever activity opened it.
        PopupWindow popup = shadowOf(GlobalApp.getInstance()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static String text(View row, int id) {
        // The label's text is trimmed before the tests compare it.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }
}
