// Stand-in for the city picker widget's CityPicker: the app only uses its OnChangeListener, the
// callback that receives the picked city as text.
package com.widget.citys.impl;

public class CityPicker {

	public interface OnChangeListener {
		void onChange(String result);
	}
}
