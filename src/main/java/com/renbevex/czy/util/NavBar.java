/*
 * Adds click handling and text and visibility setters to navigation-bar views that must already be
 * in the activity's layout, since the constructor finds each one by id and attaches its listener.
 * Clicks on the back area and on the title views go to handleClickLeft, which calls the activity
 * as a ClickLeftListener or else finishes it. Right clicks go either to the activity, if it
 * implements ClickRightListener, or to the listener passed to the second constructor.
 * setLeftTitle, setRightTitle, showLeft and getRightTextView use fields that only the first
 * constructor assigns.
 */
package com.renbevex.czy.util;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.norlalin.easy.R;

public class NavBar {

	public RelativeLayout rlLeft;
	public TextView tvLeft;
	public TextView title;
	public TextView tvRight;
	public TextView tvTitle;
	public ImageView ivRight;

	public Activity activity;

	/**
	 * Finds all six views. The back area, nav_title_tv and nav_set_title all lead to the left
	 * action, the left text leads to handleClickLeftText, and both the right text and the right
	 * image lead to handleClickRight.
	 */
	public NavBar(Activity activity) {
		this.activity = activity;

		// The 0 is the status-bar alpha argument that StatusBarUtil.setColor takes, passed with
		// the app_blue colour.
		StatusBarUtil.setColor(activity,
				activity.getResources().getColor(R.color.app_blue), 0);
		rlLeft = activity.findViewById(R.id.layout_back);
		rlLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeft();
			}
		});

		tvTitle = activity.findViewById(R.id.nav_title_tv);
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeft();
			}
		});

		title = activity.findViewById(R.id.nav_set_title);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeft();
			}
		});

		ivRight = activity.findViewById(R.id.nav_right_iv);

		tvLeft = activity.findViewById(R.id.title_left);
		tvRight = activity.findViewById(R.id.title_right);
		tvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeftText();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickRight();
			}
		});
		ivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickRight();
			}
		});
	}

	/**
	 * Leaves the status bar untouched and attaches no click to nav_title_tv. It never looks up
	 * tvLeft or tvRight. The right image calls rightListener directly instead of checking the
	 * activity's type.
	 */
	public NavBar(Activity activity, final ClickRightListener rightListener) {
		this.activity = activity;
		rlLeft = activity.findViewById(R.id.layout_back);
		rlLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeft();
			}
		});

		title = activity.findViewById(R.id.nav_set_title);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickLeft();
			}
		});

		tvTitle = activity.findViewById(R.id.nav_title_tv);

		ivRight = activity.findViewById(R.id.nav_right_iv);
		ivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickRight(rightListener);
			}
		});
	}

	/**
	 * An activity that implements ClickLeftListener replaces the default action, so finish is
	 * called only when it does not.
	 */
	private void handleClickLeft() {

		if (activity instanceof ClickLeftListener) {
			((ClickLeftListener) activity).onLeftClick();
		} else {
			activity.finish();
		}
	}

	/**
	 * Has no fallback: if the activity does not implement ClickLeftTextListener, tapping the left
	 * text does nothing.
	 */
	private void handleClickLeftText() {
		if (activity instanceof ClickLeftTextListener) {
			((ClickLeftTextListener) activity).onLeftClick();
		}
	}

	private void handleClickLeft(ClickLeftTextListener listener) {
		listener.onLeftClick();
	}

	/**
	 * Does nothing unless the activity implements ClickRightListener.
	 */
	private void handleClickRight() {
		if (activity instanceof ClickRightListener) {
			((ClickRightListener) activity).onClick();
		}
	}

	/**
	 * Calls the listener with no null check, so a null rightListener throws on the first tap.
	 */
	private void handleClickRight(ClickRightListener listener) {
		listener.onClick();
	}

	public ImageView getRightImageView() {
		return ivRight;
	}

	public TextView getRightTextView() {
		return tvRight;
	}

	public TextView getTitleTextView() {
		return tvTitle;
	}

	public void hideLeft() {
		rlLeft.setVisibility(View.GONE);
	}

	public void hideRight() {
		ivRight.setVisibility(View.GONE);
	}

	/**
	 * A null string changes nothing. The text label and the back area replace each other, and
	 * showLeft swaps them back.
	 */
	public void setLeftTitle(String str) {
		if (str == null) {
			return;
		}
		tvLeft.setText(str);
		tvLeft.setVisibility(View.VISIBLE);

		rlLeft.setVisibility(View.GONE);
	}

	/**
	 * Values of zero or less are ignored, since valid resource ids are positive.
	 */
	public void setRight(int nResId) {
		if (nResId <= 0) {
			return;
		}
		ivRight.setImageResource(nResId);
	}

	public void setRightTitle(String str) {
		if (str == null) {
			return;
		}
		tvRight.setText(str);
	}

	public void setTitle(int nResId) {
		if (nResId <= 0) {
			return;
		}
		// setText(int) loads the string resource with this id rather than showing the number.
		tvTitle.setText(nResId);
	}

	public void setTitle(String str) {
		if (str == null) {
			return;
		}
		tvTitle.setText(str);
	}

	public void showLeft() {
		rlLeft.setVisibility(View.VISIBLE);
		tvLeft.setVisibility(View.GONE);
	}

	public void showRight() {
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * ClickLeftListener and ClickLeftTextListener both declare onLeftClick, so an activity that
	 * implements both gets one method for the back area and the left text.
	 */
	public interface ClickLeftListener {
		void onLeftClick();
	}

	public interface ClickLeftTextListener {
		void onLeftClick();
	}

	public interface ClickRightListener {
		void onClick();
	}

}
