// Stand-in for the expandtab library's ExpandTabView: a row of toggle buttons, each opening its
// own drop-down view below the row; clicking an open toggle (or back) closes it again.
package com.expandtab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}

	private LinearLayout mToggleRow;
	private FrameLayout mViewContainer;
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
	 * One toggle per text, in a row, and below the row the view of the same index, hidden until
	 * its toggle is clicked. height is the toggles' height in px; 0 or less wraps the text.
	 */
	public void setValue(List<String> texts, List<View> views, int height) {
		mToggleRow.removeAllViews();
		mViewContainer.removeAllViews();
		mToggleButtons.clear();
		mViews.clear();
		mShowingPosition = -1;
		mViewContainer.setVisibility(View.GONE);

		if (texts != null) {
			for (int i = 0; i < texts.size(); i++) {
				mToggleRow.addView(createToggle(texts.get(i), i),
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

	private ToggleButton createToggle(String text, final int position) {
		ToggleButton button = new ToggleButton(getContext());
		button.setTextOn(text);
		button.setTextOff(text);
		button.setChecked(false);
		button.setText(text);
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
		for (View view : mViews) {
			if (view != null)
				view.setVisibility(View.GONE);
		}
		mViewContainer.setVisibility(View.GONE);
		for (ToggleButton button : mToggleButtons) {
			button.setChecked(false);
		}
		mShowingPosition = -1;
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mToggleRow = new LinearLayout(context);
		mToggleRow.setOrientation(HORIZONTAL);
		addView(mToggleRow, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewContainer = new FrameLayout(context);
		mViewContainer.setVisibility(View.GONE);
		addView(mViewContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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

	private void showView(int position) {
		for (int i = 0; i < mViews.size(); i++) {
			View view = mViews.get(i);
			if (view != null)
				view.setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < mToggleButtons.size(); i++) {
			mToggleButtons.get(i).setChecked(i == position);
		}
		mViewContainer.setVisibility(View.VISIBLE);
		mShowingPosition = position;
	}
}
