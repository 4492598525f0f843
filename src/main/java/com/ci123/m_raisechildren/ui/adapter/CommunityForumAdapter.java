/*
 * Supplies one list row per forum, showing its picture, title, post count and last post title,
 * plus a follow button whose state is kept per position. getView builds the row and sets the
 * button from the forum's is_att flag. A click toggles that state, updates the forum and the
 * button image, and hands a Message to the Handler passed in. That message carries either a follow
 * or unfollow JSON body, or a login request when no user id is present. The two button bitmaps are
 * decoded once in the constructor and shared by every row until clearBitmap recycles them.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.model.Forum;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityForumAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private ArrayList<Forum> forums;

    /**
     * Follow state by list position: 0 means not followed, 1 means followed, and 2 stands for any
     * other is_att value. getView writes it and the click listener reads and flips it.
     */
    private int[] attentionArray;

    /**
     * 要用来关注兴趣爱好分组
     */
    private String userId;

    /**
     * what codes for messages handed to handler: DO_LOGIN when there is no user id, ATTENTION when
     * json carries a follow change.
     */
    private final int DO_LOGIN = 2342;

    private final int ATTENTION = 2343;

    private Handler handler;

    private Bitmap addAttentionBitmap;

    private Bitmap cancelAttentionBitmap;

    /**
     * 初始化变量
     *
     */
    public CommunityForumAdapter(Context context, ArrayList<Forum> forums, Handler handler) {
        this.context = context;
        this.forums = forums;
        inflater = LayoutInflater.from(this.context);
        // One slot per forum present now, and positions index straight into it, so it must cover
        // every row getView is asked for.
        attentionArray = new int[forums.size()];
        // Read once here, and the click listener treats an empty string as not logged in, so a
        // later login is not seen by this adapter instance.
        userId = GlobalApp.getInstance().getUserId_2();
        this.handler = handler;
        addAttentionBitmap = ImageProcessing.readBitMap(context, R.drawable.forum_add_attention);
        cancelAttentionBitmap = ImageProcessing.readBitMap(context, R.drawable.cancelattention);
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so row data must be taken from the forums list rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is overwritten with a newly inflated row on every call, so getHolder below
        // never finds a tag and always binds a new Holder.
        convertView = (View) inflater.inflate(R.layout.item_forum, null);

        final Forum forum = forums.get(position);
        final Holder holder = getHolder(convertView);

        FinalBitmapManager.changeLoadingImage(R.drawable.default_avatar);
        FinalBitmapManager.LoadImage(holder.forumImgVi, forum.pic_url);

        //获取关注状态
        if (forum.is_att.equals("0")) {
            attentionArray[position] = 0;
            holder.attentionBtn.setBackgroundDrawable(new BitmapDrawable(context.getResources(), addAttentionBitmap));
        } else if (forum.is_att.equals("1")) {
            attentionArray[position] = 1;
            holder.attentionBtn.setBackgroundDrawable(new BitmapDrawable(context.getResources(), cancelAttentionBitmap));
        } else {
            attentionArray[position] = 2;
            holder.attentionBtn.setBackgroundColor(Color.WHITE);
        }

        holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // json stays null on the login path, so msg.obj is null whenever msg.what is
                // DO_LOGIN.
                JSONObject json = null;
                Message msg = Message.obtain();
                // Follow path: only state 0 reaches it, and only a non-empty userId changes state,
                // flag and image and sends type 1.
                if (attentionArray[position] == 0) {
                    if (userId.length() > 0) {
                        System.out.println("新增" + forum.title + "关注");
                        attentionArray[position] = 1;
                        forum.is_att = "1";
                        holder.attentionBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(context.getResources(), R.drawable.cancelattention));

                        // Only a new follow vibrates; unfollowing does not.
                        OnVibrator();
                        //发关注
                        json = new JSONObject();
                        try {
                            json.put("type", 1);
                            json.put("groupid", forum.groupid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msg.what = ATTENTION;
                    } else {
                        msg.what = DO_LOGIN;
                    }

                } else {
                    // States 1 and 2 both land here. attentionArray is set to 0 before the user id
                    // check, while the flag, the image and the type 2 body change only when a user
                    // id is present.
                    System.out.println("取消" + forum.title + "关注");
                    attentionArray[position] = 0;
                    if (userId.length() > 0) {
                        holder.attentionBtn.setBackgroundDrawable(ImageProcessing.createBitmapDrawable(context.getResources(), R.drawable.forum_add_attention));
                        forum.is_att = "0";
                        json = new JSONObject();
                        try {
                            json.put("type", 2);
                            json.put("groupid", forum.groupid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msg.what = ATTENTION;
                    } else {
                        msg.what = DO_LOGIN;
                    }

                }
                msg.obj = json;
                // handleMessage is called directly, so the handler runs synchronously on the
                // click's thread instead of through its message queue.
                handler.handleMessage(msg);
            }
        });

        holder.forumTitleTxt.setText(forum.title);
        holder.userNumTxt.setText(forum.postnum);
        holder.postTxt.setText(forum.lastposttitle);
        return convertView;
    }

    /**
     * Recycles both shared button bitmaps, skipping any already recycled. Call it only once no row
     * will be built or drawn again, since getView wraps these same bitmaps.
     */
    public void clearBitmap() {
        if (!addAttentionBitmap.isRecycled()) {
            addAttentionBitmap.recycle();
        }

        if (!cancelAttentionBitmap.isRecycled()) {
            cancelAttentionBitmap.recycle();
        }
    }


    /**
     * 获取Holder对象,如果holder不存在才创建对象并存入convertView的Tag
     */
    private Holder getHolder(View convertView) {
        // Returns the Holder cached in the row's tag, creating and tagging one on first use so the
        // view lookups run once per row view.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    /**
     * Vibrates for 300 ms, falling back to the application context when this context returns no
     * Vibrator service.
     */
    private void OnVibrator() {
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(300);

    }

    /**
     * View references for one forum row, filled by ButterKnife.inject from the ids in its
     * annotations.
     */
    static class Holder {

        @InjectView(R.id.forumTitleTxt)
        TextView forumTitleTxt;
        @InjectView(R.id.forumImgVi)
        ImageView forumImgVi;
        @InjectView(R.id.postTxt)
        TextView postTxt;
        @InjectView(R.id.userNumTxt)
        TextView userNumTxt;
        @InjectView(R.id.attentionBtn)
        Button attentionBtn;

        public Holder(View v) {
            ButterKnife.inject(this, v);
        }

        public ImageLoader.ImageContainer imageRequest;
    }
}
