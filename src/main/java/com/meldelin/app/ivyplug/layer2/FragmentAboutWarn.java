package com.meldelin.app.ivyplug.layer2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.basepage.BaseFragment;

/**
 * 免责声明：静态文字
 */
public class FragmentAboutWarn extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about_warn, container, false);
	}
}
