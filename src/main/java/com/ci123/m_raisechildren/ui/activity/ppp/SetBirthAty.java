/*
 * Lets the user pick the baby's birthday, then opens IndexAty with it. The screen starts on
 * today's date. Tapping the date text shows a date picker, and its onDateSet callback parses the
 * pick to local midnight. Any day that isAfterToday finds later than the current moment is refused
 * with a toast; otherwise the date is copied into both date texts. The next-step button sends
 * choosenBirth's text as the "birth" extra, so only the initial date or an accepted pick is ever
 * passed on.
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
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SetBirthAty extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener {

	public static final String DATEPICKER_TAG = "datepicker";

	private TextView enteredBirthTV;
	private TextView choosenBirth;
	private TextView choosenBirthTV;
	private Button nextStepBtn;
	/**
	 * A static reference to the most recently created instance, set in onCreate and never cleared
	 * in this class.
	 */
	public static Activity tmpset;
	private RelativeLayout bodyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppp_set_birth);

		tmpset = this;

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, matching the month that onDateSet receives and increments
		// by one.
		final DatePickerDialog datePickerDialog = DatePickerDialog
				.newInstance(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), false);

		enteredBirthTV = (TextView) findViewById(R.id.enteredBirthTV);
		choosenBirth = (TextView) findViewById(R.id.choosenBirth);
		choosenBirthTV = (TextView) findViewById(R.id.choosenBirthTV);

		nextStepBtn = (Button) findViewById(R.id.nextStepBtn);

		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);

		// The initial text is today's date, the latest birthday onDateSet accepts.
		long today = new Date().getTime(); // 今天的时间戳
		enteredBirthTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
				today)));

		// choosenBirth gets the same date so the next step has a value even if the picker is never
		// used.
		choosenBirth.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
				today)));

		enteredBirthTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(),
						DATEPICKER_TAG);
			}
		});
		// After recreation, a dialog restored by the fragment manager is found by its tag and
		// given this activity as its listener again, so picks made in it still reach onDateSet.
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
				Intent intent = new Intent(SetBirthAty.this, IndexAty.class);
				Bundle bundle = new Bundle();
				// The extra carries the formatted yyyy年MM月dd日 text rather than a timestamp, and
				// START "1" goes along as it does on the due-date path.
				bundle.putString("birth", (String) choosenBirth.getText());
				bundle.putString("START", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		});
	}

	/**
	 * Compares against the current instant, not today's midnight. A date picked for today parses
	 * to midnight, which is earlier than now, so it counts as not after and is accepted.
	 */
	private boolean isAfterToday(final Date d) {
		long time = d.getTime() - new Date().getTime(); // 时间差
		System.out.println("time:" + time);
		boolean isAfter = false;
		if (time > 0) {
			isAfter = true;
		} else {
			isAfter = false;
		}
		return isAfter;
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		Date d = new Date();
		try {
			// month is zero-based, hence the +1. MM and dd also parse single digits, so 2020, 2, 5
			// becomes 2020年3月5日 at local midnight.
			d = new SimpleDateFormat("yyyy年MM月dd日").parse(year + "年" + (month + 1)
					+ "月" + day + "日");
		} catch (ParseException e) {
			// On a parse failure d keeps its current-time value, which is not after the later now
			// in isAfterToday, so it is accepted as today.
			e.printStackTrace();
		}
		boolean isAfterToday = isAfterToday(d);

		if (!isAfterToday) {
			String tmpD = new SimpleDateFormat("yyyy年MM月dd日").format(d);
			enteredBirthTV.setText(tmpD);

			// Both the label and the value are made visible on the first accepted pick.
			choosenBirth.setVisibility(View.VISIBLE);
			choosenBirthTV.setVisibility(View.VISIBLE);
			choosenBirth.setText(tmpD);
		} else {
			ToastUtils.showShort("宝宝生日不能迟于今天哦~", this, bodyLayout);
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
