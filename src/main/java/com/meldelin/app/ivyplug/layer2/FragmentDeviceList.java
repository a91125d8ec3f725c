/*
 * Shows the device list in a pull-to-refresh list and relays every user gesture and adapter
 * callback to one host-supplied OnDeviceListListener. The host pushes the list through setData,
 * toggles the adapter's scan indicator with startScan and stopScan, and redraws a single row with
 * updateItem, which finds the visible row by device id. The add-device button forwards to the host
 * only when Wi-Fi is connected; otherwise it shows a prompt to connect to a router. The view must
 * be created before the scan, refresh and update methods are called, since they use the list and
 * adapter built in initUI.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SwitchButton;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.adapter.DeviceListAdapter;
import com.meldelin.app.ivyplug.adapter.DeviceListAdapter.ViewHolder;
import com.meldelin.app.ivyplug.manager.addDevice.DialogManager;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshBase;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshBase.Mode;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentDeviceList extends Fragment implements
		OnItemClickListener, OnItemLongClickListener, DeviceListAdapter.DeviceListListener, OnRefreshListener<ListView> {

	private ViewGroup root;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	/**
	 * May be set by setData before the view exists; initUI reuses it if non-null and otherwise
	 * starts with an empty list.
	 */
	private List<Device> mData;
	private DeviceListAdapter mListAdapter;
	
	private OnDeviceListListener mListener;
	
	/**
	 * Taken from the row's ViewHolder rather than from the AdapterView position argument.
	 */
	private int currentPostion;
	/**
	 * Set in onResume and cleared in onPause; while it is true, taps on the add-device button are
	 * ignored.
	 */
	private boolean isPause;

	/**
	 * The host's callbacks; every call into it is dropped silently while no listener has been set.
	 */
	public interface OnDeviceListListener {
		void onItemLongClick(View v, int position);
		void onItemClick(View v, int position);
		void onRefresh(PullToRefreshBase<ListView> rf);
		void loadSwitchState(Device dev);
		void setSwicthState(Device dev, boolean isChecked, SwitchButton switchView);
		void onJump();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.main_page, container,
				false);
		initUI(root);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWord(getActivity().getResources());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isPause  = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
	}
	
	private void initWord(Resources res) {
		
	}

	private void initUI(ViewGroup parent) {
		Button addDevBtn = (Button) parent.findViewById(R.id.add_device);
		addDevBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No listener or a paused fragment means the tap does nothing.
				if(mListener == null || isPause) {
					return;
				}
				
				WifiUtils wifiUtils = new WifiUtils(getActivity());
				if(wifiUtils.isWifiConnected()) {
					mListener.onJump();
				}else {
					DialogManager.promptConnectToRouter(getActivity());
				}
			}
		});
		
		mRefreshListView = (PullToRefreshListView) parent
				.findViewById(R.id.devListView);
		// A pull gesture reaches onRefresh below, which hands the refresh view to the host so the
		// host can finish it.
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		if (mData == null) {
			mData = new ArrayList<Device>();
		}
		// The fragment itself is passed as the adapter's listener, so switch load and toggle
		// requests from rows go through loadSwitchState and setSwicthState here and then on to the
		// host.
		mListAdapter = new DeviceListAdapter(getActivity(), mData, this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * Before onCreateView only the reference is kept, and the adapter is later built from it;
	 * afterwards the adapter is given the list and told to redraw.
	 */
	public void setData(List<Device> data) {
		mData = data;
		if (mListAdapter != null) {
			mListAdapter.setData(data);
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	public void onRefreshComplete() {
		mRefreshListView.onRefreshComplete();
		// Switching the mode to DISABLED and back leaves pull-from-start as the active mode once
		// the refresh has ended.
		mRefreshListView.setMode(Mode.DISABLED);
		mRefreshListView.setMode(Mode.PULL_FROM_START);
	}
	
	public void stopScan() {
		// isRefresh is a flag on the adapter; the redraw makes rows reflect it.
		mListAdapter.isRefresh = false;
		mListAdapter.notifyDataSetChanged();
	}

	public void startScan() {
		mListAdapter.isRefresh = true;
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An empty or missing list makes this a no-op that returns false, so the long press is not
		// consumed.
		if (mData != null && mData.size() != 0) {
			ViewHolder holder = (ViewHolder) view.getTag();
			currentPostion = holder.position;
			if(mListener != null) {
				mListener.onItemLongClick(view, currentPostion);
				// The event is consumed only when a listener exists to receive it.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mData != null && mData.size() != 0) {
			ViewHolder holder = (ViewHolder) view.getTag();
			currentPostion = holder.position;
			if(mListener != null) {
				mListener.onItemClick(view, currentPostion);
				// After the tap is forwarded, the list is disabled for 800 ms so rapid repeat taps
				// cannot fire again in that window.
				diableViewForSeconds();
			}
		}
	}
	
	public void diableViewForSeconds() {
		mListView.setEnabled(false);
		
		// The Handler binds to the calling thread's looper; item clicks arrive on the UI thread,
		// so the re-enable runs there too.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.setEnabled(true);
			}
		}, 800);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mListener != null) {
			mListener.onRefresh(refreshView);
		}
	}
	
	public void setDeviceListener(OnDeviceListListener listener) {
		mListener = listener;
	}

	@Override
	public void loadSwitchState(Device dev) {
		if(mListener != null) {
			mListener.loadSwitchState(dev);
		}
	}

	@Override
	public void setSwicthState(Device dev, boolean isChecked, SwitchButton switchView) {
		if(mListener != null) {
			mListener.setSwicthState(dev, isChecked, switchView);
		}
		
	}
	
	/**
	 * Searches only the row views currently attached to the list, so a device scrolled off screen
	 * gives null. The first matching row wins, and a null devId never matches.
	 */
	public ViewHolder findViewHolderByDevId(String devId) {
		int childCount = mListView.getChildCount();
		ViewHolder holder = null;
		for (int i = 0; i < childCount; i++) {
			holder = (ViewHolder) mListView.getChildAt(i).getTag();
			if(holder != null && holder.devId != null && holder.devId.equals(devId)) {
				return holder;
			}
		}
		return null;
	}
	
	public void updateItem(Device entity) {
		if (entity == null) {
			return;
		}
		// With no visible row nothing is redrawn; the adapter's data is left unchanged.
		ViewHolder holder = findViewHolderByDevId(entity.getDevId());
		if(holder == null) {
			return;
		}
		boolean isUpdating = entity.isUpdating();
		// Read before the offline branch below can overwrite the switch state on the entity.
		int switchOn = entity.getSwitchOn();
		DeviceUtils.displayIcon(holder.icon, entity);
		String name = entity.getAlias();
		// An empty alias is replaced by the generic socket label, and that label is written back
		// to the entity.
		if(TextUtils.isEmpty(name)) {
			name = getString(R.string.socket);
		}
		entity.setAlias(name);
		
		// Role level 1 adds the admin label to the displayed text only, not to the stored alias.
		if(entity.getRoleLevel() == 1) {
			name += " "+getString(R.string.admin);
		}
		holder.name.setText(name);
		holder.devId = entity.getDevId();
		holder.addr.setText(entity.getMac());
		
		// With no network, or a device that is offline and not updating, the switch is forced to 0
		// on the entity and shown disabled and unchecked.
		if (!NetTools.isNetConnect(ZNCZApplication.getInstance_2())
				|| (!DeviceUtils.isOnLine(entity) && !entity
						.isUpdating())) {
			entity.setSwitchOn(0);
			holder.progressbar.setVisibility(View.GONE);
			holder.switchView.setVisibility(View.VISIBLE);
			holder.switchView.setEnabled(false);
			holder.switchView
					.setCheckedNotTriggerCheckedChange(false);
			return;
		}
		
		if (!DeviceUtils.isOnLine(entity) && !isUpdating) {
			return;
		}
		
		// During a firmware update the row shows a percentage, for example 45 gives "45%". At 100
		// the updating flag is cleared and switchOn set to -1, so the next redraw shows the
		// progress bar until a real state arrives.
		if (isUpdating) {
			holder.tv.setVisibility(View.VISIBLE);
			holder.progressbar.setVisibility(View.GONE);
			holder.switchView.setVisibility(View.GONE);
			holder.addr.setText(R.string.word_tip_firm_updating);
			holder.tv.setText(entity.getUpdateSeek() + "%");
			if (entity.getUpdateSeek() != 100) {
				entity.setUpdating(true);
			} else {
				entity.setUpdating(false);
				entity.setSwitchOn(-1);
				holder.progressbar.setVisibility(View.VISIBLE);
				holder.switchView.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
			}
			return;
		}
		
		holder.switchView.setEnabled(true);
		// switchOn is three-valued here: -1 shows the progress bar, 1 a checked switch, and any
		// other value an unchecked switch.
		if (switchOn == -1) {
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.switchView.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
		} else if (switchOn == 1) {
			holder.progressbar.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.switchView.setVisibility(View.VISIBLE);
			holder.switchView
					.setCheckedNotTriggerCheckedChange(true);
		} else {
			holder.progressbar.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.switchView.setVisibility(View.VISIBLE);
			holder.switchView
					.setCheckedNotTriggerCheckedChange(false);
		}
	}
}
