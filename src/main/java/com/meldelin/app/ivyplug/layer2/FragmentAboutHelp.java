/*
 * Shows three help rows, each an included layout whose item_info text comes from a help string,
 * and opens HelpPage in Layer2 when a row is tapped. The tapped row decides the bundle_type passed
 * on: the first row sends 1, the second 3 and the third 2, so row order and type number differ.
 */
package com.meldelin.app.ivyplug.layer2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.layer.PageManager;

@SuppressLint("CutPasteId")
public class FragmentAboutHelp extends BaseFragment implements View.OnClickListener {
	private ViewGroup root;

	private PageManager mPageManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.about_help, container, false);
		initUI(root);
		return root;
	}

	private void initUI(ViewGroup root) {
		// Starts pages by the layer and page names given as strings.
		mPageManager = new PageManager(this.getActivity());

		ViewGroup vg1 = (ViewGroup) root.findViewById(R.id.include1);
		((TextView) (vg1.findViewById(R.id.item_info))).setText(getString(R.string.help_1));
		ViewGroup vg2 = (ViewGroup) root.findViewById(R.id.include2);
		((TextView) (vg2.findViewById(R.id.item_info))).setText(getString(R.string.help_2));
		ViewGroup vg3 = (ViewGroup) root.findViewById(R.id.include3);
		((TextView) (vg3.findViewById(R.id.item_info))).setText(getString(R.string.help_3));
		vg1.setOnClickListener(this);
		vg2.setOnClickListener(this);
		vg3.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Bundle localBundle = new Bundle();
		switch (v.getId()) {
		case R.id.include1:
			localBundle.putInt("bundle_type", 1);
			mPageManager.startPage(".layer.Layer2", ".layer2.HelpPage", localBundle);
			break;

		case R.id.include2:
			localBundle.putInt("bundle_type", 3);
			mPageManager.startPage(".layer.Layer2", ".layer2.HelpPage", localBundle);
			break;

		case R.id.include3:
			localBundle.putInt("bundle_type", 2);
			mPageManager.startPage(".layer.Layer2", ".layer2.HelpPage", localBundle);
			break;

		// Any other view opens the help page with an empty bundle, so no bundle_type is set.
		default:
			mPageManager.startPage(".layer.Layer2", ".layer2.HelpPage", localBundle);
			break;
		}
	}
}
