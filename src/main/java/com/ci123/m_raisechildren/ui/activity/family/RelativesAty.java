/*
 * Shows a baby's relatives in two parts: a list of care records and a grid of invitation cells,
 * each cell styled by its position and invitation state. onCreate reads the avatar extra, fills
 * the grid's fixed label table and posts one request. The response is copied into rels and
 * careinfo by a background task, then a GET_DATA message on relativesHandler runs initView and
 * dealData on the main thread. dealData builds both adapters, wires clicks that open
 * SendInvitationAty with the avatar and a relative id, and gives the list and grid explicit
 * heights.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.data.RequestManager;
import com.ci123.m_raisechildren.model.RelativesInfo;
import com.ci123.m_raisechildren.model.RelativesRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.adapter.RelativesAdapter;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativesAty extends BaseActivity {

	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.relativesListView)
	ListView relativesListView;
	@InjectView(R.id.inviteGriVi)
	GridView inviteGriVi;
	@InjectView(R.id.inviteBtn)
	Button inviteBtn;

	/**
	 * Taken from the launching intent's Avatar extra and forwarded unchanged to SendInvitationAty.
	 * It stays null when the intent has no extras.
	 */
	private String babyAvatar;
	/**
	 * Overwritten by every getView call to hold the rounded border bitmap before it is wrapped in
	 * a drawable.
	 */
	private Bitmap bitmap;

	/**
	 * Values for msg.what on relativesHandler. ERROR messages carry the server's err_msg as obj.
	 */
	private final int GET_DATA = 1000;
	private final int ERROR = 1010;

	private ArrayList<String> relNames;
	/**
	 * Set from any non-null response in doInBackground, but used only after a response whose ret
	 * is "1" posts GET_DATA. rels feeds the grid and careinfo the list.
	 */
	private ArrayList<RelativesInfo> rels;
	private ArrayList<RelativesInfo> careinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected views and relNames are used once the response arrives, so both are set up
		// before the request is sent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_relative);
		ButterKnife.inject(this);
		initVariable();
		getData();
	}

	private void initVariable() {
		// With no extras, getExtras() returns null; the exception is swallowed and babyAvatar
		// stays null.
		try {
			babyAvatar = getIntent().getExtras().getString("Avatar");
		} catch (Exception e) {

		}

		// Labels for the first six grid cells, by position: index 0 is the mother cell, 1 the
		// father cell. Positions of 6 or more use the rel_name sent by the server instead.
		relNames = new ArrayList<String>();
		relNames.add("妈妈");
		relNames.add("爸爸");
		relNames.add("爷爷");
		relNames.add("奶奶");
		relNames.add("外公");
		relNames.add("外婆");

	}
	private void getData() {

		// Body shape: {"head":{"token","debug"},"data":{"baby_id"}}, serialised and passed to the
		// request under the map key data.
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();

		try {
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If this put throws, the exception is swallowed and the request goes out without baby_id.
		try {
			dataParam.put("baby_id", BabyFragment.babyId);
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);
		// POST to the RELATIVES_NEW entry of MAPI.APIS. The reply is parsed into RelativesRet and
		// delivered to getDataResponseListener, and failures go to errorListener().
		GsonRequest<RelativesRet> gsonrequest = new GsonRequest<RelativesRet>(Request.Method.POST,
				MAPI.APIS.get("RELATIVES_NEW"), RelativesRet.class, GlobalApp.getInstance().getHeader(RelativesAty.this),
				getDataResponseListener(), errorListener(), dataMap);
		executeRequest(gsonrequest);

	}

	/**
	 * Runs on the main thread after a successful load. Each adapter is set only when its list is
	 * non-null, while the invite button and both height fixes are set up every time.
	 */
	private void dealData() {
		if (careinfo != null) {
			relativesListView.setAdapter(new RelativesAdapter(careinfo));
		}
		if (rels != null) {
			inviteGriVi.setAdapter(new InViteAdapter(rels));
			// A transparent ColorDrawable as selector removes the press highlight from grid cells.
			inviteGriVi.setSelector(new ColorDrawable(0));
			// Cells whose relative has a be_invited value other than "-1" ignore clicks.
			inviteGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// The last cell ("invite others") and not-yet-invited relatives open the invitation screen
					if (arg2 == rels.size() || "-1".equals(rels.get(arg2).be_invited)) {
						Intent intent = new Intent(RelativesAty.this, SendInvitationAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("Avatar", babyAvatar);
						// For the trailing cell arg2 equals rels.size(), so rels.get throws
						// IndexOutOfBoundsException and RELID falls back to "0", the same value
						// the invite button sends.
						try {
							bundle.putString("RELID", rels.get(arg2).rel_id);
						} catch (Exception e) {
							bundle.putString("RELID", "0");
						}

						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

					}
				}
			});
		}
		// Opens the invitation screen with RELID "0" whatever the grid shows.
		inviteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RelativesAty.this, SendInvitationAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("Avatar", babyAvatar);
				bundle.putString("RELID", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});
		// measureHeight runs after setAdapter because it measures the adapter's rows.
		// measureHeight2 depends only on screen width.
		measureHeight();
		measureHeight2();
	}

	@SuppressLint("HandlerLeak")
	private Handler relativesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DATA:
					initView();
					dealData();
					break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Reached only through GET_DATA, so the back button gets its listener after the first
	 * successful load.
	 */
	private void initView() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private Response.Listener<RelativesRet> getDataResponseListener() {

		// Volley delivers onResponse on the main thread. The task copies the two lists in
		// doInBackground, then in onPostExecute, back on the main thread, posts GET_DATA when ret
		// is "1" and otherwise ERROR. A null response posts nothing.
		return new Response.Listener<RelativesRet>() {

			@Override
			public void onResponse(final RelativesRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... arg0) {
						if (response != null) {
							rels = response.data.rels;
							careinfo = response.data.careinfo;

						}
						return null;
					}
					@Override
					protected void onPostExecute(Object result) {
						if (response != null) {
							if (response.ret.equals("1")) {
								try {
									Message msg = Message.obtain();
									msg.what = GET_DATA;
									relativesHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							} else {
								try {
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									relativesHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}
						super.onPostExecute(result);
					}
				});

			}
		};
	}

	/**
	 * Grid adapter with one cell per relative plus a trailing invite cell. Positions 0 and 1 are
	 * large cells with their own styles, and position getCount()-1 is the invite cell. Every other
	 * position is a small cell styled by parity, except that position 6 gets its own style when
	 * there are more than six relatives.
	 */
	public class InViteAdapter extends BaseAdapter {

		/**
		 * Usable width in px: screen width minus 20dp. Every cell size is a fraction of it; at
		 * 1060 px, large cells are 1060/3.192 = 332 px high and small ones 1060/4.286 = 247 px
		 * high.
		 */
		private double layoutWidth;

		public InViteAdapter(ArrayList<RelativesInfo> relatives) {
			this.relatives = relatives;
			int tmpWidth = GlobalApp.getScreenWidth()
					- DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 20);
			layoutWidth = tmpWidth;
		}

		private ArrayList<RelativesInfo> relatives;
		private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());

		@Override
		public int getCount() {
			// One extra position for the invite cell: with 7 relatives, positions 0–6 are
			// relatives and 7 is the invite cell.
			return relatives.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {

			// Always null; the click listener reads rels by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Fixed label for positions 0–5 and the server's rel_name from position 6 on. Position 3
		 * yields relNames.get(3) whatever rel_name holds, while position 8 yields
		 * relatives.get(8).rel_name.
		 */
		private String relLabel(int position) {
			return position < relNames.size() ? relNames.get(position) : relatives.get(position).rel_name;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			// A new item view is inflated on every call, so every holder starts from the layout's
			// defaults and only what the branches below set differs between cells.
			view = inflater.inflate(R.layout.item_invite, null);
			Holder holder;
			holder = getHolder(view);
			RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) holder.alreadyInImgVi
					.getLayoutParams();

			// The badge size scales with layoutWidth on every cell: at 1060 px it is 318 px wide
			// and 208 px high.
			imgLayoutParams.height = (int) (layoutWidth * 0.1967);

			imgLayoutParams.width = (int) (layoutWidth * 0.3);
			holder.alreadyInImgVi.setLayoutParams(imgLayoutParams);
			// Position 0 is a large cell. be_invited "-1" shows an invite label, "0" shows
			// rel_name with the visit count and last visit, and any other value shows the female
			// badge.
			if (arg0 == 0) {

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.outLayout
						.getLayoutParams();
				layoutParams.height = (int) (layoutWidth / 3.192);
				layoutParams.width = (int) layoutWidth;
				holder.outLayout.setLayoutParams(layoutParams);
				if ("-1".equals(relatives.get(arg0).be_invited)) {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_mom));
					holder.inviteTxt.setText("邀请" + relNames.get(arg0));
				} else if ("0".equals(relatives.get(arg0).be_invited)) {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_mom));
					holder.inviteTxt.setText(relatives.get(arg0).rel_name);
					holder.inviteTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
					holder.visitTimesTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
					holder.lastTimeTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
					holder.visitTimesTxt.setVisibility(View.VISIBLE);
					holder.lastTimeTxt.setVisibility(View.VISIBLE);
					holder.visitTimesTxt.setText("来过" + relatives.get(arg0).care_num + "次");
					holder.lastTimeTxt.setText("最近 " + relatives.get(arg0).last_care);

				} else {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_mom));
					holder.alreadyInImgVi.setVisibility(View.VISIBLE);
					holder.alreadyInImgVi.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_female_invited));
					holder.inviteTxt.setText(relNames.get(arg0) + "应邀");
					holder.inviteTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
				}

				// Avatars load asynchronously, decoded to fit 65 × 65 px. The callback rounds the
				// corners and sets the image on the holder captured here, which belongs to this
				// call's own view. A failed load leaves the avatar view untouched.
				if (!"".equals(relatives.get(arg0).avatar)) {

					ImageRequest request = new ImageRequest(relatives.get(arg0).avatar, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (bitmap != null) {
								Bitmap rBitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2);
								BitmapDrawable drawable = new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),
										rBitmap);
								holder.avatarImgVi.setBackgroundDrawable(drawable);
							}
						}
					}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
					RequestManager.addRequest(request, "");
				}

			} else if (arg0 == 1) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.outLayout
						.getLayoutParams();
				layoutParams.height = (int) (layoutWidth / 3.192);
				layoutParams.width = (int) layoutWidth;
				holder.outLayout.setLayoutParams(layoutParams);
				if ("-1".equals(relatives.get(arg0).be_invited)) {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_dad));
					holder.inviteTxt.setText("邀请" + relNames.get(arg0));
				} else if ("0".equals(relatives.get(arg0).be_invited)) {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_dad));
					holder.inviteTxt.setText(relatives.get(arg0).rel_name);
					holder.inviteTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
					holder.visitTimesTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
					holder.lastTimeTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
					holder.visitTimesTxt.setVisibility(View.VISIBLE);
					holder.lastTimeTxt.setVisibility(View.VISIBLE);
					holder.visitTimesTxt.setText("来过" + relatives.get(arg0).care_num + "次");
					holder.lastTimeTxt.setText("最近 " + relatives.get(arg0).last_care);
				} else {

					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_dad));
					holder.alreadyInImgVi.setVisibility(View.VISIBLE);
					holder.alreadyInImgVi.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_male_invited));
					holder.inviteTxt.setText(relNames.get(arg0) + "应邀");
					holder.inviteTxt
							.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
				}
				if (!"".equals(relatives.get(arg0).avatar)) {
					ImageRequest request = new ImageRequest(relatives.get(arg0).avatar, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (bitmap != null) {
								Bitmap rBitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2);
								BitmapDrawable drawable = new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),
										rBitmap);
								holder.avatarImgVi.setBackgroundDrawable(drawable);
							}
						}
					}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
					RequestManager.addRequest(request, "");
				}
			} else if (arg0 == getCount() - 1) {
				holder.inviteTxt.setText("邀请其他");
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.outLayout
						.getLayoutParams();
				layoutParams.height = (int) (layoutWidth / 4.286);
				layoutParams.width = (int) layoutWidth;
				holder.outLayout.setLayoutParams(layoutParams);
				if (relatives.size() > 6) {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_small_right));
				} else {
					holder.outLayout.setBackgroundDrawable(
							GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_small));
				}
			} else {
				// Every remaining position gets a small cell spanning the full usable width.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.outLayout
						.getLayoutParams();
				layoutParams.height = (int) (layoutWidth / 4.286);
				layoutParams.width = (int) layoutWidth;
				holder.outLayout.setLayoutParams(layoutParams);
				if (relatives.size() > 6) {
					// With more than six relatives, position 6 always uses the master style with
					// visit info, whatever its be_invited value.
					if (arg0 == 6) {
						holder.outLayout.setBackgroundDrawable(
								GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_master));
						holder.inviteTxt.setText(relatives.get(arg0).rel_name);
						holder.inviteTxt
								.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_master));
						holder.visitTimesTxt
								.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_master));
						holder.lastTimeTxt
								.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_master));
						holder.visitTimesTxt.setVisibility(View.VISIBLE);
						holder.lastTimeTxt.setVisibility(View.VISIBLE);
						holder.visitTimesTxt.setText("来过" + relatives.get(arg0).care_num + "次");
						holder.lastTimeTxt.setText("最近 " + relatives.get(arg0).last_care);
					} else {
						// Even positions use the left-side backgrounds and male badge, odd ones
						// the right-side backgrounds and female badge. relLabel lets positions
						// past 5, such as 7 or 8, show rel_name.
						if (arg0 % 2 == 0) {
							if ("-1".equals(relatives.get(arg0).be_invited)) {
								holder.outLayout.setBackgroundDrawable(
										GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_small));
								holder.inviteTxt.setText("邀请" + relLabel(arg0));
							} else {
								holder.outLayout.setBackgroundDrawable(
										GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_male));
								holder.alreadyInImgVi.setVisibility(View.VISIBLE);
								holder.alreadyInImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
										.getDrawable(R.drawable.ic_male_invited));
								holder.inviteTxt.setText(relLabel(arg0) + "应邀");
								holder.inviteTxt.setTextColor(
										GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
							}
						} else {
							if ("-1".equals(relatives.get(arg0).be_invited)) {
								holder.outLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
										.getDrawable(R.drawable.bg_not_invited_small_right));
								holder.inviteTxt.setText("邀请" + relLabel(arg0));
							} else {
								holder.outLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
										.getDrawable(R.drawable.bg_invited_female_right));
								holder.alreadyInImgVi.setVisibility(View.VISIBLE);
								holder.alreadyInImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
										.getDrawable(R.drawable.ic_female_invited));
								holder.inviteTxt.setText(relLabel(arg0) + "应邀");
								holder.inviteTxt
										.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
							}

						}

					}
				} else {
					// With six or fewer relatives only positions 2–5 reach this point, so relNames
					// always has a label for them.
					if (arg0 % 2 == 0) {
						if ("-1".equals(relatives.get(arg0).be_invited)) {
							holder.outLayout.setBackgroundDrawable(
									GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_not_invited_small));
							holder.inviteTxt.setText("邀请" + relNames.get(arg0));
						} else {
							holder.outLayout.setBackgroundDrawable(
									GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_invited_male));
							holder.alreadyInImgVi.setVisibility(View.VISIBLE);
							holder.alreadyInImgVi.setBackgroundDrawable(
									GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_male_invited));
							holder.inviteTxt.setText(relNames.get(arg0) + "应邀");
							holder.inviteTxt
									.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.color_male));
						}
					} else {
						if ("-1".equals(relatives.get(arg0).be_invited)) {
							holder.outLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
									.getDrawable(R.drawable.bg_not_invited_small_right));
							holder.inviteTxt.setText("邀请" + relNames.get(arg0));
						} else {
							holder.outLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
									.getDrawable(R.drawable.bg_invited_female_right));
							holder.alreadyInImgVi.setVisibility(View.VISIBLE);
							holder.alreadyInImgVi.setBackgroundDrawable(
									GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_female_invited));
							holder.inviteTxt.setText(relNames.get(arg0) + "应邀");
							holder.inviteTxt
									.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
						}
					}
				}
				if (!"".equals(relatives.get(arg0).avatar)) {
					ImageRequest request = new ImageRequest(relatives.get(arg0).avatar,
							new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (bitmap != null) {
								Bitmap rBitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2);
								BitmapDrawable drawable = new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),
										rBitmap);
								holder.avatarImgVi.setBackgroundDrawable(drawable);
							}
						}
					}, 65, 65, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
					RequestManager.addRequest(request, "");
				}

			}
			// Every cell, the invite cell included, gets the rounded border image on borderImgVi.
			// It is decoded again on each call and stored in the activity's bitmap field.
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nobaby_avatar_border);

			bitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2);
			BitmapDrawable drawable = new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap);
			holder.borderImgVi.setBackgroundDrawable(drawable);
			return view;
		}

		/**
		 * Returns the Holder kept in the view's tag, or creates one and tags the view with it.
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
		 * The constructor's ButterKnife.inject fills these fields through the generated holder
		 * injector, so the item layout must contain all seven ids.
		 */
		class Holder {
			@InjectView(R.id.borderImgVi)
			ImageView borderImgVi;
			@InjectView(R.id.avatarImgVi)
			ImageView avatarImgVi;
			@InjectView(R.id.outLayout)
			RelativeLayout outLayout;
			@InjectView(R.id.inviteTxt)
			TextView inviteTxt;
			@InjectView(R.id.alreadyInImgVi)
			ImageView alreadyInImgVi;
			@InjectView(R.id.visitTimesTxt)
			TextView visitTimesTxt;
			@InjectView(R.id.lastTimeTxt)
			TextView lastTimeTxt;

			public Holder(View view) {
				ButterKnife.inject(this, view);
			}
		}

	}
	/**
	 * Measures each row with UNSPECIFIED specs (measure(0, 0)) and adds one divider between each
	 * pair of rows. Three rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px. With no
	 * adapter it changes nothing and returns 0.
	 */
	private int measureHeight() {
		// Sum the item heights so the list can be shown at full height
		ListAdapter listAdapter = relativesListView.getAdapter();
		if (listAdapter != null) {
			int n = listAdapter.getCount();
			int height = 0;
			for (int i = 0; i < n; ++i) {
				View view = listAdapter.getView(i, null, relativesListView);
				if (view != null) {
					view.measure(0, 0);
					height += view.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams layoutParams = relativesListView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			layoutParams.height = height + (relativesListView.getDividerHeight() * (listAdapter.getCount() - 1));
			relativesListView.setLayoutParams(layoutParams);

			return layoutParams.height;

		}
		return 0;
	}

	/**
	 * Sets the grid height from screen width alone, however many relatives there are. At 1060 px
	 * it gives 332 + 3 × 247 = 1073 px.
	 */
	private int measureHeight2() {

		double renderWidth = GlobalApp.getScreenWidth()
				- DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 20);
		ViewGroup.LayoutParams layoutParams = inviteGriVi.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// One large row plus three small rows
		layoutParams.height =
				(int) (renderWidth / 3.1920) + (int) (renderWidth / 4.286) * 3;
		inviteGriVi.setLayoutParams(layoutParams);

		return layoutParams.height;
	}
}
