/*
 * Fills one relatives-list row per RelativesInfo with name, last-care and care-count texts, a
 * rounded border, a badge when be_invited is "0", and an avatar fetched through Volley. getView
 * inflates the row, gets its Holder from the view tag and fills it. The avatar is drawn later, by
 * the request listener, onto that same holder.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.RelativesInfo;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

/**
 * 亲友列表适配器
 */
@SuppressWarnings("ALL")
public class RelativesAdapter extends BaseAdapter
{
    /**
     * Holds the six row views, which ButterKnife binds in the constructor, so each lookup happens
     * once per inflated row.
     */
    static class Holder
    {
        @InjectView(R.id.borderImgVi)
        ImageView borderImgVi;
        @InjectView(R.id.avatarImgVi)
        ImageView avatarImgVi;
        @InjectView(R.id.masterImgVi)
        ImageView masterImgVi;
        @InjectView(R.id.nameTxt)
        TextView nameTxt;
        @InjectView(R.id.lastTimeTxt)
        TextView lastTimeTxt;
        @InjectView(R.id.visitTimesTxt)
        TextView visitTimesTxt;

        public Holder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Scratch bitmap shared across getView calls; each use overwrites it before it is drawn.
     */
    private Bitmap bitmap;
    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getApplicationContext());
    private ArrayList<RelativesInfo> relatives;

    public RelativesAdapter(ArrayList<RelativesInfo> data)
    {
        this.relatives = data;
    }

    @Override
    public int getCount()
    {
        return relatives.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call without a parent, so convertView is not reused and
        // each row starts from the layout's defaults.
        View view = inflater.inflate(R.layout.item_relative_info, null);

        final Holder holder = getHolder(view);

        // Only a non-empty avatar address starts a request; an empty one leaves the layout's
        // default avatar.
        if (!"".equals(relatives.get(position).avatar))
        {
            // The 65, 65 arguments cap the decoded bitmap's width and height for Volley, which
            // decodes as ARGB_8888; the holder is final so the listener can draw into this row's
            // avatar view when the response arrives.
            ImageRequest imageRequest = new ImageRequest(relatives.get(position).avatar,
                    new Response.Listener<Bitmap>()
                    {
                        @Override
                        public void onResponse(Bitmap response)
                        {
                            if (response != null)
                            {
                                //四个圆角都带有弧度值
                                Bitmap roundBitmap = ImageProcessing.getRoundedCornerBitmap(response, 2.0f);
                                holder.avatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), roundBitmap));
                            }

                        }

                    }, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            });

            RequestManager.addRequest(imageRequest, "");
        }

        //判断是否是亲友宝的宝宝主人
        if ("0".equals(relatives.get(position).be_invited))
        {
            // The badge is made visible only here; rows with other values keep the layout's
            // default visibility, which holds because each row is freshly inflated.
            holder.masterImgVi.setVisibility(View.VISIBLE);
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_master);
            holder.masterImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
        }

        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nobaby_avatar_border);
        //四个圆角都带有弧度值
        bitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2.0f);
        holder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
        holder.nameTxt.setText(relatives.get(position).rel_name);
        holder.lastTimeTxt.setText(relatives.get(position).last_care);
        holder.visitTimesTxt.setText(relatives.get(position).care_num);
        return view;
    }

    private Holder getHolder(View view)
    {
        // A freshly inflated view has no tag, so a Holder is built and stored on it; a view that
        // already has a tag returns its existing holder.
        Holder holder = (Holder) view.getTag();

        if (holder == null)
        {
            holder = new Holder(view);
            view.setTag(holder);
        }

        return holder;
    }
}
