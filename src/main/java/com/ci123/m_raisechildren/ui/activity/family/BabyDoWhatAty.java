/*
 * Shows two grids of eight tagged pictures each, lets the user expand either grid to sixteen, and
 * returns the tapped tag to the caller. onCreate binds the views and calls initView, which fills
 * four parallel lists of drawable ids and labels, wraps each pair in a DoWhatAdapter and wires the
 * listeners. Each adapter keeps the very lists the activity mutates, so the expand toggles change
 * the lists and then call notifyDataSetChanged to redraw. A grid tap finishes the activity with
 * RESULT_OK and an Intent whose extras carry the label under tagTxt and a numeric id under tagId.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.custom.CustomGridView;

import java.util.ArrayList;

/**
 * 宝宝每天都在干什么？
 */
public class BabyDoWhatAty extends FragmentActivity {

    /**
     * Filled by ButterKnife.inject in onCreate; none of these may be used before that call.
     */
    @InjectView(R.id.closeBtn)
    Button closeBtn;
    @InjectView(R.id.babyDoWhatGriVi) CustomGridView babyDoWhatGriVi;
    @InjectView(R.id.babyDoWhatExtraImgVi) ImageView babyDoWhatExtraImgVi;
    @InjectView(R.id.babyDoWhatExtraLayout) RelativeLayout babyDoWhatExtraLayout;
    @InjectView(R.id.babyFirstDoWhatGriVi) CustomGridView babyFirstDoWhatGriVi;
    @InjectView(R.id.babyFirstDoWhatExtraImgVi)
    ImageView babyFirstDoWhatExtraImgVi;
    @InjectView(R.id.babyFirstDoWhatExtraLayout) RelativeLayout babyFirstDoWhatExtraLayout;

    /**
     * Holds the last icon decoded from baby_ic_more or baby_ic_less; the startup code and both
     * toggles reassign this one field, so it only reflects the most recent decode.
     */
    private Bitmap bitmap;
    /**
     * True while the first grid shows its extra eight tags; each click on its extra layout flips
     * it, which keeps add and remove calls strictly alternating.
     */
    private boolean addDoWhat = false;
    private boolean addFirstDoWhat = false;
    /**
     * Ids and labels are kept in parallel lists: index i of an id list and of its label list
     * describe the same tile, so both must grow and shrink together.
     */
    private ArrayList<Integer> tagDrawableId;
    private ArrayList<Integer> tagFirstDrawableId;
    private ArrayList<String> tagDescTxt;
    private ArrayList<String> tagFirstDescTxt;
    private DoWhatAdapter doWhatAdapter;
    private DoWhatAdapter firstDoWhatAdapter;
    /**
     * Built on a grid tap by prefixing the chosen label, then sent back as the tagTxt extra.
     */
    private String choosenTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_do_what);
        // Must run before initView, which dereferences the injected views.
        ButterKnife.inject(this);
        initView();
    }

    /**
     * Builds the tag lists, sets the expand icons, creates the adapters and attaches every
     * listener; it runs once per onCreate.
     */
    private void initView() {

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tagDrawableId = new ArrayList<Integer>();
        tagFirstDrawableId = new ArrayList<Integer>();
        tagDescTxt = new ArrayList<String>();
        tagFirstDescTxt = new ArrayList<String>();

        tagDrawableId.add(R.drawable.dowhat_1);
        tagDrawableId.add(R.drawable.dowhat_2);
        tagDrawableId.add(R.drawable.dowhat_3);
        tagDrawableId.add(R.drawable.dowhat_4);
        tagDrawableId.add(R.drawable.dowhat_5);
        tagDrawableId.add(R.drawable.dowhat_6);
        tagDrawableId.add(R.drawable.dowhat_7);
        tagDrawableId.add(R.drawable.dowhat_8);

        tagFirstDrawableId.add(R.drawable.firstdo_1);
        tagFirstDrawableId.add(R.drawable.firstdo_2);
        tagFirstDrawableId.add(R.drawable.firstdo_3);
        tagFirstDrawableId.add(R.drawable.firstdo_4);
        tagFirstDrawableId.add(R.drawable.firstdo_5);
        tagFirstDrawableId.add(R.drawable.firstdo_6);
        tagFirstDrawableId.add(R.drawable.firstdo_7);
        tagFirstDrawableId.add(R.drawable.firstdo_8);

        tagDescTxt.add("笑");
        tagDescTxt.add("卖萌");
        tagDescTxt.add("发呆");
        tagDescTxt.add("哭鼻子");
        tagDescTxt.add("撒娇");
        tagDescTxt.add("委屈");
        tagDescTxt.add("思考");
        tagDescTxt.add("找妈妈");

        tagFirstDescTxt.add("抬头");
        tagFirstDescTxt.add("坐");
        tagFirstDescTxt.add("叫妈妈");
        tagFirstDescTxt.add("叫爸爸");
        tagFirstDescTxt.add("坐车");
        tagFirstDescTxt.add("旅行");
        tagFirstDescTxt.add("生病");
        tagFirstDescTxt.add("吃手指");

        // Both extra image views start with the same decoded bitmap, each wrapped in its own
        // BitmapDrawable.
        bitmap = ImageProcessing.readBitMap(this,R.drawable.baby_ic_more);
        babyDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        babyFirstDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        babyDoWhatExtraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read before it is flipped: when true the extra eight tags are
                // removed and the icon reverts to baby_ic_more, otherwise they are appended and
                // baby_ic_less is shown.
                if (addDoWhat) {
                    removeDoWhat();
                    addDoWhat = false;
                    bitmap = ImageProcessing.readBitMap(BabyDoWhatAty.this,R.drawable.baby_ic_more);
                    babyDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                } else {
                    addDoWhat();
                    addDoWhat = true;
                    bitmap = ImageProcessing.readBitMap(BabyDoWhatAty.this,R.drawable.baby_ic_less);
                    babyDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
                // The adapter reads the same list objects, so this refresh is what makes the grid
                // show the new count, 8 or 16.
                doWhatAdapter.notifyDataSetChanged();
            }
        });

        babyFirstDoWhatExtraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addFirstDoWhat) {
                    removeFirstDoWhat();
                    addFirstDoWhat = false;
                    bitmap = ImageProcessing.readBitMap(BabyDoWhatAty.this,R.drawable.baby_ic_more);
                    babyFirstDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                } else {
                    addFirstDoWhat();
                    addFirstDoWhat = true;
                    bitmap = ImageProcessing.readBitMap(BabyDoWhatAty.this,R.drawable.baby_ic_less);
                    babyFirstDoWhatExtraImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
                firstDoWhatAdapter.notifyDataSetChanged();
            }
        });

        // The click listeners above only read the adapter fields when clicked, by which time these
        // assignments have run.
        doWhatAdapter = new DoWhatAdapter(tagDrawableId, tagDescTxt);
        babyDoWhatGriVi.setAdapter(doWhatAdapter);

        firstDoWhatAdapter = new DoWhatAdapter(tagFirstDrawableId, tagFirstDescTxt);
        babyFirstDoWhatGriVi.setAdapter(firstDoWhatAdapter);

        babyDoWhatGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the label list directly, so it is valid for 0 to 7, or 0 to
                // 15 while expanded.
                choosenTag = "宝宝在" + tagDescTxt.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tagTxt", choosenTag);
                // Offsets the position so this grid's ids run from 17 at position 0 to 32 at
                // position 15.
                bundle.putInt("tagId", position + 17);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        babyFirstDoWhatGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosenTag = "宝宝第一次" + tagFirstDescTxt.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tagTxt", choosenTag);
                // Position 0 gives 33 and position 15 gives 48, so the two grids' id ranges never
                // overlap.
                bundle.putInt("tagId", position + 33);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Adapter over a pair of parallel lists; it stores the caller's lists without copying, so
     * later changes to them show after notifyDataSetChanged.
     */
    public class DoWhatAdapter extends BaseAdapter {
        private ArrayList<Integer> tagPic;
        private ArrayList<String> tagTxt;
        /**
         * Inflater taken from the application-wide context returned by GlobalApp.
         */
        private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());

        public DoWhatAdapter(ArrayList<Integer> tagPic, ArrayList<String> tagTxt) {
            this.tagPic = tagPic;
            this.tagTxt = tagTxt;
        }

        @Override
        public int getCount() {
            // The count follows the id list, so the label list must be at least as long for
            // getView to succeed at every position.
            return tagPic.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled views are reused as they are; a fresh one is inflated from item_dowhat_tag
            // only when the grid supplies none.
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.item_dowhat_tag, null);
            }

            Holder holder = getHolder(view);
            // The picture is decoded from its resource on every call, whether the view is recycled
            // or new.
            Bitmap tmpBitmap = ImageProcessing.readBitMap(BabyDoWhatAty.this,tagPic.get(position));
            holder.tagImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), tmpBitmap));
            holder.tagTxt.setText(tagTxt.get(position));
            return view;
        }

        /**
         * Caches the Holder in the view's tag, so the id lookups happen once per inflated view and
         * recycled views skip them.
         */
        private Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        /**
         * Its two fields are filled by ButterKnife.inject through the matching Holder injector.
         */
        class Holder {
            @InjectView(R.id.tagImgVi) ImageView tagImgVi;
            @InjectView(R.id.tagTxt) TextView tagTxt;
            public Holder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Appends the extra eight ids and labels after the first eight, taking each list from 8 to 16
     * entries; reached only while the flag says the grid is collapsed.
     */
    private void addDoWhat() {
        tagDrawableId.add(R.drawable.dowhat_9);
        tagDrawableId.add(R.drawable.dowhat_10);
        tagDrawableId.add(R.drawable.dowhat_11);
        tagDrawableId.add(R.drawable.dowhat_12);
        tagDrawableId.add(R.drawable.dowhat_13);
        tagDrawableId.add(R.drawable.dowhat_14);
        tagDrawableId.add(R.drawable.dowhat_15);
        tagDrawableId.add(R.drawable.dowhat_16);

        tagDescTxt.add("闹腾");
        tagDescTxt.add("翻身");
        tagDescTxt.add("玩");
        tagDescTxt.add("扮酷");
        tagDescTxt.add("洗澡");
        tagDescTxt.add("晒太阳");
        tagDescTxt.add("喝奶");
        tagDescTxt.add("作怪");
    }

    /**
     * Expects the sixteen entries addDoWhat leaves and trims both lists back to the first eight.
     */
    private void removeDoWhat() {
        // Removing from 15 down to 8 keeps each index valid; in ascending order the list would be
        // down to 12 entries by the time remove(12) ran, which would be out of range.
        tagDrawableId.remove(15);
        tagDrawableId.remove(14);
        tagDrawableId.remove(13);
        tagDrawableId.remove(12);
        tagDrawableId.remove(11);
        tagDrawableId.remove(10);
        tagDrawableId.remove(9);
        tagDrawableId.remove(8);

        tagDescTxt.remove(15);
        tagDescTxt.remove(14);
        tagDescTxt.remove(13);
        tagDescTxt.remove(12);
        tagDescTxt.remove(11);
        tagDescTxt.remove(10);
        tagDescTxt.remove(9);
        tagDescTxt.remove(8);
    }

    /**
     * Same as addDoWhat for the second grid: grows both of its lists from 8 to 16 entries.
     */
    private void addFirstDoWhat() {
        tagFirstDrawableId.add(R.drawable.firstdo_9);
        tagFirstDrawableId.add(R.drawable.firstdo_10);
        tagFirstDrawableId.add(R.drawable.firstdo_11);
        tagFirstDrawableId.add(R.drawable.firstdo_12);
        tagFirstDrawableId.add(R.drawable.firstdo_13);
        tagFirstDrawableId.add(R.drawable.firstdo_14);
        tagFirstDrawableId.add(R.drawable.firstdo_15);
        tagFirstDrawableId.add(R.drawable.firstdo_16);

        tagFirstDescTxt.add("爬");
        tagFirstDescTxt.add("理发");
        tagFirstDescTxt.add("在医院");
        tagFirstDescTxt.add("行走");
        tagFirstDescTxt.add("游泳");
        tagFirstDescTxt.add("唱歌");
        tagFirstDescTxt.add("喝水");
        tagFirstDescTxt.add("洗澡");
    }

    /**
     * Mirror of removeDoWhat for the second grid, with the same descending order and the same
     * sixteen-entry precondition.
     */
    private void removeFirstDoWhat() {
        tagFirstDrawableId.remove(15);
        tagFirstDrawableId.remove(14);
        tagFirstDrawableId.remove(13);
        tagFirstDrawableId.remove(12);
        tagFirstDrawableId.remove(11);
        tagFirstDrawableId.remove(10);
        tagFirstDrawableId.remove(9);
        tagFirstDrawableId.remove(8);

        tagFirstDescTxt.remove(15);
        tagFirstDescTxt.remove(14);
        tagFirstDescTxt.remove(13);
        tagFirstDescTxt.remove(12);
        tagFirstDescTxt.remove(11);
        tagFirstDescTxt.remove(10);
        tagFirstDescTxt.remove(9);
        tagFirstDescTxt.remove(8);
    }

}
