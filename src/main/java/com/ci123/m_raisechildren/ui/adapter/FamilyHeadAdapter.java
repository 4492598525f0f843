/*
 * Feeds a pager with one header page per entry in babies, showing name, age state, relative count,
 * a rounded border and a rounded avatar. getView builds each page from a fresh layout and fills it
 * through a Holder. It then starts a Volley request that swaps in the downloaded avatar when it
 * arrives. Taps on the relative count open RelativesAty, and taps on the avatar open AddBabyAty
 * for a result. Both go through the owning BabyFragment, so that fragment must be attached to an
 * activity whenever a page is tapped.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ci123.m_raisechildren.model.SingleBaby;
import com.ci123.m_raisechildren.ui.activity.family.AddBabyAty;
import com.ci123.m_raisechildren.ui.activity.family.RelativesAty;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

/*
 * 家庭头部Adapter
 */

public class FamilyHeadAdapter extends RecyclingPagerAdapter {

    /**
     * Public so the owner can replace it; it must be non-null before the pager asks for its count,
     * and positions index straight into it.
     */
    public ArrayList<SingleBaby> babies = null;
    private LayoutInflater inflater;
    /**
     * Scratch slot that getView overwrites twice per call, only to carry a bitmap from decoding to
     * its drawable.
     */
    private Bitmap bitmap = null;
    /**
     * Request code passed through the fragment, so the edit result returns to BabyFragment's
     * onActivityResult with 303.
     */
    private final int UPDATE_BABY_RET = 303;

    private BabyFragment fragment;

    public FamilyHeadAdapter(ArrayList<SingleBaby> advArr, BabyFragment fragment) {
        this.babies = advArr;
        inflater = LayoutInflater.from(GlobalApp.getInstance().getApplicationContext());
        this.fragment = fragment;
    }

    static class Holder {
        @InjectView(R.id.userAvatarImgVi)
        ImageView userAvatarImgVi;
        @InjectView(R.id.userNickNameTxt)
        TextView userNickNameTxt;
        @InjectView(R.id.userAgeTxt)
        TextView userAgeTxt;
        @InjectView(R.id.concernTxt)
        TextView concernTxt;
        @InjectView(R.id.borderImgVi)
        ImageView borderImgVi;
        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Reuses a Holder kept in the view tag. Because getView always passes a freshly inflated view,
     * the tag is empty there, so a new Holder is built and cached each time.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public int getCount() {
        return babies.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so all
        // pages are rebuilt from the current babies list after an update.
        return POSITION_NONE;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // convertView is ignored and a new layout is inflated every time, so nothing from an
        // earlier page carries into this one.
        View view = inflater.inflate(R.layout.item_home_head, null);
        final Holder holder = getHolder(view);
        holder.userNickNameTxt.setText(babies.get(position).name);
        holder.userAgeTxt.setText(babies.get(position).bstate);
        holder.concernTxt.setText(babies.get(position).rel_num + "位亲友");
        holder.concernTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getActivity(), RelativesAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("Avatar", babies.get(position).avatar);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The border and the default avatar are set first, each rounded with radius 2.0f, so the
        // page shows a placeholder until the download below succeeds or fails.
        bitmap = ImageProcessing.getRoundedCornerBitmap(
                ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nobaby_avatar_border), 2.0f);
        holder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
                .getResources(), bitmap));
        bitmap = ImageProcessing.getRoundedCornerBitmap(
                ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),  R.drawable.default_avatar), 2.0f);
        holder.userAvatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
                .getResources(), bitmap));

        // Only a non-empty avatar URL starts a download, decoded to at most 65 by 65 pixels in
        // ARGB_8888. On error nothing happens and the default avatar stays.
        if (!"".equals(babies.get(position).avatar)) {
            ImageRequest ir = new ImageRequest(babies.get(position).avatar, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (response != null) {
                        holder.userAvatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),
                                ImageProcessing.getRoundedCornerBitmap(response, 2.0f)));
                    }
                }
            }, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {}
            });
            RequestManager.addRequest(ir, "");
        }
        holder.userAvatarImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seven strings go in a fixed order: avatar, name, babyage, sex, rel_name,
                // baby_id, can_up. The list carries no keys, so only this order identifies each
                // value.
                ArrayList<String> babyInfo = new ArrayList<String>();
                babyInfo.add(babies.get(position).avatar);
                babyInfo.add(babies.get(position).name);
                babyInfo.add(babies.get(position).babyage);
                babyInfo.add(babies.get(position).sex);
                babyInfo.add(babies.get(position).rel_name);
                babyInfo.add(babies.get(position).baby_id);
                babyInfo.add(babies.get(position).can_up);
                Intent intent = new Intent(fragment.getActivity(), AddBabyAty.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("BABYINFO", babyInfo);
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, UPDATE_BABY_RET);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        return view;
    }

}
