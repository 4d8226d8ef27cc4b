/*
 * Builds the top bar of each screen from view_titlebar: the left side shows the back button or the
 * left action, the middle the title, and the right a custom action with a drawable or text.
 * showBackButton and showSpinnerButton each hide the other left-side view. The back button's
 * listener reads mBackAction at click time, so a later setBackAction call still changes what it
 * does.
 */
package com.daltelix.fitness.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;

/**
 * The bar drawn at the top of every screen: a back button or a spinner-like action on the left,
 * the title in the middle and a custom action (image or text) on the right.
 */
public class TitleBar extends RelativeLayout {

	/**
	 * Values for setBackAction; any other value, BACK_TAB_PAGE included, leaves the back button
	 * doing nothing.
	 */
	public static final int BACK_FINISH = 0;
	public static final int BACK_POP_FRAGMENT = 1;
	public static final int BACK_TAB_PAGE = 2;

	private TextView mBackButton;
	private TextView mLeftAction;
	private TextView mTitle;
	private TextView mRightAction;
	private int mBackAction = BACK_FINISH;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_titlebar, this);
		setBackgroundColor(getResources().getColor(R.color.blue));
		mBackButton = (TextView) findViewById(R.id.titlebar_back);
		mLeftAction = (TextView) findViewById(R.id.titlebar_left_action);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mRightAction = (TextView) findViewById(R.id.titlebar_right_action);
		initBackAction();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void showBackButton(int drawableId, String text) {
		showBackButton(getResources().getDrawable(drawableId), text);
	}

	public void showBackButton(int drawableId, int textId) {
		showBackButton(drawableId, getResources().getString(textId));
	}

	/**
	 * The left action is hidden first, so only the back button shows on the left.
	 */
	public void showBackButton(Drawable drawable, String text) {
		mLeftAction.setVisibility(View.GONE);
		mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mBackButton.setText(text);
		mBackButton.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		mBackButton.setVisibility(View.GONE);
		mLeftAction.setVisibility(View.GONE);
	}

	/**
	 * What the back button does: BACK_FINISH closes the screen, BACK_POP_FRAGMENT pops the top
	 * fragment, BACK_TAB_PAGE (a main tab) does nothing.
	 */
	public void setBackAction(int action) {
		mBackAction = action;
	}

	public void initBackAction() {
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getContext() must be an Activity to finish and a FragmentActivity to pop, as it
				// is when BaseActivity makes the bar.
				if (mBackAction == BACK_FINISH) {
					((Activity) getContext()).finish();
				} else if (mBackAction == BACK_POP_FRAGMENT) {
					((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	/**
	 * Shows text in the left action, with the drawable on its right (or left) side.
	 */
	public void showSpinnerButton(String text, int drawableId, boolean drawableOnRight) {
		Drawable drawable = getResources().getDrawable(drawableId);
		mBackButton.setVisibility(View.GONE);
		mLeftAction.setText(text);
		mLeftAction.setCompoundDrawablesWithIntrinsicBounds(drawableOnRight ? null : drawable, null,
				drawableOnRight ? drawable : null, null);
		mLeftAction.setVisibility(View.VISIBLE);
	}

	public void hideSpinnerButton() {
		mLeftAction.setVisibility(View.GONE);
	}

	/**
	 * Both getters return the views themselves, so callers can set click listeners or text on them
	 * directly.
	 */
	public TextView getLCustomAction() {
		return mLeftAction;
	}

	public TextView getRCustomAction() {
		return mRightAction;
	}

	public void showCustomAction_Image(int drawableId) {
		// The text is cleared so only the drawable shows; showCustomAction_Text clears the
		// drawables in turn, so whichever is called last decides what the right action shows.
		mRightAction.setText("");
		mRightAction.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(drawableId), null);
		mRightAction.setVisibility(View.VISIBLE);
	}

	public void showCustomAction_Text(String text) {
		mRightAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mRightAction.setText(text);
		mRightAction.setVisibility(View.VISIBLE);
	}

	public void hideCustomAction() {
		mRightAction.setVisibility(View.GONE);
	}
}
