/*
 * Lets the user pick the expected due date and hands it to ConfirmPPPAty, or switch to
 * CalculatePPPAty to work it out instead. The screen starts on tomorrow's date. The date picker's
 * onDateSet parses the pick to local midnight and accepts it only if isAfterToday finds it later
 * than the current moment; otherwise a toast explains the refusal. The next-step button forwards
 * choosenPPP's text as the "ppp" extra while this screen stays open, and ConfirmPPPAty later
 * finishes it through the static tmpset.
 */
package com.ci123.m_raisechildren.ui.activity.ppp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SetPPPAty extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener {

	public static final String DATEPICKER_TAG = "datepicker";

	private TextView enteredPPPTV;
	private TextView choosenPPP;
	private TextView calcTV;
	private TextView choosenPPPTV;
	private Button nextStepBtn;
	/**
	 * Holds the open instance so ConfirmPPPAty can finish it. It is nulled before this screen
	 * finishes itself on the way to CalculatePPPAty.
	 */
	public static Activity tmpset;
	private RelativeLayout bodyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppp_set);

		tmpset = this;

		Calendar calendar = Calendar.getInstance();
		final DatePickerDialog datePickerDialog = DatePickerDialog
				.newInstance(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), false);

		enteredPPPTV = (TextView) findViewById(R.id.enteredPPPTV);
		choosenPPP = (TextView) findViewById(R.id.choosenPPP);
		choosenPPPTV = (TextView) findViewById(R.id.choosenPPPTV);
		nextStepBtn = (Button) findViewById(R.id.nextStepBtn);
		calcTV = (TextView) findViewById(R.id.calcTV);
		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);

		// 86400000 ms is 24 hours, so this is the current moment tomorrow. Formatting drops the
		// time and shows tomorrow's date, the earliest date onDateSet accepts.
		long tomorrow = new Date().getTime() + 86400000; // 明天的时间戳
		enteredPPPTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
				tomorrow)));

		// choosenPPP gets the same default so the next step has a value even if the picker is
		// never used.
		choosenPPP.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
				tomorrow)));

		enteredPPPTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(),
						DATEPICKER_TAG);
			}
		});

		calcTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first because this screen finishes right after, which keeps
				// ConfirmPPPAty from calling finish on it again.
				tmpset = null;
				Intent intent = new Intent(SetPPPAty.this,
						CalculatePPPAty.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
		});

		// After recreation, a dialog restored by the fragment manager is found by its tag and
		// given this activity as its listener again, so picks still reach onDateSet.
		if (savedInstanceState != null) {
			DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
					.findFragmentByTag(DATEPICKER_TAG);
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}
		}

		nextStepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetPPPAty.this,
						ConfirmPPPAty.class);
				Bundle bundle = new Bundle();
				// This screen is not finished here, so back from ConfirmPPPAty returns to it;
				// ConfirmPPPAty's next step finishes it through tmpset.
				bundle.putString("ppp", (String) choosenPPP.getText());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * A date picked for today parses to midnight, which is before now, so it is rejected. Tomorrow
	 * at midnight is after now and passes.
	 */
	private boolean isAfterToday(final Date d) {
		long time = d.getTime() - new Date().getTime(); // 时间差
		boolean isAfter = false;
		if (time > 0) {
			isAfter = true;
		} else {
			isAfter = false;
		}
		return isAfter;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		Date d = new Date();
		try {
			// month is zero-based, hence the +1 before building the yyyy年MM月dd日 text.
			d = new SimpleDateFormat("yyyy年MM月dd日").parse(year + "年" + (month + 1)
					+ "月" + day + "日");
		} catch (ParseException e) {
			// On a parse failure d keeps the current time, which is not after the later now in
			// isAfterToday, so the pick is refused.
			e.printStackTrace();
		}
		boolean isAfterToday = isAfterToday(d);
		if (isAfterToday) {
			String tmpD = new SimpleDateFormat("yyyy年MM月dd日").format(d);
			enteredPPPTV.setText(tmpD);

			// The label and value are made visible once a date is accepted.
			choosenPPP.setVisibility(View.VISIBLE);
			choosenPPPTV.setVisibility(View.VISIBLE);
			choosenPPP.setText(tmpD);
		} else {
			ToastUtils.showShort("预产期不能早于今天~", this, bodyLayout);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
