/*
 * Lists post rows built from a list of JSONObjects, inflating a fresh row on every call to
 * getView. Each row fills title, author, reply count, age label and date from fixed keys, and
 * passes the avatar URL to LoadImageTool. It shows an image marker and a top or recommended tag
 * driven by has_image and posttype. A row is highlighted when its postid appears as a whole token
 * in selectedIds, which the constructor sets and setSelectItem replaces. freeBitmap passes cleanup
 * on to the image loader.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.LoadImageTool;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyLoadingListAdp extends BaseAdapter
{
    private Activity activity;
    private List<JSONObject> data;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    public LoadImageTool imageLoader;
    private int[] mItemIndex = new int[150]; // 标记被点击过的位置

    /**
     * Ids of chosen posts, searched as plain text in getView; a new value only shows on rows built
     * after it is set.
     */
    private String selectedIds;

    public LazyLoadingListAdp(Activity a, List<JSONObject> dataObject, String has_ids)
    {
        activity = a;
        data = dataObject;
        selectedIds = has_ids;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new LoadImageTool(activity.getApplicationContext());
    }

    /**
     * 将点击过的position位置记录下来
     */
    public void setSelectItem(int position, String id_list)
    {
        mItemIndex[0] = -1;
        final int len = mItemIndex.length;
        if (position < len)
        {
            mItemIndex[position] = position;
        }
        // Replacing selectedIds is what changes highlighting, since getView reads it for every row
        // it builds.
        selectedIds = id_list;
    }

    // 销毁数据
    public void freeBitmap()
    {
        imageLoader.freeBitmap();
    }

    public int getCount()
    {
        return data.size();
    }

    /**
     * Returns the position itself, not the JSONObject stored at it.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        JSONObject jsonObject = (JSONObject)data.get(position);
        // 每次都重新生成，不复用convertView
        View vi = inflater.inflate(R.layout.item_post_new, null);

        TextView postGold = (TextView)vi.findViewById(R.id.post_gold);
        TextView post_rec = (TextView)vi.findViewById(R.id.post_rec);
        TextView post_top = (TextView)vi.findViewById(R.id.post_top);

        ImageView image = (ImageView)vi.findViewById(R.id.ItemImage);
        // 标题
        TextView title = (TextView)vi.findViewById(R.id.ItemTitle);
        // 回复数
        TextView totalnum = (TextView)vi.findViewById(R.id.ItemNum);
        // 用户名
        TextView nickname = (TextView)vi.findViewById(R.id.ItemText);
        // 年龄
        TextView age_str = (TextView)vi.findViewById(R.id.ItemSign);
        // 日期
        TextView dated = (TextView)vi.findViewById(R.id.ItemDated);

        TextView postid = (TextView)vi.findViewById(R.id.ItemPostId);

        TextView posttype = (TextView)vi.findViewById(R.id.ItemPostType);

        postid.setVisibility(View.GONE);
        posttype.setVisibility(View.GONE);
        String postSeletedId = "";
        // fromtype has its own try, so a missing key leaves the hidden type field blank without
        // skipping the rest of the row.
        try
        {
            posttype.setText(jsonObject.getString("fromtype"));
        }
        catch (Exception e)
        {}

        // Any missing key in this block jumps to the catch, and the fields after it keep their
        // inflated defaults. If the failure comes before postid, postSeletedId stays empty and the
        // row is never highlighted.
        try
        {
            title.setText(jsonObject.getString("title"));
            nickname.setText(jsonObject.getString("author"));
            totalnum.setText(jsonObject.getString("reply_num"));
            // Removes every 【 and 】 from the age text before showing it.
            String ageString = jsonObject.getString("age").replaceAll("\\【", "").replaceAll("\\】", "");
            age_str.setText(ageString);
            dated.setText(jsonObject.getString("datetime"));

            postid.setText(jsonObject.getString("url"));

            imageLoader.DisplayImage(jsonObject.getString("avatar"), image);
            // 已选择的id

            postSeletedId = jsonObject.getString("postid");

            // Only a has_image of exactly "1" adds the has_pic icon at the right end of the title,
            // after an added space. The postScale(1, 1) matrix copies the bitmap at its own size.
            if (jsonObject.getString("has_image").equals("1"))
            {
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.has_pic);
                Bitmap bitmapOrg = bmp;
                int width = bitmapOrg.getWidth();
                int height = bitmapOrg.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(1, 1);
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
                BitmapDrawable bd = new BitmapDrawable(activity.getResources(), resizedBitmap);
                title.setText(title.getText() + " ");
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, bd, null);
            }

            // A posttype of "1" shows the top tag and "2" the recommended tag; any other value
            // leaves both views as inflated.
            if (jsonObject.getString("posttype").equals("1"))
            {
                post_top.setVisibility(View.VISIBLE);
            }
            else if (jsonObject.getString("posttype").equals("2"))
            {
                post_rec.setVisibility(View.VISIBLE);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Matches postSeletedId only as a whole id, not inside a longer id; an empty id never matches.
            if (!postSeletedId.equals("") && Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(postSeletedId) + "(?![0-9A-Za-z])").matcher(selectedIds).find())
            {
                // Selected rows get both selected and pressed state plus a gray title.
                vi.setSelected(true);
                vi.setPressed(true);
                title.setTextColor(activity.getResources().getColor(R.color.wordgray));
            }

        }
        catch (Exception e)
        {

        }

        return vi;
    }
}
