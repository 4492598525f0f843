/*
 * Adapts two baby lists into one list view: a header followed by the user's own babies, then a
 * second header followed by other babies. A single placeholder row stands in for an empty section.
 * getCount and getView must agree on this layout, which getView locates through babyEnd. Each
 * header's add button posts message 203 or 204 to the Handler given by the caller. Each getView
 * call inflates a new row and binds it through a ButterKnife holder.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.SingleBaby;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

public class BabyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SingleBaby> baby_my;
	private ArrayList<SingleBaby> baby_other;
	private Handler handler;
	/**
	 * Position of the second header, recomputed at the start of every getView from the current
	 * size of baby_my.
	 */
	private int babyEnd = 0;
	private int babyOtherStart = 0;
	/**
	 * Scratch reference for the last decoded icon or border bitmap, overwritten on each row bind.
	 */
	private Bitmap bitmap;
	/**
	 * Message codes posted to the caller's handler when the first or the second header's add
	 * button is tapped.
	 */
	private final int ADD_BABY = 203;
	private final int ADD_BABY_BY_CODE = 204;
	private Drawable defaultAvatarDrawable;

	public BabyAdapter(ArrayList<SingleBaby> baby_my, ArrayList<SingleBaby> baby_other, Handler handler) {
		inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		this.baby_my = baby_my;
		this.baby_other = baby_other;
		this.handler = handler;
		defaultAvatarDrawable = GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.avatar_loading);
	}

	/**
	 * Counts two headers plus all babies, adding one placeholder row per empty list. Example: 2
	 * own babies and 0 others give 2+1+0+1+1 = 5 rows (header, two babies, header, placeholder);
	 * two empty lists give 4.
	 */
	@Override
	public int getCount() {
		int count = baby_my.size() + 1 + baby_other.size() + 1;
		if (baby_my.size() == 0) {
			count++;
		}
		if (baby_other.size() == 0) {
			count++;
		}
		return count;
	}

	/**
	 * No item object is exposed; getItemId simply returns the position.
	 */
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
		View view = null;
		// index of the "friends' babies" header row
		if (baby_my.size() == 0) {
			// With no own babies, position 1 is the placeholder, so the second header moves to 2;
			// with 3 own babies it sits at 4.
			babyEnd = 2;
		} else {
			babyEnd = baby_my.size() + 1;
		}
		if (position == 0) {
			view = inflater.inflate(R.layout.item_baby_head, null);
			HeadHolder headHolder = getHeadHolder(view);
			headHolder.addBabyTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(ADD_BABY);

				}
			});

			headHolder.headNameTxt.setText("我的宝宝");
		} else if (position > 0 && position < babyEnd) {
			if (baby_my.size() > 0) {
				view = inflater.inflate(R.layout.item_baby, null);
				BabyHolder babyHolder = getBabyHolder(view);
				// Own babies start right after the first header, so position p maps to baby_my
				// index p - 1.
				babyHolder.babyNameTxt.setText(baby_my.get(position - 1).name);
				babyHolder.babyAgeTxt.setText(baby_my.get(position - 1).bstate + "，");
				babyHolder.babyRecordTxt.setText("共" + baby_my.get(position - 1).record_num + "条记录");
				// A sex value of "0" selects the female icon; any other value, including null,
				// selects the male icon.
				if ("0".equals(baby_my.get(position - 1).sex)) {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_female);
					babyHolder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
							.getResources(), bitmap));
				} else {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_male);
					babyHolder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
							.getResources(), bitmap));
				}
				// The border resource is decoded and passed through getRoundedCornerBitmap with 2
				// on every bind.
				bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),
						R.drawable.nobaby_avatar_border), 2);
				babyHolder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

				// The avatar is fetched through ImageCacheManager with a rounding listener that
				// gets defaultAvatarDrawable for both of its drawable arguments, passing 0 and 240
				// dp in pixels as the size arguments.
				ImageCacheManager
						.loadImage(baby_my.get(position - 1).avatar, ImageCacheManager.getRoundImageListener(babyHolder.babyAvatarImgVi,
								defaultAvatarDrawable, defaultAvatarDrawable), 0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 240));

				// A checked value of "0" leaves the row transparent; anything else, including
				// null, paints the list_item_on_bg highlight.
				if ("0".equals(baby_my.get(position - 1).checked)) {
					view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.transparent));
				} else {
					view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.list_item_on_bg));
				}
			} else {
				view = inflater.inflate(R.layout.item_baby_none, null);
			}

		} else if (position == babyEnd) {
			// The second header sits at babyEnd, and its add button sends ADD_BABY_BY_CODE.
			view = inflater.inflate(R.layout.item_baby_head, null);
			HeadHolder headHolder = getHeadHolder(view);
			headHolder.addBabyTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(ADD_BABY_BY_CODE);

				}
			});

			headHolder.headNameTxt.setText("朋友的宝宝");
		} else {
			// Rows after the second header map to baby_other index position - babyEnd - 1; with 3
			// own babies, position 5 is baby_other[0]. An empty other list reaches this branch
			// only for its placeholder row.
			if (baby_other.size() > 0) {
				view = inflater.inflate(R.layout.item_baby, null);
				BabyHolder babyHolder = getBabyHolder(view);
				babyHolder.babyNameTxt.setText(baby_other.get(position - babyEnd - 1).name);
				babyHolder.babyAgeTxt.setText(baby_other.get(position - babyEnd - 1).bstate + "，");
				babyHolder.babyRecordTxt.setText("共" + baby_other.get(position - babyEnd - 1).record_num + "条记录");
				if ("0".equals(baby_other.get(position - babyEnd - 1).sex)) {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_female);
					babyHolder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
							.getResources(), bitmap));
				} else {
					bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_male);
					babyHolder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext()
							.getResources(), bitmap));
				}
				bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),
						R.drawable.nobaby_avatar_border), 2);
				babyHolder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				ImageCacheManager.loadImage(baby_other.get(position - babyEnd - 1).avatar,
						ImageCacheManager.getRoundImageListener(babyHolder.babyAvatarImgVi, defaultAvatarDrawable, defaultAvatarDrawable), 0,
						DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 240));

				if ("0".equals(baby_other.get(position - babyEnd - 1).checked)) {
					view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.transparent));
				} else {
					view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.list_item_on_bg));
				}
			} else {
				view = inflater.inflate(R.layout.item_baby_none, null);
			}

		}

		return view;
	}

	/**
	 * Returns the holder stored in the view's tag, creating and tagging one on first use; a tag of
	 * another type would fail the cast.
	 */
	private HeadHolder getHeadHolder(View convertView) {
		HeadHolder headHolder = ((HeadHolder) convertView.getTag());
		if (headHolder == null) {
			headHolder = new HeadHolder(convertView);
			convertView.setTag(headHolder);
		}
		return headHolder;
	}

	private BabyHolder getBabyHolder(View convertView) {
		BabyHolder babyHolder = ((BabyHolder) convertView.getTag());
		if (babyHolder == null) {
			babyHolder = new BabyHolder(convertView);
			convertView.setTag(babyHolder);
		}
		return babyHolder;
	}

	/**
	 * ButterKnife.inject fills these fields through BabyAdapter$BabyHolder$$ViewInjector when the
	 * holder is built, so they are set once construction succeeds.
	 */
	public static class BabyHolder {
		@InjectView(R.id.babyNameTxt)
		TextView babyNameTxt;
		@InjectView(R.id.babyAgeTxt)
		TextView babyAgeTxt;
		@InjectView(R.id.babyRecordTxt)
		TextView babyRecordTxt;
		@InjectView(R.id.babySexImgVi)
		ImageView babySexImgVi;
		@InjectView(R.id.borderImgVi)
		ImageView borderImgVi;
		@InjectView(R.id.babyAvatarImgVi)
		ImageView babyAvatarImgVi;

		public BabyHolder(View view) {
			ButterKnife.inject(this, view);

		}
	}

	/**
	 * Header holder for the title text and the add-baby button, bound by ButterKnife in the
	 * constructor.
	 */
	static class HeadHolder {
		@InjectView(R.id.headNameTxt)
		TextView headNameTxt;
		@InjectView(R.id.addBabyTxt)
		TextView addBabyTxt;

		public HeadHolder(View view) {
			ButterKnife.inject(this, view);

		}
	}

}
