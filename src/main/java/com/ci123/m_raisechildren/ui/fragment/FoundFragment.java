/*
 * Runs a two-tab header that switches the R.id.bodyLayout area between a trial list and a box
 * page, each a child fragment created on first use with a URL argument. onCreateView binds the
 * views, wires the click listeners and opens the trial tab. changeToTrial and changeToBox then
 * record page, slide the highlight bar, let only the other tab take clicks, and add or show and
 * hide the fragments in one transaction. refreshPage passes through to the trial fragment only
 * while page is 0.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;

import java.lang.reflect.Field;

public class FoundFragment extends BaseFragment {

    @InjectView(R.id.nav1)
    TextView navTrial;
    @InjectView(R.id.nav2)
    TextView navBox;
    @InjectView(R.id.nav_in_bg)
    TextView navBg;
    @InjectView(R.id.mineBtn)
    Button mineBtn;

    /**
     * 0 while the trial tab is current and 1 for the box tab; refreshPage reads it.
     */
    private int page = 0;

    /**
     * Each stays null until its tab is first opened, then is reused with show and hide.
     */
    private BoxFragment boxFragment;
    private TrialFragment trialFragment;

    /**
     * Opens TrialAty on a list URL built from the app version, with request code 2;
     * onActivityResult only passes the result to the superclass.
     */
    private View.OnClickListener mineTxtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent it = new Intent(getActivity(), TrialAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://m.parentapp.example/"
                    + GlobalApp.getInstance().getVersion() + "/shiyong/mylist.php");
            it.putExtras(bundle);
            startActivityForResult(it, 2);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    };

    private View.OnClickListener navBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            changeToBox();
        }
    };

    private View.OnClickListener navTrialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            changeToTrial();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, null);
        // Must come before the setOnClickListener calls, which would otherwise dereference null
        // fields.
        ButterKnife.inject(this, view);

        navBox.setOnClickListener(navBoxClickListener);
        navTrial.setOnClickListener(navTrialClickListener);
        mineBtn.setOnClickListener(mineTxtClickListener);

        // The trial tab is the one shown first, so the mine button starts visible.
        changeToTrial();

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Nulls the support Fragment's private mChildFragmentManager through reflection; if
            // the library has no such field or refuses access, detaching fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


	private void changeToBox() {

        page = 1;

		// The transaction goes to the host's fragment manager, not a child manager, and targets
		// bodyLayout.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		headNavAnimation(1);

		// The selected tab loses its listener, so tapping it again does not rerun the switch and
		// its animation.
		navBox.setOnClickListener(null);
		navTrial.setOnClickListener(navTrialClickListener);
		navBox.setTextColor(getResources().getColor(R.color.nav_selected));
		navTrial.setTextColor(getResources().getColor(R.color.new_head_bg));

		// The first visit adds a new fragment without hiding the other one; later visits hide and
		// show instead.
		if (boxFragment == null) {
			boxFragment = new BoxFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://m.parentapp.example/box/indexv4.php");
			boxFragment.setArguments(bundle);

			fragmentTransaction.add(R.id.bodyLayout, boxFragment);
			fragmentTransaction.commit();
		} else {

            // isAdded guards the hide, since the trial fragment may exist without being attached
            // to the manager.
            if (trialFragment != null && trialFragment.isAdded()) {
                fragmentTransaction.hide(trialFragment);
            }

			fragmentTransaction.show(boxFragment);
			fragmentTransaction.commit();
		}

        // The mine button belongs to the trial tab only.
        mineBtn.setVisibility(View.GONE);

	}

	private void changeToTrial() {

        page = 0;

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		headNavAnimation(0);

		navTrial.setOnClickListener(null);
		navBox.setOnClickListener(navBoxClickListener);
		navBox.setTextColor(getResources().getColor(R.color.new_head_bg));
		navTrial.setTextColor(getResources().getColor(R.color.nav_selected));

		// The trial URL embeds the app version, so it is fixed when the fragment is first created.
		if (trialFragment == null) {
			trialFragment = new TrialFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://m.parentapp.example/"
					+ GlobalApp.getInstance().getVersion() + "/shiyong/list.php");
			trialFragment.setArguments(bundle);

			fragmentTransaction.add(R.id.bodyLayout, trialFragment);
			fragmentTransaction.commit();
		} else {

            if (boxFragment != null && boxFragment.isAdded()) {
                fragmentTransaction.hide(boxFragment);
            }

            fragmentTransaction.show(trialFragment);
			fragmentTransaction.commit();
		}

        mineBtn.setVisibility(View.VISIBLE);

	}

	/**
	 * Slides navBg by its own width: box 1 moves it from 0 to 1 width (toward the box tab), and
	 * any other value moves it back from 1 to 0. For a 120 px bar, switching to box moves it 0 to
	 * 120 px over 150 ms.
	 */
	private void headNavAnimation(int box) {

        TranslateAnimation anim;
        float fromX;
        float toX;

        if (box == 1) {
            fromX = 0f;
            toX = 1f;
        } else {
            fromX = 1f;
            toX = 0f;
        }

        anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

		anim.setDuration(150);
		// Fill after keeps the bar at its end offset when the animation stops, instead of jumping
		// back to its layout position.
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		navBg.startAnimation(anim);

	}

    public void refreshPage() {
        // Does nothing while the box tab is current or before the trial fragment exists.
        if (trialFragment != null && page == 0) {
            trialFragment.refreshPage();
        }
    }

}
