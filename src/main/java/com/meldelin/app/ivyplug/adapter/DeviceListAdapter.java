/*
 * Adapts device records into list rows, inflating a new row on each call. Each row shows an icon,
 * the alias (with an admin suffix for role level 1) and the MAC address. The row then shows a
 * switch, a loading bar or an update percentage, chosen from network, online and firmware-update
 * state. Binding also writes back into the Device: it may set the alias, the switchOn value and
 * the updating flag. A switch change is passed to DeviceListListener.setSwicthState only when it
 * differs from the stored switchOn.
 */
package com.meldelin.app.ivyplug.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SwitchButton;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.tools.DeviceUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    List<Device> data;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    ViewHolder holder = null;
    public static boolean isbind = true;
    public boolean isRefresh = false;
    private DeviceListListener mListener;

    public DeviceListAdapter(Context context, List<Device> data, DeviceListListener listener) {
        this.mContext = context;
        this.data = data;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;
    }

    /**
     * Clears and refills the list given to the constructor in place, so the caller's list changes
     * too. It does not redraw the rows.
     */
    public void setData(List<Device> data) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data.addAll(data);
    }

    /**
     * 设备列表接口
     */
    public interface DeviceListListener {
        void loadSwitchState(Device device);
        void setSwicthState(Device entity, boolean state, SwitchButton view);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data == null || data.size() == 0 ? 0 : data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mLayoutInflater.inflate(R.layout.list_item2, null);
        holder = new ViewHolder();
        holder.item = (ViewGroup) view.findViewById(R.id.list_item);
        holder.icon = (ImageView) view.findViewById(R.id.imageView1);
        holder.addr = (TextView) view.findViewById(R.id.macAddr);
        holder.name = (TextView) view.findViewById(R.id.item_info);
        holder.switchView = (SwitchButton) view.findViewById(R.id.swicthView);
        holder.progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        holder.tv = (TextView) view.findViewById(R.id.uploading);
        view.setTag(holder);

        // Puts the main views back to visible before the state branches below hide whichever ones
        // do not apply.
        holder.icon.setVisibility(View.VISIBLE);
        holder.addr.setVisibility(View.VISIBLE);
        holder.switchView.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.VISIBLE);
        holder.item.setBackgroundResource(R.drawable.advanceset_item_selector);

        final Device entity = data.get(position);
        holder.position = position;
        holder.devId = entity.getDevId();

        DeviceUtils.displayIcon(holder.icon, entity);

        // An empty alias is replaced by the default socket name and stored on the entity. The
        // admin suffix is added only to the displayed text, not to the stored alias.
        String nameText = entity.getAlias();
        if(TextUtils.isEmpty(nameText)) {
            nameText = mContext.getResources().getString(R.string.socket);
        }
        entity.setAlias(nameText);
        // role level 1 is the administrator
        if (entity.getRoleLevel() == 1) {
            nameText = nameText + " " + mContext.getResources().getString(R.string.admin);
        }
        holder.name.setText(nameText);

        holder.addr.setText(entity.getMac());

        // switch state: -1 loading, 1 on, otherwise off
        if (!NetTools.isNetConnect(mContext) || (!DeviceUtils.isOnLine(entity) && !entity.isUpdating())) {
            entity.setSwitchOn(0);
            holder.progressbar.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.switchView.setEnabled(false);
            holder.switchView.setCheckedNotTriggerCheckedChange(false);
        } else if (DeviceUtils.isOnLine(entity) || entity.isUpdating()) {
            boolean isUpdating = entity.isUpdating();
            // While updating, the address line shows the updating tip and the row shows the
            // percentage, for example "45%". At 100 the updating flag is cleared and switchOn is
            // set to -1. That shows the loading bar now and on later binds, until switchOn
            // changes.
            if (isUpdating) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.progressbar.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.addr.setText(R.string.word_tip_firm_updating);
                if (entity.getUpdateSeek() != 100) {
                    entity.setUpdating(true);
                    holder.tv.setText(entity.getUpdateSeek() + "%");
                } else {
                    entity.setUpdating(false);
                    entity.setSwitchOn(-1);
                    holder.progressbar.setVisibility(View.VISIBLE);
                    holder.switchView.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                }
            } else {
                // The switch is tagged with the device id. A switchOn of -1 shows the loading bar,
                // 1 shows the switch checked, and any other value shows it unchecked, enabled in
                // each case.
                holder.switchView.setTag(entity.getDevId());
                int swichButtonStatus = entity.getSwitchOn();
                holder.switchView.setEnabled(true);
                if (swichButtonStatus == -1) {
                    holder.progressbar.setVisibility(View.VISIBLE);
                    holder.switchView.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                } else if (swichButtonStatus == 1) {
                    holder.progressbar.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.switchView.setCheckedNotTriggerCheckedChange(true);
                } else {
                    holder.progressbar.setVisibility(View.GONE);
                    holder.tv.setVisibility(View.GONE);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.switchView.setCheckedNotTriggerCheckedChange(false);
                }
            }
        }

        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
                // Only a change away from the stored state (switchOn == 1 counts as on) is passed
                // on, together with the SwitchButton itself, so setting the switch without a real
                // change does not reach the listener.
                boolean swicthOn = entity.getSwitchOn() == 1;
                if (arg1 != swicthOn) {
                    mListener.setSwicthState(entity, arg1, (SwitchButton) buttonView);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        public int position;
        public String devId;
        public TextView addr;
        public TextView name;
        public ImageView icon;
        public TextView tv;
        public SwitchButton switchView;
        public ViewGroup item;
        public ProgressBar progressbar;
    }
}
