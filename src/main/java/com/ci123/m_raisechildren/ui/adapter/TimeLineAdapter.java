/*
 * Supplies timeline rows to an AdapterView, building each row from one SingleRecord in the records
 * list. getView reuses a recycled row or inflates item_home_record, fetches the row's Holder
 * through getHolder (widgets are injected only once, then cached in the view tag), and fills the
 * row in a fixed order. That order is: picture area by record type and picture count, date and age
 * header, title text, up to five replies, then the applause line. It shows otherLayout only when
 * there is applause text or at least one comment. Text heights are set by hand from getPixels, a
 * rough count of line units in a string, measured against widths computed once in the constructor.
 * Reply content strings inside the records are rewritten while binding, and originalContents holds
 * each comment's first-seen text so every bind starts from that.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.model.SingleRecord;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.custom.TextViewMultilineEllipse;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A single instance keeps state between getView calls: the precomputed widths, the last icon
 * bitmap, and the map of original comment texts. It is meant to be driven from the UI thread, the
 * same way AdapterView calls it.
 */
public class TimeLineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list given to the constructor is stored by reference, not copied. getCount and getView
     * read it on every call, so changes made to it through this field appear once the owning view
     * redraws its rows.
     */
    public ArrayList<SingleRecord> records;
    /**
     * Side length in pixels of one square grid cell. It is one third of the content width after
     * subtracting the dip2px value for 10, and the single-picture and video sizes are multiples of
     * it.
     */
    private double universalWidth = 0;
    private int tmpWidth;
    /**
     * Content width in pixels, used as the length of one text line when getView turns getPixels
     * results into line counts.
     */
    private double layoutWidth;
    private Drawable defaultAvatarDrawable;
    private TextViewMultilineEllipse tvMultilineEllipse;
    /**
     * Holds whichever icon bitmap was read most recently. It is overwritten several times per bind
     * and shared by all rows; each BitmapDrawable created in getView wraps the bitmap current at
     * that moment.
     */
    private Bitmap bitmap;
    /**
     * Keyed by object identity, not equals, so two comment objects with equal fields each keep
     * their own stored text. This class only ever adds entries, so the map holds one entry for
     * every distinct comment object that has been bound.
     */
    private Map<Object, String> originalContents = new IdentityHashMap<Object, String>();

    /**
     * Needs the GlobalApp instance and its screen width to be ready, because all widths are fixed
     * here and never recomputed. A later change in screen width therefore does not resize rows.
     */
    public TimeLineAdapter(ArrayList<SingleRecord> records) {
        this.records = records;
        inflater = LayoutInflater.from(GlobalApp.getInstance()
                .getApplicationContext());
        // Example: with a screen width of 1080 and a dip2px(…, 60) result of 180, tmpWidth and
        // layoutWidth are 900 pixels.
        tmpWidth = GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 60);
        layoutWidth = tmpWidth;
        // Continuing the example: a dip2px(…, 10) result of 30 gives (900 − 30) / 3 = 290 pixels
        // per grid cell. Double arithmetic keeps the fraction, and it is dropped later only where
        // getView casts to int.
        universalWidth = (layoutWidth - DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 10)) / 3;
        defaultAvatarDrawable = GlobalApp.getInstance().getApplicationContext().getResources()
                .getDrawable(R.drawable.avatar_loading);
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so a null list passed to the constructor makes this
        // throw NullPointerException.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers such as AdapterView.getItemAtPosition
        // receive null and must read records.get(position) themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever records are inserted or
        // removed before it.
        return position;
    }

    /**
     * Binds records.get(position) into a row. Position must be within the list, and type, pics,
     * comment, dated, bstate, desc, newyear and zan must be non-null where they are dereferenced.
     * Because recycled rows keep every visibility and size from their previous record, each branch
     * sets the visibility of each view it relies on.
     */
    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        // A recycled row still has the previous record's layout params, visibilities and
        // background icons; everything below overwrites them.
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflating with a null parent means the root element's layout_ attributes are not
            // applied. The list assigns its own default params when the row is added.
            view = inflater.inflate(R.layout.item_home_record, null);
        }
        // The first bind of a new row creates the Holder and injects its widgets; later binds of
        // the same row reuse the Holder stored in its tag.
        Holder holder = getHolder(view);
        SingleRecord singleRecord = records.get(position);
        // Called once per bind, before any LoadImage call in any branch below.
        FinalBitmapManager.changeLoadingImage(R.drawable.default_loading);
        double tmpHeightDouble = 0;
        // Integer.parseInt throws NumberFormatException if the type string is not a number. Values
        // 1 and 4 lay out picture grids, 2 lays out one image with a play overlay, and 3 hides the
        // picture area. Any other number matches no case, so the picture views and timeline icon
        // keep whatever state the recycled row had.
        switch (Integer.parseInt(singleRecord.type)) {
            case 1:
            case 4:
                // Lays out by picture count. Zero or more than nine pictures fall into default and
                // hide the whole picture area. A null pics list throws NullPointerException here.
                switch (singleRecord.pics.size()) {
                    default:
                        holder.picOutLayout.setVisibility(View.GONE);
                        break;
                    // One picture goes into the large image view, and all three grid rows are
                    // hidden.
                    case 1:
                        RelativeLayout.LayoutParams picLayout = (RelativeLayout.LayoutParams) holder.picImgVi.getLayoutParams();
                        // The cast binds before the multiplication: with a cell of 290.6, (int)
                        // gives 290, so the width is 580.
                        picLayout.width = (int) universalWidth * 2;
                        // 736 / 552 equals 4/3, making the image taller than wide. With a cell of
                        // 290, 2 × 290 × 736 / 552 = 773.33, stored as 773.
                        tmpHeightDouble = 2 * universalWidth * 736 / 552;
                        picLayout.height = (int) tmpHeightDouble;
                        holder.picImgVi.setLayoutParams(picLayout);
                        FinalBitmapManager.LoadImage(holder.picImgVi, singleRecord.pics.get(0));
                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.picImgVi.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.GONE);
                        holder.line2PicLayout.setVisibility(View.GONE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        break;
                    // Two pictures use the first row only. pic3ImgVi is sized but left INVISIBLE,
                    // not GONE, so it still takes up its cell and the first two cells keep the
                    // same width and position as in a full row. It is not given an image.
                    case 2:
                        LinearLayout.LayoutParams linearParam1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParam1.height = (int) universalWidth;
                        linearParam1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParam1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParam2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParam2.height = (int) universalWidth;
                        linearParam2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParam2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParam3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParam3.height = (int) universalWidth;
                        linearParam3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParam3);

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.GONE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.INVISIBLE);
                        break;
                    // Three pictures fill the first row exactly, each cell universalWidth square.
                    case 3: {
                        LinearLayout.LayoutParams linearParamsPic1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParamsPic1.height = (int) universalWidth;
                        linearParamsPic1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParamsPic1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParamPic2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParamPic2.height = (int) universalWidth;
                        linearParamPic2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParamPic2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParamPic3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParamPic3.height = (int) universalWidth;
                        linearParamPic3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParamPic3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.GONE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Four pictures form a 2 × 2 block: pic1/pic2 on the first row and pic4/pic5
                    // on the second. pic3 and pic6 stay INVISIBLE to hold the third column's
                    // space.
                    case 4:
                        LinearLayout.LayoutParams linearPic1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearPic1.height = (int) universalWidth;
                        linearPic1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearPic1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearPic2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearPic2.height = (int) universalWidth;
                        linearPic2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearPic2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearPic3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearPic3.height = (int) universalWidth;
                        linearPic3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearPic3);

                        LinearLayout.LayoutParams linearPic4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearPic4.height = (int) universalWidth;
                        linearPic4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearPic4);
                        // Because pic3ImgVi is skipped, the third picture, pics.get(2), goes into
                        // pic4ImgVi and the fourth into pic5ImgVi.
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearPic5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearPic5.height = (int) universalWidth;
                        linearPic5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearPic5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearPic6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearPic6.height = (int) universalWidth;
                        linearPic6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearPic6);

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.INVISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.INVISIBLE);
                        break;
                    // Five pictures: three on the first row and two on the second, with pic6ImgVi
                    // INVISIBLE to keep the second row aligned with the first.
                    case 5: {
                        LinearLayout.LayoutParams linearParamPic1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParamPic1.height = (int) universalWidth;
                        linearParamPic1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParamPic1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParamPic2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParamPic2.height = (int) universalWidth;
                        linearParamPic2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParamPic2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParamPic3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParamPic3.height = (int) universalWidth;
                        linearParamPic3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParamPic3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearParamPic4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearParamPic4.height = (int) universalWidth;
                        linearParamPic4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearParamPic4);
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearParamPic5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearParamPic5.height = (int) universalWidth;
                        linearParamPic5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearParamPic5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(4));

                        LinearLayout.LayoutParams linearParamPic6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearParamPic6.height = (int) universalWidth;
                        linearParamPic6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearParamPic6);

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.INVISIBLE);
                        break;
                    }
                    // Six pictures fill the first two rows. The third row stays GONE, so pic7 to
                    // pic9 are neither sized nor shown.
                    case 6:
                        LinearLayout.LayoutParams linearParama1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParama1.height = (int) universalWidth;
                        linearParama1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParama1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParama2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParama2.height = (int) universalWidth;
                        linearParama2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParama2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParama3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParama3.height = (int) universalWidth;
                        linearParama3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParama3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearParama4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearParama4.height = (int) universalWidth;
                        linearParama4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearParama4);
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearParama5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearParama5.height = (int) universalWidth;
                        linearParama5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearParama5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(4));

                        LinearLayout.LayoutParams linearParama6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearParama6.height = (int) universalWidth;
                        linearParama6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearParama6);
                        FinalBitmapManager.LoadImage(holder.pic6ImgVi, singleRecord.pics.get(5));

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.GONE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.VISIBLE);
                        break;
                    // Seven pictures use all three rows: the third row shows only pic7ImgVi, and
                    // pic8/pic9 are sized but INVISIBLE.
                    case 7:
                        LinearLayout.LayoutParams linearParam_1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParam_1.height = (int) universalWidth;
                        linearParam_1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParam_1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParam_2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParam_2.height = (int) universalWidth;
                        linearParam_2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParam_2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParam_3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParam_3.height = (int) universalWidth;
                        linearParam_3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParam_3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearParam_4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearParam_4.height = (int) universalWidth;
                        linearParam_4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearParam_4);
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearParam_5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearParam_5.height = (int) universalWidth;
                        linearParam_5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearParam_5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(4));

                        LinearLayout.LayoutParams linearParam_6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearParam_6.height = (int) universalWidth;
                        linearParam_6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearParam_6);
                        FinalBitmapManager.LoadImage(holder.pic6ImgVi, singleRecord.pics.get(5));

                        LinearLayout.LayoutParams linearParam_7 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
                        linearParam_7.height = (int) universalWidth;
                        linearParam_7.width = (int) universalWidth;
                        holder.pic7ImgVi.setLayoutParams(linearParam_7);
                        FinalBitmapManager.LoadImage(holder.pic7ImgVi, singleRecord.pics.get(6));

                        LinearLayout.LayoutParams linearParam_8 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
                        linearParam_8.height = (int) universalWidth;
                        linearParam_8.width = (int) universalWidth;
                        holder.pic8ImgVi.setLayoutParams(linearParam_8);

                        LinearLayout.LayoutParams linearParam_9 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
                        linearParam_9.height = (int) universalWidth;
                        linearParam_9.width = (int) universalWidth;
                        holder.pic9ImgVi.setLayoutParams(linearParam_9);

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.VISIBLE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.VISIBLE);
                        holder.pic7ImgVi.setVisibility(View.VISIBLE);
                        holder.pic8ImgVi.setVisibility(View.INVISIBLE);
                        holder.pic9ImgVi.setVisibility(View.INVISIBLE);
                        break;
                    // Eight pictures: pic9ImgVi is the only grid cell left INVISIBLE, and it
                    // receives no image.
                    case 8:
                        LinearLayout.LayoutParams linearParamt_1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParamt_1.height = (int) universalWidth;
                        linearParamt_1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParamt_1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParamt_2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParamt_2.height = (int) universalWidth;
                        linearParamt_2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParamt_2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParamt_3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParamt_3.height = (int) universalWidth;
                        linearParamt_3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParamt_3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearParamt_4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearParamt_4.height = (int) universalWidth;
                        linearParamt_4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearParamt_4);
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearParamt_5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearParamt_5.height = (int) universalWidth;
                        linearParamt_5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearParamt_5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(4));

                        LinearLayout.LayoutParams linearParamt_6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearParamt_6.height = (int) universalWidth;
                        linearParamt_6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearParamt_6);
                        FinalBitmapManager.LoadImage(holder.pic6ImgVi, singleRecord.pics.get(5));

                        LinearLayout.LayoutParams linearParamt_7 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
                        linearParamt_7.height = (int) universalWidth;
                        linearParamt_7.width = (int) universalWidth;
                        holder.pic7ImgVi.setLayoutParams(linearParamt_7);
                        FinalBitmapManager.LoadImage(holder.pic7ImgVi, singleRecord.pics.get(6));

                        LinearLayout.LayoutParams linearParamt_8 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
                        linearParamt_8.height = (int) universalWidth;
                        linearParamt_8.width = (int) universalWidth;
                        holder.pic8ImgVi.setLayoutParams(linearParamt_8);
                        FinalBitmapManager.LoadImage(holder.pic8ImgVi, singleRecord.pics.get(7));

                        LinearLayout.LayoutParams linearParamt_9 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
                        linearParamt_9.height = (int) universalWidth;
                        linearParamt_9.width = (int) universalWidth;
                        holder.pic9ImgVi.setLayoutParams(linearParamt_9);

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.VISIBLE);
                        holder.picImgVi.setVisibility(View.GONE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.VISIBLE);
                        holder.pic7ImgVi.setVisibility(View.VISIBLE);
                        holder.pic8ImgVi.setVisibility(View.VISIBLE);
                        holder.pic9ImgVi.setVisibility(View.INVISIBLE);
                        break;
                    // Nine pictures fill every grid cell; each pics index 0 to 8 maps to the cell
                    // with the next number.
                    case 9:
                        LinearLayout.LayoutParams linearParamt1 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
                        linearParamt1.height = (int) universalWidth;
                        linearParamt1.width = (int) universalWidth;
                        holder.pic1ImgVi.setLayoutParams(linearParamt1);
                        FinalBitmapManager.LoadImage(holder.pic1ImgVi, singleRecord.pics.get(0));

                        LinearLayout.LayoutParams linearParamt2 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
                        linearParamt2.height = (int) universalWidth;
                        linearParamt2.width = (int) universalWidth;
                        holder.pic2ImgVi.setLayoutParams(linearParamt2);
                        FinalBitmapManager.LoadImage(holder.pic2ImgVi, singleRecord.pics.get(1));

                        LinearLayout.LayoutParams linearParamt3 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
                        linearParamt3.height = (int) universalWidth;
                        linearParamt3.width = (int) universalWidth;
                        holder.pic3ImgVi.setLayoutParams(linearParamt3);
                        FinalBitmapManager.LoadImage(holder.pic3ImgVi, singleRecord.pics.get(2));

                        LinearLayout.LayoutParams linearParamt4 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
                        linearParamt4.height = (int) universalWidth;
                        linearParamt4.width = (int) universalWidth;
                        holder.pic4ImgVi.setLayoutParams(linearParamt4);
                        FinalBitmapManager.LoadImage(holder.pic4ImgVi, singleRecord.pics.get(3));

                        LinearLayout.LayoutParams linearParamt5 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
                        linearParamt5.height = (int) universalWidth;
                        linearParamt5.width = (int) universalWidth;
                        holder.pic5ImgVi.setLayoutParams(linearParamt5);
                        FinalBitmapManager.LoadImage(holder.pic5ImgVi, singleRecord.pics.get(4));

                        LinearLayout.LayoutParams linearParamt6 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
                        linearParamt6.height = (int) universalWidth;
                        linearParamt6.width = (int) universalWidth;
                        holder.pic6ImgVi.setLayoutParams(linearParamt6);
                        FinalBitmapManager.LoadImage(holder.pic6ImgVi, singleRecord.pics.get(5));

                        LinearLayout.LayoutParams linearParamt7 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
                        linearParamt7.height = (int) universalWidth;
                        linearParamt7.width = (int) universalWidth;
                        holder.pic7ImgVi.setLayoutParams(linearParamt7);
                        FinalBitmapManager.LoadImage(holder.pic7ImgVi, singleRecord.pics.get(6));

                        LinearLayout.LayoutParams linearParamt8 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
                        linearParamt8.height = (int) universalWidth;
                        linearParamt8.width = (int) universalWidth;
                        holder.pic8ImgVi.setLayoutParams(linearParamt8);
                        FinalBitmapManager.LoadImage(holder.pic8ImgVi, singleRecord.pics.get(7));

                        LinearLayout.LayoutParams linearParamt9 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
                        linearParamt9.height = (int) universalWidth;
                        linearParamt9.width = (int) universalWidth;
                        holder.pic9ImgVi.setLayoutParams(linearParamt9);
                        FinalBitmapManager.LoadImage(holder.pic9ImgVi, singleRecord.pics.get(8));

                        holder.picOutLayout.setVisibility(View.VISIBLE);
                        holder.line1PicLayout.setVisibility(View.VISIBLE);
                        holder.line2PicLayout.setVisibility(View.VISIBLE);
                        holder.line3PicLayout.setVisibility(View.VISIBLE);
                        holder.pic1ImgVi.setVisibility(View.VISIBLE);
                        holder.pic2ImgVi.setVisibility(View.VISIBLE);
                        holder.pic3ImgVi.setVisibility(View.VISIBLE);
                        holder.pic4ImgVi.setVisibility(View.VISIBLE);
                        holder.pic5ImgVi.setVisibility(View.VISIBLE);
                        holder.pic6ImgVi.setVisibility(View.VISIBLE);
                        holder.pic7ImgVi.setVisibility(View.VISIBLE);
                        holder.pic8ImgVi.setVisibility(View.VISIBLE);
                        holder.pic9ImgVi.setVisibility(View.VISIBLE);
                        holder.picImgVi.setVisibility(View.GONE);
                        break;
                }
                // Compares the raw string, while the switch used the parsed number. A type such as
                // "04" parses to 4 and takes this branch, but is not equal to "4", so it gets the
                // other icon.
                if (singleRecord.type.equals("4")) {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_import);
                } else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_photo);
                }
                // A new BitmapDrawable is created on every bind, wrapping the bitmap just read
                // into the shared field.
                holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                // The play overlay is hidden for picture records because a recycled row may last
                // have shown a video.
                holder.videoIconImgVi.setVisibility(View.GONE);
                break;
            // Video: one image 2.5 cells wide at a 4:3 width-to-height ratio. With a cell of 290
            // the size is 725 × 543 (543.75 truncated).
            case 2:
                tmpHeightDouble = 2.5 * universalWidth * 3 / 4;
                // Replaces picImgVi's params with a new RelativeLayout.LayoutParams, so any
                // positioning rules from the layout XML are dropped. A later one-picture bind of
                // this row casts and edits these new params.
                RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams((int) (2.5 * universalWidth), (int) tmpHeightDouble);
                holder.picImgVi.setLayoutParams(videoLayout);
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_video_play);
                holder.videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                // Requires at least one entry in pics: an empty list throws
                // IndexOutOfBoundsException at get(0).
                FinalBitmapManager.LoadImage(holder.picImgVi, singleRecord.pics.get(0));
                holder.picOutLayout.setVisibility(View.VISIBLE);
                holder.videoIconImgVi.setVisibility(View.VISIBLE);
                holder.picImgVi.setVisibility(View.VISIBLE);
                holder.line1PicLayout.setVisibility(View.GONE);
                holder.line2PicLayout.setVisibility(View.GONE);
                holder.line3PicLayout.setVisibility(View.GONE);
                // The field bitmap is overwritten here after the play overlay already took its
                // drawable, so the overlay keeps the earlier image.
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_video);
                holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                break;
            // Text-only records hide the picture area and every image view inside it, including
            // the play overlay.
            case 3:
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_word);
                holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                holder.picOutLayout.setVisibility(View.GONE);
                holder.videoIconImgVi.setVisibility(View.GONE);
                holder.line1PicLayout.setVisibility(View.GONE);
                holder.line2PicLayout.setVisibility(View.GONE);
                holder.line3PicLayout.setVisibility(View.GONE);
                holder.picImgVi.setVisibility(View.GONE);
                break;
        }

        System.out.println("Record Date:" + singleRecord.dated);
        // Date and age strings are shown as given, with no formatting here.
        holder.postTimeTxt.setText(singleRecord.dated);
        holder.babyAgeTxt.setText(singleRecord.bstate);
        // An empty newyear hides the year row; any other value, including whitespace, shows it
        // with that text.
        if (!"".equals(singleRecord.newyear)) {
            holder.preYearLayout.setVisibility(View.VISIBLE);
            holder.preYearTxt.setText(singleRecord.newyear);
        } else {
            holder.preYearLayout.setVisibility(View.GONE);
        }
        holder.postTitleTxt.setText(singleRecord.desc);

        // Example: with layoutWidth 900 and a title text size of 45, a line holds 20 units. A
        // 25-character CJK title measures 50 raw units, which getPixels halves to 25, so ceil(25 /
        // 20) = 2 lines.
        double singleLinePx = layoutWidth;
        double singleLineUnitCount = singleLinePx / holder.postTitleTxt.getTextSize();
        double tmpCount = getPixels(singleRecord.desc, (int) singleLineUnitCount);
        int singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
        // The title height is capped at six lines even when the text needs more, so longer text
        // beyond that height is cut off.
        if (singleRowLineCount > 6) {
            singleRowLineCount = 6;
        }
        RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams) holder.postTitleTxt.getLayoutParams();
        // The height is lineHeight × lines. An empty or null desc measures 0, giving a height of 0
        // and so an empty title area.
        contentLayout.height = holder.postTitleTxt.getLineHeight() * singleRowLineCount;
        contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        holder.postTitleTxt.setLayoutParams(contentLayout);

        // Replies are bound on every call. Each comment's content is first restored to the text it
        // had when first seen, so the prefix code below does not pad it again.
        for (int k = 0; k < singleRecord.comment.size(); k++) {
            // The first time a comment object is seen, its current content is stored as its
            // original. This must run before the padding below, or padded text would be stored
            // instead.
            if (!originalContents.containsKey(singleRecord.comment.get(k))) {
                originalContents.put(singleRecord.comment.get(k), singleRecord.comment.get(k).content);
            }
            // Every comment, including those beyond the fifth that are never displayed, gets its
            // stored text back here before any padding is added.
            singleRecord.comment.get(k).content = originalContents.get(singleRecord.comment.get(k));
        }
        // Shows as many reply rows as there are comments, from one to five. Zero comments, or more
        // than five, fall into default, which hides the divider and all five rows.
        switch (singleRecord.comment.size()) {
            default:
                holder.contentLineLayout.setVisibility(View.GONE);
                holder.reply1Layout.setVisibility(View.GONE);
                holder.reply2Layout.setVisibility(View.GONE);
                holder.reply3Layout.setVisibility(View.GONE);
                holder.reply4Layout.setVisibility(View.GONE);
                holder.reply5Layout.setVisibility(View.GONE);
                break;
            case 1:
                // Each nickname label is the comment's rel_name followed by a full-width colon. A
                // null rel_name throws NullPointerException here or in the loop below.
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                // Adds one full-width space for each character of rel_name after the first, then
                // two ASCII spaces, so the content starts after the nickname label on its first
                // line. Example: rel_name "Ann" with content "hello" becomes two ASCII spaces, two
                // full-width spaces, then hello. That measures 2 + 2 + 5 = 9 raw units, which
                // halves to 4.
                for (int i = 1; i < singleRecord.comment.get(0).rel_name.length(); i++) {
                    // This changes the model object itself; its content is restored before
                    // each bind, so binding the record again does not pad it twice.
                    singleRecord.comment.get(0).content = ("　" + singleRecord.comment.get(0).content);
                }
                singleRecord.comment.get(0).content = "  " + singleRecord.comment.get(0).content;
                holder.reply1Txt.setText(singleRecord.comment.get(0).content);
                // Reply line counts reuse the title's units per line, computed from postTitleTxt's
                // text size. Unlike the title, reply heights are not capped at six lines.
                tmpCount = getPixels(singleRecord.comment.get(0).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply1Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply1Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply1Txt.setLayoutParams(contentLayout);
                // The divider above the replies is shown here, but the applause check after this
                // switch hides it again whenever zan is empty.
                holder.contentLineLayout.setVisibility(View.VISIBLE);
                holder.reply1Layout.setVisibility(View.VISIBLE);
                holder.reply2Layout.setVisibility(View.GONE);
                holder.reply3Layout.setVisibility(View.GONE);
                holder.reply4Layout.setVisibility(View.GONE);
                holder.reply5Layout.setVisibility(View.GONE);
                break;
            // Same per-reply steps as the one-comment case. Setting the height before the text, as
            // in the first reply here, gives the same final result as setting it after.
            case 2:
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(0).rel_name.length(); i++) {
                    singleRecord.comment.get(0).content = ("　" + singleRecord.comment.get(0).content);
                }
                singleRecord.comment.get(0).content = "  " + singleRecord.comment.get(0).content;
                tmpCount = getPixels(singleRecord.comment.get(0).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply1Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply1Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply1Txt.setLayoutParams(contentLayout);
                holder.reply1Txt.setText(singleRecord.comment.get(0).content);

                holder.reply2PublisherNicknameTxt.setText(singleRecord.comment.get(1).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(1).rel_name.length(); i++) {
                    singleRecord.comment.get(1).content = ("　" + singleRecord.comment.get(1).content);
                }
                singleRecord.comment.get(1).content = "  " + singleRecord.comment.get(1).content;
                holder.reply2Txt.setText(singleRecord.comment.get(1).content);
                tmpCount = getPixels(singleRecord.comment.get(1).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply2Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply2Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply2Txt.setLayoutParams(contentLayout);
                holder.contentLineLayout.setVisibility(View.VISIBLE);
                holder.reply1Layout.setVisibility(View.VISIBLE);
                holder.reply2Layout.setVisibility(View.VISIBLE);
                holder.reply3Layout.setVisibility(View.GONE);
                holder.reply4Layout.setVisibility(View.GONE);
                holder.reply5Layout.setVisibility(View.GONE);
                break;
            // Three comments: the same padding, measurement and height steps are repeated for rows
            // one to three, and rows four and five are hidden.
            case 3:
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(0).rel_name.length(); i++) {
                    singleRecord.comment.get(0).content = ("　" + singleRecord.comment.get(0).content);
                }
                singleRecord.comment.get(0).content = "  " + singleRecord.comment.get(0).content;
                holder.reply1Txt.setText(singleRecord.comment.get(0).content);
                tmpCount = getPixels(singleRecord.comment.get(0).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply1Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply1Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply1Txt.setLayoutParams(contentLayout);

                holder.reply2PublisherNicknameTxt.setText(singleRecord.comment.get(1).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(1).rel_name.length(); i++) {
                    singleRecord.comment.get(1).content = ("　" + singleRecord.comment.get(1).content);
                }
                singleRecord.comment.get(1).content = "  " + singleRecord.comment.get(1).content;
                holder.reply2Txt.setText(singleRecord.comment.get(1).content);
                tmpCount = getPixels(singleRecord.comment.get(1).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply2Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply2Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply2Txt.setLayoutParams(contentLayout);

                holder.reply3PublisherNicknameTxt.setText(singleRecord.comment.get(2).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(2).rel_name.length(); i++) {
                    singleRecord.comment.get(2).content = ("　" + singleRecord.comment.get(2).content);
                }
                singleRecord.comment.get(2).content = "  " + singleRecord.comment.get(2).content;
                holder.reply3Txt.setText(singleRecord.comment.get(2).content);
                tmpCount = getPixels(singleRecord.comment.get(2).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply3Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply3Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply3Txt.setLayoutParams(contentLayout);
                holder.contentLineLayout.setVisibility(View.VISIBLE);
                holder.reply1Layout.setVisibility(View.VISIBLE);
                holder.reply2Layout.setVisibility(View.VISIBLE);
                holder.reply3Layout.setVisibility(View.VISIBLE);
                holder.reply4Layout.setVisibility(View.GONE);
                holder.reply5Layout.setVisibility(View.GONE);
                break;
            // Four comments: rows one to four are filled and sized the same way, and only row five
            // is hidden.
            case 4:
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(0).rel_name.length(); i++) {
                    singleRecord.comment.get(0).content = ("　" + singleRecord.comment.get(0).content);
                }
                singleRecord.comment.get(0).content = "  " + singleRecord.comment.get(0).content;
                holder.reply1Txt.setText(singleRecord.comment.get(0).content);
                tmpCount = getPixels(singleRecord.comment.get(0).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply1Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply1Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply1Txt.setLayoutParams(contentLayout);

                holder.reply2PublisherNicknameTxt.setText(singleRecord.comment.get(1).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(1).rel_name.length(); i++) {
                    singleRecord.comment.get(1).content = ("　" + singleRecord.comment.get(1).content);
                }
                singleRecord.comment.get(1).content = "  " + singleRecord.comment.get(1).content;
                holder.reply2Txt.setText(singleRecord.comment.get(1).content);
                tmpCount = getPixels(singleRecord.comment.get(1).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply2Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply2Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply2Txt.setLayoutParams(contentLayout);

                holder.reply3PublisherNicknameTxt.setText(singleRecord.comment.get(2).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(2).rel_name.length(); i++) {
                    singleRecord.comment.get(2).content = ("　" + singleRecord.comment.get(2).content);
                }
                singleRecord.comment.get(2).content = "  " + singleRecord.comment.get(2).content;
                holder.reply3Txt.setText(singleRecord.comment.get(2).content);
                tmpCount = getPixels(singleRecord.comment.get(2).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply3Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply3Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply3Txt.setLayoutParams(contentLayout);

                holder.reply4PublisherNicknameTxt.setText(singleRecord.comment.get(3).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(3).rel_name.length(); i++) {
                    singleRecord.comment.get(3).content = ("　" + singleRecord.comment.get(3).content);
                }
                singleRecord.comment.get(3).content = "  " + singleRecord.comment.get(3).content;
                holder.reply4Txt.setText(singleRecord.comment.get(3).content);
                tmpCount = getPixels(singleRecord.comment.get(3).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply4Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply4Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply4Txt.setLayoutParams(contentLayout);
                holder.contentLineLayout.setVisibility(View.VISIBLE);
                holder.reply1Layout.setVisibility(View.VISIBLE);
                holder.reply2Layout.setVisibility(View.VISIBLE);
                holder.reply3Layout.setVisibility(View.VISIBLE);
                holder.reply4Layout.setVisibility(View.VISIBLE);
                holder.reply5Layout.setVisibility(View.GONE);
                break;
            // Five comments use every reply row; a sixth comment would have sent the count to
            // default instead.
            case 5:
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                holder.reply1PublisherNicknameTxt.setText(singleRecord.comment.get(0).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(0).rel_name.length(); i++) {
                    singleRecord.comment.get(0).content = ("　" + singleRecord.comment.get(0).content);
                }
                singleRecord.comment.get(0).content = "  " + singleRecord.comment.get(0).content;
                holder.reply1Txt.setText(singleRecord.comment.get(0).content);
                tmpCount = getPixels(singleRecord.comment.get(0).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply1Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply1Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply1Txt.setLayoutParams(contentLayout);

                holder.reply2PublisherNicknameTxt.setText(singleRecord.comment.get(1).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(1).rel_name.length(); i++) {
                    singleRecord.comment.get(1).content = ("　" + singleRecord.comment.get(1).content);
                }
                singleRecord.comment.get(1).content = "  " + singleRecord.comment.get(1).content;
                holder.reply2Txt.setText(singleRecord.comment.get(1).content);
                tmpCount = getPixels(singleRecord.comment.get(1).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply2Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply2Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply2Txt.setLayoutParams(contentLayout);

                holder.reply3PublisherNicknameTxt.setText(singleRecord.comment.get(2).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(2).rel_name.length(); i++) {
                    singleRecord.comment.get(2).content = ("　" + singleRecord.comment.get(2).content);
                }
                singleRecord.comment.get(2).content = "  " + singleRecord.comment.get(2).content;
                holder.reply3Txt.setText(singleRecord.comment.get(2).content);
                tmpCount = getPixels(singleRecord.comment.get(2).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply3Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply3Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply3Txt.setLayoutParams(contentLayout);

                holder.reply4PublisherNicknameTxt.setText(singleRecord.comment.get(3).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(3).rel_name.length(); i++) {
                    singleRecord.comment.get(3).content = ("　" + singleRecord.comment.get(3).content);
                }
                singleRecord.comment.get(3).content = "  " + singleRecord.comment.get(3).content;
                holder.reply4Txt.setText(singleRecord.comment.get(3).content);
                tmpCount = getPixels(singleRecord.comment.get(3).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply4Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply4Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply4Txt.setLayoutParams(contentLayout);

                holder.reply5PublisherNicknameTxt.setText(singleRecord.comment.get(4).rel_name + "：");
                for (int i = 1; i < singleRecord.comment.get(4).rel_name.length(); i++) {
                    singleRecord.comment.get(4).content = ("　" + singleRecord.comment.get(4).content);
                }
                singleRecord.comment.get(4).content = "  " + singleRecord.comment.get(4).content;
                holder.reply5Txt.setText(singleRecord.comment.get(4).content);
                tmpCount = getPixels(singleRecord.comment.get(4).content, (int) singleLineUnitCount);
                singleRowLineCount = (int) Math.ceil(tmpCount / singleLineUnitCount);
                contentLayout = (RelativeLayout.LayoutParams) holder.reply5Txt.getLayoutParams();
                contentLayout.height = (int) (holder.reply5Txt.getLineHeight() * singleRowLineCount);
                contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.reply5Txt.setLayoutParams(contentLayout);
                holder.contentLineLayout.setVisibility(View.VISIBLE);
                holder.reply1Layout.setVisibility(View.VISIBLE);
                holder.reply2Layout.setVisibility(View.VISIBLE);
                holder.reply3Layout.setVisibility(View.VISIBLE);
                holder.reply4Layout.setVisibility(View.VISIBLE);
                holder.reply5Layout.setVisibility(View.VISIBLE);
                break;
        }

        // A non-empty zan shows the applause line with a leading space and a full-width space.
        // That prefix adds 2 raw units to the measured length.
        if (!"".equals(singleRecord.zan)) {
            holder.apploudNameTxt.setText(" " + "　" + singleRecord.zan);
            // The applause line is measured against a width 10 dp narrower than the title, using
            // the applause text's own size. With the figures above this gives (900 − 30) /
            // textSize units per line.
            singleLinePx = layoutWidth - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10);
            singleLineUnitCount = singleLinePx / holder.apploudNameTxt.getTextSize();
            // The prefixed string measured here matches what setText received, so the height
            // estimate includes the prefix.
            singleRowLineCount = (int) Math.ceil(getPixels(" " + "　" + singleRecord.zan, (int) singleLineUnitCount) / singleLineUnitCount);
            contentLayout = (RelativeLayout.LayoutParams) holder.apploudNameTxt.getLayoutParams();
            contentLayout.height = (int) (holder.apploudNameTxt.getLineHeight() * singleRowLineCount);
            contentLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.apploudNameTxt.setLayoutParams(contentLayout);
            holder.apploudNameTxt.setVisibility(View.VISIBLE);
            holder.apploudIconImgVi.setVisibility(View.VISIBLE);
        } else {
            // Hiding contentLineLayout here overrides the comment switch above, so rows with
            // comments but no applause show no divider.
            holder.apploudNameTxt.setVisibility(View.GONE);
            holder.apploudIconImgVi.setVisibility(View.GONE);
            holder.contentLineLayout.setVisibility(View.GONE);
        }
        // The whole lower section is hidden only when both zan is empty and there are no comments.
        // Six or more comments still show it, even though their reply rows were all hidden.
        if ("".equals(singleRecord.zan) && singleRecord.comment.size() <= 0) {
            holder.otherLayout.setVisibility(View.GONE);
        } else {
            holder.otherLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    // Estimates text width in full-width character units; a newline pads up to the end of the current line.
    public double getPixels(String parseStr, int singleLineUnitCount) {
        // The result is in halved units: one CJK letter counts as 1 and one lowercase letter or
        // digit as 0.5, truncated at the end. Null or empty input returns 0 without entering the
        // loop.
        double length = 0;
        if (parseStr != null && parseStr.length() > 0) {
            // Scans from the last character to the first, so at each newline the length so far is
            // the text that follows it. The padding rounds that following text up to whole lines.
            for (int i = parseStr.length() - 1; i >= 0; i -= 1) {
                char charAt = parseStr.charAt(i);
                // Digits and lowercase ASCII letters count one raw unit each; uppercase counts
                // 1.33 because it is wider.
                if (charAt >= '0' && charAt <= '9' || charAt >= 'a' && charAt <= 'z') {
                    length++;
                } else if (charAt >= 'A' && charAt <= 'Z') {
                    length = length + 1.33;
                } else if (charAt == '\n') {
                    // Pads the raw count up to the next multiple of two lines' worth of raw units.
                    // With 22 units per line: 3 units after a newline become 44, one full line
                    // after halving. A trailing newline with 0 after it adds a whole 44, counting
                    // as an empty line.
                    double v = length % (singleLineUnitCount * 2);
                    length += ((singleLineUnitCount * 2) - v);
                } else if (Character.isLetter(charAt)) {
                    length += 2;
                } else {
                    length++;
                }
            }
            // The cast applies before the division, so this is integer division. Raw 5.33 becomes
            // 5, then 5 / 2 = 2, so the result is always a whole number.
            length = (int) length / 2;
        }
        return length;
    }

    /**
     * View holder for item_home_record, kept in the row's tag.
     */
    static class Holder {
        /**
         * Every field is filled in by the injector class and must stay non-private so it can
         * assign them directly. Each annotation id must match an id in item_home_record.
         */
        @InjectView(R.id.timeLineIconImgVi)
        ImageView timeLineIconImgVi;
        @InjectView(R.id.preYearTxt)
        TextView preYearTxt;
        @InjectView(R.id.preYearLayout)
        RelativeLayout preYearLayout;
        @InjectView(R.id.postTimeTxt)
        TextView postTimeTxt;
        @InjectView(R.id.babyAgeTxt)
        TextView babyAgeTxt;
        @InjectView(R.id.picOutLayout)
        FrameLayout picOutLayout;
        @InjectView(R.id.videoIconImgVi)
        ImageView videoIconImgVi;
        @InjectView(R.id.postTitleTxt)
        TextView postTitleTxt;
        @InjectView(R.id.apploudNameTxt)
        TextView apploudNameTxt;
        @InjectView(R.id.apploudIconImgVi)
        ImageView apploudIconImgVi;
        @InjectView(R.id.otherLayout)
        RelativeLayout otherLayout;

        /**
         * The three row containers each hold three grid cells: pic1 to pic3, pic4 to pic6 and pic7
         * to pic9. getView shows or hides whole rows through these.
         */
        @InjectView(R.id.line1PicLayout)
        LinearLayout line1PicLayout;
        @InjectView(R.id.line2PicLayout)
        LinearLayout line2PicLayout;
        @InjectView(R.id.line3PicLayout)
        LinearLayout line3PicLayout;
        @InjectView(R.id.picImgVi)
        ImageView picImgVi;
        @InjectView(R.id.pic1ImgVi)
        ImageView pic1ImgVi;
        @InjectView(R.id.pic2ImgVi)
        ImageView pic2ImgVi;
        @InjectView(R.id.pic3ImgVi)
        ImageView pic3ImgVi;
        @InjectView(R.id.pic4ImgVi)
        ImageView pic4ImgVi;
        @InjectView(R.id.pic5ImgVi)
        ImageView pic5ImgVi;
        @InjectView(R.id.pic6ImgVi)
        ImageView pic6ImgVi;
        @InjectView(R.id.pic7ImgVi)
        ImageView pic7ImgVi;
        @InjectView(R.id.pic8ImgVi)
        ImageView pic8ImgVi;
        @InjectView(R.id.pic9ImgVi)
        ImageView pic9ImgVi;
        @InjectView(R.id.contentLineLayout)
        RelativeLayout contentLineLayout;
        @InjectView(R.id.reply1Layout)
        RelativeLayout reply1Layout;
        @InjectView(R.id.reply2Layout)
        RelativeLayout reply2Layout;
        @InjectView(R.id.reply3Layout)
        RelativeLayout reply3Layout;
        @InjectView(R.id.reply4Layout)
        RelativeLayout reply4Layout;
        @InjectView(R.id.reply5Layout)
        RelativeLayout reply5Layout;
        @InjectView(R.id.reply1PublisherNicknameTxt)
        TextView reply1PublisherNicknameTxt;
        @InjectView(R.id.reply2PublisherNicknameTxt)
        TextView reply2PublisherNicknameTxt;
        @InjectView(R.id.reply3PublisherNicknameTxt)
        TextView reply3PublisherNicknameTxt;
        @InjectView(R.id.reply4PublisherNicknameTxt)
        TextView reply4PublisherNicknameTxt;
        @InjectView(R.id.reply5PublisherNicknameTxt)
        TextView reply5PublisherNicknameTxt;
        @InjectView(R.id.reply1Txt)
        TextView reply1Txt;
        @InjectView(R.id.reply2Txt)
        TextView reply2Txt;
        @InjectView(R.id.reply3Txt)
        TextView reply3Txt;
        @InjectView(R.id.reply4Txt)
        TextView reply4Txt;
        @InjectView(R.id.reply5Txt)
        TextView reply5Txt;

        /**
         * All widget fields are set before the constructor returns, or injection throws when the
         * view lacks a required id.
         */
        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Caches the Holder in the view's tag, so the id lookups run only once per inflated row. This
     * relies on nothing else storing a different object in that tag, since the cast would then
     * fail.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        // An untagged view is one inflated in this bind; a recycled view already carries the
        // Holder created on its first bind.
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
