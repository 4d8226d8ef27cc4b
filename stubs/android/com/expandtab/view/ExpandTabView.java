// Stand-in for the expandtab library's ExpandTabView: a row of toggle buttons, each opening its
// own drop-down view in a pop-up below the row that holds the toggles, as wide as that row;
// clicking an open toggle, a choice (through the caller) or back closes it again.
package com.expandtab.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}

	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_CHOSEN = 0xFF1976D2;

	private FrameLayout mViewContainer;
	private PopupWindow mPopupWindow;
	private final List<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private final List<View> mViews = new ArrayList<View>();
	/** Index of the view shown below the toggles, or -1. */
	private int mShowingPosition = -1;
	private OnButtonClickListener mOnButtonClickListener;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Hides the shown view, if any, and unchecks the toggles. Returns whether a view was hidden.
	 */
	public boolean onPressBack() {
		boolean wasShowing = mShowingPosition >= 0;
		hideViews();
		return wasShowing;
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	/**
	 * Marks all toggles selected or not, for their look.
	 */
	public void setToggleButtnSelectState(boolean state) {
		for (ToggleButton button : mToggleButtons) {
			button.setSelected(state);
		}
	}

	/**
	 * One toggle per text, side by side, and for each the view of the same index, shown in the
	 * pop-up when its toggle is clicked. height is the toggles' height in px; 0 or less wraps the
	 * text.
	 */
	public void setValue(List<String> texts, List<View> views, int height) {
		hideViews();
		removeAllViews();
		mViewContainer.removeAllViews();
		mToggleButtons.clear();
		mViews.clear();

		if (texts != null) {
			for (int i = 0; i < texts.size(); i++) {
				addView(createToggle(texts.get(i), i),
						new LinearLayout.LayoutParams(0, height > 0 ? height : LayoutParams.WRAP_CONTENT, 1f));
			}
		}
		if (views != null) {
			for (View view : views) {
				if (view != null && view.getParent() instanceof ViewGroup)
					((ViewGroup) view.getParent()).removeView(view);
				mViews.add(view);
				if (view != null) {
					view.setVisibility(View.GONE);
					mViewContainer.addView(view, new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	/** A toggle drawn as its label alone, blue while checked or selected, so it fits the row. */
	private ToggleButton createToggle(String text, final int position) {
		ToggleButton button = new ToggleButton(getContext());
		button.setTextOn(text);
		button.setTextOff(text);
		button.setChecked(false);
		button.setText(text);
		button.setBackground(null);
		button.setPadding(0, 0, 0, 0);
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked },
				{ android.R.attr.state_selected }, {} }, new int[] { COLOR_CHOSEN, COLOR_CHOSEN, COLOR_TEXT }));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onToggleClicked(position);
			}
		});
		mToggleButtons.add(button);
		return button;
	}

	private void hideViews() {
		mPopupWindow.dismiss();
		for (View view : mViews) {
			if (view != null)
				view.setVisibility(View.GONE);
		}
		for (ToggleButton button : mToggleButtons) {
			button.setChecked(false);
		}
		mShowingPosition = -1;
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mViewContainer = new FrameLayout(context);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(mViewContainer);
		mPopupWindow = new PopupWindow(scroll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the view of this toggle (hiding any other), or hides it if it was showing, then
	 * tells the listener.
	 */
	private void onToggleClicked(int position) {
		if (mShowingPosition == position)
			hideViews();
		else
			showView(position);
		if (mOnButtonClickListener != null)
			mOnButtonClickListener.onClick(position);
	}

	/**
	 * Shows the pop-up under the row holding the toggles, over what lies below it, as high as its
	 * rows or as the room below the row (then it scrolls).
	 */
	private void showView(int position) {
		for (int i = 0; i < mViews.size(); i++) {
			View view = mViews.get(i);
			if (view != null)
				view.setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < mToggleButtons.size(); i++) {
			mToggleButtons.get(i).setChecked(i == position);
		}
		View row = getParent() instanceof View ? (View) getParent() : this;
		mViewContainer.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPopupWindow.setHeight(Math.min(mViewContainer.getMeasuredHeight(), mPopupWindow.getMaxAvailableHeight(row)));
		if (mPopupWindow.isShowing())
			mPopupWindow.update(row, row.getWidth(), mPopupWindow.getHeight());
		else
			mPopupWindow.showAsDropDown(row);
		mShowingPosition = position;
	}
}
