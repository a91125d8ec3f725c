/*
 * Shows the users who hold authority over one device, with a tip instead of the list when it is
 * empty. Entries come in through refresh, which changes the list the adapter already holds.
 * Clicking a row's recover view opens a confirmation dialog. On OK the row's user goes to
 * Listener.deleteUserAuthority. The list is written to saved state and read back in onCreateView.
 */
package com.meldelin.app.ivyplug.layer3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.UserAuthorityListAdapter;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.lib.device.entity.device.UserAuthorityResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentInvitedList extends BaseFragment implements View.OnClickListener {

	public FragmentInvitedList() {
		super();
	}

	private static FragmentInvitedList instance;

	/**
	 * Each call makes a new fragment, but the device lives in a static field shared by all
	 * instances, so the last call's device applies to every one.
	 */
	public static FragmentInvitedList getInstance(Device d) {
		instance = new FragmentInvitedList();
		mDevice = d;
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private static final String TAG = FragmentInvitedList.class.getSimpleName();
	private UserAuthorityListAdapter adapter;
	private ViewGroup root;
	/**
	 * Owned here and handed to the adapter in initUI; refresh changes this same object in place so
	 * the adapter sees new rows, so the reference must not be replaced after initUI.
	 */
	private List<UserAuthorityResult> list;
	private ListView layoutDataList;
	private static Device mDevice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.page_auth_user_list, container, false);
		// The saved list is restored before initUI, which only creates an empty list when none
		// exists.
		if (savedInstanceState != null) {
			list = (List<UserAuthorityResult>) savedInstanceState.getSerializable(BUNDLE_LIST);
		}
		initUI(root);
		return root;
	}

	private final String BUDNLE_DEVICE = "bundle_device";
	private final String BUNDLE_LIST = "bundle_list";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUDNLE_DEVICE, mDevice);
		outState.putSerializable(BUNDLE_LIST, (Serializable) list);
	}

	private void initUI(ViewGroup root) {
		if (list == null) {
			list = new ArrayList<UserAuthorityResult>();
		}
		layoutDataList = (ListView) root.findViewById(R.id.lst_auth_user_list);
		adapter = new UserAuthorityListAdapter(list, getActivity());
		adapter.setClickListener(this);
		layoutDataList.setAdapter(adapter);
		// An empty list shows the "no user" tip until refresh brings entries.
		if (list.size() <= 0) {
			root.findViewById(R.id.invite_tip_no_user).setVisibility(View.VISIBLE);
			layoutDataList.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs onCreateView to have run, since it uses list, root and adapter. It replaces the
	 * contents with a copy of the argument; a null or empty argument leaves the list empty, shows
	 * the tip and hides the ListView.
	 */
	public void refresh(final List<UserAuthorityResult> list) {
		if (!this.list.isEmpty()) {
			this.list.clear();
		}
		if (list != null) {
			this.list.addAll(list);
		}
		if (this.list.size() <= 0) {
			root.findViewById(R.id.invite_tip_no_user).setVisibility(View.VISIBLE);
			layoutDataList.setVisibility(View.GONE);
		} else {
			root.findViewById(R.id.invite_tip_no_user).setVisibility(View.GONE);
			layoutDataList.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recover_user_authority:
			Object tag = v.getTag();
			// Only a clicked view whose tag is a UserAuthorityResult starts a removal.
			if (tag instanceof UserAuthorityResult) {
				UserAuthorityResult user = (UserAuthorityResult) tag;
				deleteUserAuthority(user);
			}
			break;
		default:
			break;
		}
	}

	private Listener mListener;

	public interface Listener {
		public void deleteUserAuthority(UserAuthorityResult user);
	}

	public void setLIstener(Listener listener) {
		this.mListener = listener;
	}

	private void deleteUserAuthority(final UserAuthorityResult user) {
		String tipName = "";
		if (user.getUserName() != null) {
			tipName = user.getUserName();
		} else {
			tipName = user.getMobile();
		}
		// Cancel only dismisses the dialog. OK passes the captured user to the listener, and does
		// nothing if no listener was set.
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.invite_tip)).setMessage(getString(R.string.invite_is_cancel))
				.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.deleteUserAuthority(user);
						}
					}
				}).show();
	}
}
