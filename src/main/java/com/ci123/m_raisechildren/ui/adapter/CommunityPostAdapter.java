/*
 * Supplies one list row per post, showing its avatar, title, date, baby age, reply count and
 * author name, an image marker, and a pinned or recommended badge. getView reuses the row it is
 * given when possible, fetches the Holder from its tag, then sets every view from the Post at that
 * position. Visibility is set on every branch, so a reused row does not keep a marker or badge
 * from the post it showed before. The inflater and all resources come from the application context
 * held by GlobalApp.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.model.Post;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

public class CommunityPostAdapter extends BaseAdapter {

    /**
     * Public and held by reference. getCount reads its size on each call, so rows added to it show
     * after the adapter is told the data changed.
     */
    public ArrayList<Post> posts;

    private LayoutInflater inflater;

    /**
     * Holds only the most recently decoded badge or marker, because each bind decodes a new bitmap
     * from resources rather than reusing this one.
     */
    private Bitmap bitmap;

    public CommunityPostAdapter(ArrayList<Post> posts) {
        this.posts = posts;
        inflater = LayoutInflater.from(GlobalApp.getInstance().getApplicationContext());
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Always null; row data is read from posts by position.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        // Inflates only when the list has no row to recycle.
        if (convertView != null) {
            v = convertView;
        } else {
            v = (View) inflater.inflate(R.layout.item_post, null);
        }

        Post post = posts.get(position);
        Holder holder = getHolder(v);
        //加载头像
        FinalBitmapManager.changeLoadingImage(R.drawable.default_avatar);
        FinalBitmapManager.LoadImage(holder.userAvatarImgVi, post.avatar);

        holder.postTitleTxt.setText(post.title);

        //判断是否有图片
        if (post.has_image.equals("1")) {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getApplicationContext(), R.drawable.has_pic);
            holder.hasImageImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getApplicationContext().getResources(), bitmap));
            holder.hasImageImgVi.setVisibility(View.VISIBLE);
        } else {
            holder.hasImageImgVi.setVisibility(View.GONE);
        }

        //判断是置顶还是推荐
        try {
            if (post.posttype.equals("1")) {
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getApplicationContext(), R.drawable.post_item_top);
                holder.topPostTxt.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getApplicationContext().getResources(), bitmap));
                holder.topPostTxt.setVisibility(View.VISIBLE);
                holder.recommendPostTxt.setVisibility(View.GONE);
            } else if (post.posttype.equals("2")) {
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getApplicationContext(), R.drawable.post_item_recommend);
                holder.recommendPostTxt.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getApplicationContext().getResources(), bitmap));
                holder.recommendPostTxt.setVisibility(View.VISIBLE);
                holder.topPostTxt.setVisibility(View.GONE);
            } else {
                holder.topPostTxt.setVisibility(View.GONE);
                holder.recommendPostTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }


        holder.postDateTxt.setText(post.datetime);
        holder.babyAgeTxt.setText(post.age);
        holder.replyNumTxt.setText(post.reply_num);
        holder.userNameTxt.setText(post.author);
        return v;
    }



    /**
     * 获取Holder对象,如果holder不存在才创建对象并存入convertView的Tag
     */
    private Holder getHolder(View convertView) {
        // A recycled row already carries its Holder in the tag, so the view lookups run only for
        // newly inflated rows.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }


    /**
     * Views of one post row, injected by ButterKnife from the annotated ids.
     */
    static class Holder {

        @InjectView(R.id.recommendPostTxt)
        TextView recommendPostTxt;
        @InjectView(R.id.topPostTxt)
        TextView topPostTxt;
        @InjectView(R.id.userAvatarImgVi)
        ImageView userAvatarImgVi;
        @InjectView(R.id.postTitleTxt)
        TextView postTitleTxt;
        @InjectView(R.id.replyNumTxt)
        TextView replyNumTxt;
        @InjectView(R.id.babyAgeTxt)
        TextView babyAgeTxt;
        @InjectView(R.id.postDateTxt)
        TextView postDateTxt;
        @InjectView(R.id.userNameTxt)
        TextView userNameTxt;
        @InjectView(R.id.hasImageImgVi)
        ImageView hasImageImgVi;

        public Holder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
