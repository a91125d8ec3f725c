/*
 * Lists invitations for plug devices in a pull-to-refresh list and lets the user accept one.
 * Requests go through IDeviceManager, whose results reach handleMessage: 1017 carries a page of
 * invites and 1019 the reply to an accept. A first-page result replaces the list, and later pages
 * are appended, each sorted newest first. A successful accept broadcasts a main-page refresh and
 * finishes the activity.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.adapter.AuthInviteListAdapter;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.lib.device.entity.device.AuthResponseAction;
import com.meldelin.app.lib.device.entity.device.AuthorityStatus;
import com.meldelin.app.lib.device.entity.device.DeviceType;
import com.meldelin.app.lib.device.entity.device.GetInviteEventListResult;
import com.meldelin.app.lib.device.entity.device.InviteInfo;
import com.meldelin.app.lib.device.entity.device.ResponseAuthorityAcceptResult;
import com.meldelin.app.lib.device.manager.IDeviceManager;
import com.meldelin.app.lib.device.manager.impl.DeviceManagerImpl;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshBase;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentAboutInvite extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener {
	protected static final int HANDLER_END_LOADING = 997;
	private PullToRefreshListView eventList;
	private ListView mListView;
	private ViewGroup root;
	private AuthInviteListAdapter adapter;
	private ArrayList<InviteInfo> list;
	private int currentPage = 1;
	/**
	 * Set by handleList: true when the last page held exactly 10 invites.
	 */
	private boolean isEnalbeLoadNextPage = true;
	private IDeviceManager deviceManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.page_invite_list, container, false);
		initUI(root);
		return root;
	}

	private void initUI(ViewGroup root) {
		deviceManager = new DeviceManagerImpl(mHandler);
		eventList = (PullToRefreshListView) root.findViewById(R.id.lst_invite_msg);
		mListView = eventList.getRefreshableView();
		eventList.setOnRefreshListener(this);
		list = new ArrayList<>();
		adapter = new AuthInviteListAdapter(getActivity(), list, this);
		mListView.setAdapter(adapter);
		// Loads only when GlobalData reports a server bind; otherwise a tip is shown and the list
		// stays empty.
		if (GlobalData.isServerBind()) {
			mWaitDialog.show();
			reloadList(false);
		} else {
			showMessage(getString(R.string.connect_internet));
		}

	}

	/**
	 * @param cache
	 *            是否加载缓存数据,true从缓存中加载,false强制从服务器端请求数据
	 */
	private void reloadList(boolean cache) {
		// Pages hold 10 invites, the same size handleList checks against.
		deviceManager.getInviteEventList(currentPage, 10, null, cache, DeviceType.TYPE_PLUG);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1017:
			handleList(msg);
			onRefreshComplete();
			break;

		case 1019:
			handleAgree(msg);
			break;
		}

	}

	private void handleAgree(Message msg) {
		Object obj = msg.obj;
		if (obj instanceof ResponseAuthorityAcceptResult) {
			ResponseAuthorityAcceptResult result = (ResponseAuthorityAcceptResult) obj;
			if (result.isOK()) {
				showMessage(getString(R.string.invite_updateing));
				refresh();
				// Broadcasts the refresh action before finishing, so receivers of that action can
				// reload.
				getActivity().sendBroadcast(new Intent("mainpage.refresh.agress"));
				getActivity().finish();
			} else {
				mWaitDialog.dismiss();
			}

			// Shows a second message after the first: the success text, or the failure text
			// followed by the result code.
			showMessage(result.isOK() ? getString(R.string.invite_update) : (getString(R.string.invite_update_false) + result
					.getResultCode()));
		}
	}

	private void handleList(Message msg) {
		mWaitDialog.dismiss();
		Object obj = msg.obj;
		if (obj instanceof GetInviteEventListResult) {
			GetInviteEventListResult result = (GetInviteEventListResult) obj;
			if (!result.isOK()) {
				showErrorMessage(result.getResultCode());
				return;
			}

			// A reported page number above 1 advances currentPage. Otherwise the result counts as
			// the first page and replaces the list; for example, pageNum 1 clears the list, then
			// adds the new invites.
			if (null != result.getPageInfo() && result.getPageInfo().getPageNum() > 1) {
				currentPage++;
			} else {
				if (!list.isEmpty()) {
					list.clear();
				}
			}
			if (result.getInviteList() != null) {
				List<InviteInfo> onePage = result.getInviteList();
				// For example, 7 invites mark that no next page is expected, while exactly 10
				// allow one.
				if (10 != onePage.size()) {
					isEnalbeLoadNextPage = false;
				} else {
					isEnalbeLoadNextPage = true;
				}
				Collections.sort(onePage, new Comparator<InviteInfo>() {
					@Override
					public int compare(InviteInfo arg0, InviteInfo arg1) {
						// Comparing arg1 to arg0 sorts by create time in descending order.
						return arg1.getCreate_time().compareTo(arg0.getCreate_time());
					}
				});
				list.addAll(onePage);
			}
			adapter.notifyDataSetChanged();
		}
		// A nonzero arg2 shows the connect-to-internet tip.
		if (msg.arg2 != 0) {
			showMessage(getString(R.string.connect_internet));
		}
	}

	public void onRefreshComplete() {
		eventList.onRefreshComplete();
		// Ends the refresh, then cycles the mode through DISABLED and back to PULL_FROM_START.
		eventList.setMode(PullToRefreshBase.Mode.DISABLED);
		eventList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_auth_msg_action == v.getId()) {
			Object tag = v.getTag();
			if (tag instanceof InviteInfo) {
				InviteInfo result = (InviteInfo) tag;
				// Only invites whose display status is STATUS_ACCREDIT can be accepted; the reply
				// arrives as 1019.
				if (AuthorityStatus.STATUS_ACCREDIT == result.getDisplayStatus()) {
					mWaitDialog.show();
					deviceManager.responseAuthority(result.getInvite_id(), AuthResponseAction.RESPONSE_ACCEPT);
				}
			}
		} else if (R.id.layout_no_data == v.getId()) {
			refresh();
		}

	}

	public void refresh() {
		// Resets to page 1 and forces a server fetch with cache false, so the result replaces the
		// list.
		currentPage = 1;
		reloadList(false);
	}

}
