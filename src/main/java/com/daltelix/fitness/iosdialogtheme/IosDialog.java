/*
 * Builds and shows a bottom action sheet. setSheetItems sets the choices. show lays out one styled
 * row per item, then a cancel row, in a new Dialog. A tap on an item row dismisses the dialog,
 * then passes that item's id to the listener. The cancel row only dismisses. Each call to show
 * builds a new dialog from the current item list.
 */
package com.daltelix.fitness.iosdialogtheme;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet at the bottom of the screen: one row per SheetItem and a cancel row. Choosing a
 * row closes the sheet and reports the item's id.
 */
public class IosDialog {

	public interface OnMyItemClickListner {
		void onClickItem(int which);
	}

	private Context mContext;
	private OnMyItemClickListner mListener;
	private List<SheetItem> mItems = new ArrayList<SheetItem>();

	public IosDialog(Context context, OnMyItemClickListner listener) {
		mContext = context;
		mListener = listener;
	}

	public void setSheetItems(List<SheetItem> items) {
		mItems = items;
	}

	private TextView addRow(LinearLayout parent, String text) {
		TextView row = new TextView(mContext);
		row.setText(text);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(mContext.getResources().getColor(R.color.blue));
		row.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		// 14 dp turned into pixels; at density 2.0 the padding is 28 px.
		int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 1 px top margin leaves a thin gap above every row, the first included.
		lp.setMargins(0, 1, 0, 0);
		parent.addView(row, lp);
		return row;
	}

	public void show() {
		final Dialog dialog = new Dialog(mContext, R.style.spinner);
		LinearLayout sheet = new LinearLayout(mContext);
		sheet.setOrientation(LinearLayout.VERTICAL);
		for (final SheetItem item : mItems) {
			addRow(sheet, item.name).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The id reported is the SheetItem's own id, not the row's position in the
					// sheet.
					mListener.onClickItem(item.id);
				}
			});
		}
		addRow(sheet, "取消").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(sheet);
		// Gravity and full-width layout are set on the window after the content, so the sheet sits
		// across the bottom of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
