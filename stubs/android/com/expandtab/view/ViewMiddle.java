// Stand-in for the expandtab library's ViewMiddle: the filter drop-down's content, two groups
// of tappable rows side by side (sex: 不限/男/女, and one row per course type) that report the
// chosen row.
package com.expandtab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.model.SecondLevelMenu;

import java.util.List;

/**
 * Builds two columns side by side, each opening with a grey header and followed by tappable rows.
 * The left column always holds the three fixed rows of SEX_ROWS, which report their index. The
 * right column holds one row per non-null course type, which reports that type's typeId. A tap
 * calls getValue with the group index, that number and the row's text, but only once a listener
 * has been set. refresh clears and rebuilds both columns.
 */
public class ViewMiddle extends LinearLayout {

	public interface OnSelectListener {
		void getValue(int groupIndex, int childposition, String showText);
	}

	/** Group 0 reports the row position (0 any, 1 male, 2 female); group 1 the course type id. */
	private static final int GROUP_SEX = 0;
	private static final int GROUP_COURSE = 1;
	private static final String[] SEX_ROWS = { "不限", "男", "女" };

	private static final int ROW_HEIGHT_DP = 48;
	private static final int PADDING_DP = 16;
	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_HEADER_TEXT = 0xFF888888;
	private static final int COLOR_HEADER_BG = 0xFFF2F2F2;
	private static final int COLOR_PRESSED = 0xFFE0E0E0;

	private OnSelectListener mOnSelectListener;
	private final LinearLayout mSexColumn;
	private final LinearLayout mCourseColumn;

	public ViewMiddle(Context context, List<SecondLevelMenu.BasicCourseType> types) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		mSexColumn = new LinearLayout(context);
		mSexColumn.setOrientation(VERTICAL);
		addView(mSexColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mCourseColumn = new LinearLayout(context);
		mCourseColumn.setOrientation(VERTICAL);
		addView(mCourseColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		refresh(types);
	}

	/**
	 * Rebuilds the rows: the sex group in the left column, one row per course type in the right.
	 * A null list gives an empty course group.
	 */
	public void refresh(List<SecondLevelMenu.BasicCourseType> types) {
		mSexColumn.removeAllViews();
		mCourseColumn.removeAllViews();
		addHeader(mSexColumn, "性别");
		for (int i = 0; i < SEX_ROWS.length; i++) {
			addRow(mSexColumn, GROUP_SEX, i, SEX_ROWS[i]);
		}
		addHeader(mCourseColumn, "课程");
		if (types != null) {
			for (SecondLevelMenu.BasicCourseType type : types) {
				if (type != null)
					addRow(mCourseColumn, GROUP_COURSE, type.typeId, type.courseName);
			}
		}
	}

	public void setOnSelectListener(OnSelectListener l) {
		mOnSelectListener = l;
	}

	private void addHeader(LinearLayout column, String title) {
		TextView header = new TextView(getContext());
		header.setText(title);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		header.setTextColor(COLOR_HEADER_TEXT);
		header.setBackgroundColor(COLOR_HEADER_BG);
		int padding = dp(PADDING_DP);
		header.setPadding(padding, dp(6), padding, dp(6));
		column.addView(header, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void addRow(LinearLayout column, final int groupIndex, final int childPosition, final String text) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.setTextColor(COLOR_TEXT);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinHeight(dp(ROW_HEIGHT_DP));
		row.setPadding(dp(PADDING_DP), 0, dp(PADDING_DP), 0);
		row.setBackground(rowBackground());
		row.setClickable(true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListener != null)
					mOnSelectListener.getValue(groupIndex, childPosition, text);
			}
		});
		column.addView(row, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private StateListDrawable rowBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(COLOR_PRESSED));
		background.addState(new int[] {}, new ColorDrawable(Color.WHITE));
		return background;
	}
}
