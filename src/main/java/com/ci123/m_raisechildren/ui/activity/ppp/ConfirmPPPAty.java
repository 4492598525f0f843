/*
 * Shows the due date passed in the "ppp" extra, tells how many days are left until it, and lets
 * the user go back or continue to IndexAty. onCreate reads the string and parses it with the
 * yyyy年MM月dd日 pattern that SetPPPAty formats it with. It then passes the result, together with
 * startDate, to calcDayDifference. Continuing first finishes any earlier step screens still held
 * in the static SetPPPAty.tmpset and CalculatePPPAty.tmpcalc fields, then opens IndexAty.
 */
package com.ci123.m_raisechildren.ui.activity.ppp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfirmPPPAty extends BaseAty {
	/**
	 * Set in the constructor to the moment the activity is built, and used as "now" for the day
	 * count.
	 */
	private Date startDate;
	private Date endDate;

	private TextView pppTV;
	private TextView pppDistanceTV;
	private Button backBtn;
	private Button nextStepBtn;

	public ConfirmPPPAty() {
		super();
		startDate = new Date();
		endDate = new Date();
	}

	private String pppStr;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppp_confirm);

		pppTV = (TextView) findViewById(R.id.pppTV);
		pppDistanceTV = (TextView) findViewById(R.id.pppDistanceTV);
		backBtn = (Button) findViewById(R.id.backBtn);
		nextStepBtn = (Button) findViewById(R.id.nextStepBtn);

		try {
			// Any failure reading the extras is swallowed, which leaves pppStr null.
			pppStr = getIntent().getExtras().getString("ppp");
		} catch (Exception e) {
		}
		pppTV.setText(pppStr);

		// If parsing fails, endDate keeps its constructor value, created just after startDate, so
		// the gap is 0 ms and the text shows 1 day.
		try {
			endDate = new SimpleDateFormat("yyyy年MM月dd日").parse(pppStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = calcDayDifference(startDate, endDate);
		// calcDayDifference returns either -1 or a value of at least 1, so the else branch covers
		// only an end date before startDate.
		if (diff > 0) {
			pppDistanceTV.setText("今天离预产期还有" + diff + "天");
		} else {
			pppDistanceTV.setText("今天已经超出预产期了哦~");
		}

		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The drawable swap gives pressed feedback, and going back happens on release;
				// returning false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back3));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					backBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back2));
					onBackPressed();
				}
				return false;
			}
		});

		nextStepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmPPPAty.this, IndexAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("ppp", pppStr);
				bundle.putString("START", "1");
				intent.putExtras(bundle);
				// Finishing the earlier step screens keeps back from IndexAty from returning to
				// them. SetPPPAty nulls tmpset when it hands over to CalculatePPPAty.
				if (SetPPPAty.tmpset != null) {
					SetPPPAty.tmpset.finish();
				}
				if (CalculatePPPAty.tmpcalc != null) {
					CalculatePPPAty.tmpcalc.finish();
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics agent sees when this screen is in
		// the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Returns -1 when eDay precedes sDay, otherwise the whole days between them plus one. For
	 * example, now at 10:00 and an end at midnight two days later is 38 hours; 38 / 24 = 1, so the
	 * result is 2.
	 */
	private long calcDayDifference(Date sDay, Date eDay) {
		long diff = eDay.getTime() - sDay.getTime();
		if (diff < 0) {
			diff = -1;
		} else {
			diff = diff / (1000 * 60 * 60 * 24) + 1;
		}
		return diff;
	}
}
