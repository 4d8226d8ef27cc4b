package com.daltelix.fitness.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.CoursePhotos;

/**
 * The coach's personal photos. The URLs may come before the view exists; they are kept and shown
 * when it is made.
 */
public class FragmentPersonalShow extends Fragment {

	private String[] mUrls;
	private CoursePhotos<String> mPhotos;

	public void setCourseUrls(String[] urls) {
		mUrls = urls;
		if (mPhotos != null) {
			mPhotos.refresh(urls);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_show, container, false);
		mPhotos = new CoursePhotos<String>(getActivity(), view, mUrls);
		return view;
	}
}
