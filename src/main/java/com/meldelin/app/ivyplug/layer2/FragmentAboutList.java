package com.meldelin.app.ivyplug.layer2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.basepage.BaseFragment;

/**
 * 关于页的列表：第 n 行（从 1 开始）点击时回调 onItemSelect(n)
 */
public class FragmentAboutList extends BaseFragment implements View.OnClickListener {
	private OnItemSelectListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.about_list, container, false);
		for (int i = 0; i < root.getChildCount(); i++) {
			root.getChildAt(i).setOnClickListener(this);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onItemSelect(((ViewGroup) v.getParent()).indexOfChild(v) + 1);
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mListener = listener;
	}

	public interface OnItemSelectListener {
		void onItemSelect(int index);
	}
}
