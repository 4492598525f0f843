/*
 * Estimates a due date from the last period date and the cycle length, then passes it to
 * ConfirmPPPAty. Both inputs exist only as the text of lastPeroidTV and periodDurationTV. The date
 * picker writes the first through onDateSet and the number-picker popup writes the second. Each
 * change calls calcPregnantPeriod, which parses both labels back and refreshes choosenPPP, so the
 * "yyyy年MM月dd日" pattern must match between formatting and parsing. setTV switches to SetPPPAty,
 * clearing the static tmpcalc reference first.
 */
package com.ci123.m_raisechildren.ui.activity.ppp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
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

import net.simonvt.numberpicker.NumberPicker;

/**
 * 计算疑似预产期Activity
 */
@SuppressLint("SimpleDateFormat")
public class CalculatePPPAty extends FragmentActivity implements DatePickerDialog.OnDateSetListener{

	/**
	 * Static handle to the live instance; set in onCreate and cleared before this screen finishes
	 * through setTV.
	 */
	public static Activity tmpcalc;
	private TextView lastPeroidTV,periodDurationTV,choosenPPP,choosenPPPTV,setTV;
	private Button nextStepBtn,done;
	public static final String DATEPICKER_TAG = "datepicker";
	private PopupWindow numberPickerWindow;
	private NumberPicker numberPicker;
	private View view;
	private RelativeLayout bodyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppp_calc);

		tmpcalc = this;
		Calendar calendar = Calendar.getInstance();
		// The picker starts on today's date and delivers the chosen date to this activity through
		// onDateSet.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(CalculatePPPAty.this, calendar
				.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH), isVibrate());

		lastPeroidTV = (TextView)findViewById(R.id.lastPeriodTV);
		periodDurationTV = (TextView)findViewById(R.id.periodDurationTV);
		choosenPPP = (TextView)findViewById(R.id.choosenPPP);
		choosenPPPTV = (TextView)findViewById(R.id.choosenPPPTV);
		nextStepBtn = (Button)findViewById(R.id.nextStepBtn);
		setTV = (TextView)findViewById(R.id.setTV);
		bodyLayout = (RelativeLayout)findViewById(R.id.bodyLayout);

		//初始化显示今天日期
		lastPeroidTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
		// The initial due date uses today plus whatever cycle length the layout puts in
		// periodDurationTV, which must parse as an integer.
		choosenPPP.setText(calcPregnantPeriod());
		lastPeroidTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(isVibrate());
				// The year range is applied again on every open.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			}
		});
		periodDurationTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showNumberPicker(v);
				}catch (Exception e){
				}
			}
		});
		setTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tmpcalc = null;
				Intent intent = new Intent(CalculatePPPAty.this, SetPPPAty.class);
				CalculatePPPAty.this.startActivity(intent);
				finish();
				CalculatePPPAty.this.overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
			}
		});
		
		// After recreation the fragment manager restores a picker that was showing, but its
		// listener still points to the old activity, so it is rebound here.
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
				Intent intent = new Intent(CalculatePPPAty.this,ConfirmPPPAty.class);
				Bundle bundle = new Bundle();
				// The displayed date text goes out as the "ppp" extra; this screen is not
				// finished, so back returns to it.
				bundle.putString("ppp",(String)choosenPPP.getText());
				intent.putExtras(bundle);
				startActivity(intent);
				CalculatePPPAty.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
	}

	private boolean isVibrate(){
		return false;
	}


	/**
	 * 1.初始化numberPicker
	 * 2.关联numberPickerWindow，view和numberPicker
	 * 3.显示在屏幕中间
	 * 4.点击完成时更改ppp显示
	 * */
	private void showNumberPicker(final View parent){

		// The popup and picker are built once and reused; later calls only reconfigure and show
		// the same window.
		if (numberPickerWindow == null){
			view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.widget_custom_number_picker, null);
			numberPicker = (NumberPicker)view.findViewById(R.id.numberPicker);
			done = (Button)view.findViewById(R.id.done);
			numberPicker.setMaxValue(45);//最多显示45天
			numberPicker.setMinValue(28);//最少28天
			numberPicker.setFocusable(true);
			numberPicker.setFocusableInTouchMode(false);//不能输入,只能通过上下键和上滑下滑调
			// Width and height are in pixels, not dp.
			numberPickerWindow = new PopupWindow(view,300,500);
		}

		numberPickerWindow.setFocusable(true);
		numberPickerWindow.setOutsideTouchable(true);
		numberPickerWindow.setAnimationStyle(R.style.AnimationPreview);
		// A background drawable is set so that touches outside the popup can dismiss it.
		numberPickerWindow.setBackgroundDrawable(new BitmapDrawable());
		numberPickerWindow.showAtLocation(parent, Gravity.CENTER, 0, 100);

		// The listener is reattached on each show; it copies the picked length into
		// periodDurationTV and recomputes the date.
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (numberPickerWindow != null){
					numberPickerWindow.dismiss();
					periodDurationTV.setText(""+numberPicker.getValue());
					choosenPPP.setText(calcPregnantPeriod());
				}
			}
		});

	}

	/**
	 * 由末次月经日期和月经周期（p）推算疑似预产期：
	 * 疑似预产期 = 末次月经日期 + 280 + (p-28) 天
	 * */
	private String calcPregnantPeriod(){
		// Example: with a cycle of 30 the date moves 252 + 30 = 282 days, the same as 280 + (30 -
		// 28). If parsing fails, te keeps the current time, so today's date is returned.
		String lastPeriodDay = (String)lastPeroidTV.getText();
		Date d = new Date();
		Date te = new Date();
		int duration = Integer.parseInt((String)periodDurationTV.getText());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			System.out.println("lastp"+lastPeriodDay);
			d = simpleDateFormat.parse(lastPeriodDay);
			System.out.println(d.toLocaleString());
			te = addDay(d, 252+duration);
			System.out.println(te.toLocaleString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return simpleDateFormat.format(te);
	}

	private Date addDay(Date d,long day) {
		long time = d.getTime();
		// day is a long, so even 252 + 45 = 297 days times 86,400,000 ms stays far from overflow.
		day = day*24*60*60*1000;
		time+=day;
		return new Date(time);
	}

	/**
	 * True for any moment up to now; a picked date parses to midnight, so choosing today is
	 * accepted.
	 */
	private boolean isBeforeToday(Date d){
		long time = d.getTime() - new Date().getTime();
		return time <= 0;
	}


	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		Date d = new Date();
		try {
			// month arrives zero-based, hence the +1; for example 0 becomes 1月.
			d = new SimpleDateFormat("yyyy年MM月dd日").parse(year + "年" + (month+1) +"月" + day + "日");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		boolean b = isBeforeToday(d);
		if (b){
			String tmpD = new SimpleDateFormat("yyyy年MM月dd日").format(d);
			lastPeroidTV.setText(tmpD);
			// The result labels become visible after the first valid pick.
			choosenPPPTV.setVisibility(View.VISIBLE);
			choosenPPP.setVisibility(View.VISIBLE);
			choosenPPP.setText(calcPregnantPeriod());
		}else{
			// A future date leaves both labels unchanged and only shows a toast over bodyLayout.
			ToastUtils.showShort("末次月经日期迟于今天哦~",this,bodyLayout);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//Umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Umeng
		MobclickAgent.onResume(this);
	}
}
