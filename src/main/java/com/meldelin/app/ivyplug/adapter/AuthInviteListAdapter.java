/*
 * Adapts invitation records into list rows and reuses recycled rows through a ViewHolder. When the
 * list is empty, it reports one row and returns a centred tip text instead. Each row shows the
 * device alias, the inviter's name with mobile number (or the email when both are empty), and an
 * action label that depends on the display status. The "agree" label uses the shared click
 * listener, with the row's InviteInfo stored in the view tag. A dev_id to host_name map is filled
 * at construction and again on every notifyDataSetChanged.
 */
package com.meldelin.app.ivyplug.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.lib.device.entity.device.AuthorityStatus;
import com.meldelin.app.lib.device.entity.device.InviteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthInviteListAdapter extends BaseAdapter {
    private ArrayList<InviteInfo> list;
    private Context mContext;
    private LayoutInflater inflater;
    private View.OnClickListener actionListener;

    /**
     * Maps a device id to its host name. Entries are added or overwritten and never removed, so
     * ids from earlier data stay.
     */
    private Map<String, String> hostNameMapping;

    public AuthInviteListAdapter(Context context, ArrayList<InviteInfo> list,
                                 View.OnClickListener actionListener) {
        mContext = context;
        this.list = list;
        this.actionListener = actionListener;
        inflater = LayoutInflater.from(context);

        hostNameMapping = new HashMap<String, String>();
        loadHostMapping();
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so that getView can show the placeholder tip.
        return list == null || list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes the host-name map before the base class triggers the redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        loadHostMapping();
        super.notifyDataSetChanged();
    }

    /**
     * Skips any record whose dev_id or host_name is empty.
     */
    private void loadHostMapping() {
        for (InviteInfo model : list) {
            if (!TextUtils.isEmpty(model.getDev_id()) && !TextUtils.isEmpty(model.getHost_name())) {
                hostNameMapping.put(model.getDev_id(), model.getHost_name());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is a TextView built in code, with 10 dp side padding and 20 dp top
        // padding converted to pixels.
        if (list == null || list.size() == 0) {
            TextView textView = new TextView(mContext);
            textView.setText(mContext.getString(R.string.invite_tip_no_deal));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#696969"));
            textView.setPadding(Utils.dip2Px(mContext, 10), Utils.dip2Px(mContext, 20),
                    Utils.dip2Px(mContext, 10), 0);
            return textView;
        }

        ViewHolder holder;
        // A recycled placeholder is a plain TextView, not a ViewGroup, and carries no ViewHolder
        // tag, so it is discarded and a real row is inflated instead.
        if (!(convertView instanceof ViewGroup)) {
            convertView = null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_auth_invite_info, null);
            holder = new ViewHolder();
            holder.img_auth_msg_pic = (ImageView) convertView.findViewById(R.id.img_auth_msg_pic);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_auth_msg_action = (TextView) convertView.findViewById(R.id.tv_auth_msg_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InviteInfo model = list.get(position);

        if (model.getDevice_info() != null) {
            String devName = model.getDevice_info().getAlias();
            // Only a null alias is replaced. The default is written back into the model, so later
            // bindings and other readers see it.
            if (devName == null) { // 设备名为空时默认显示插座
                devName = mContext.getString(R.string.socket);
                model.getDevice_info().setAlias(devName);
            }

            holder.tv_device_name.setText(mContext.getString(R.string.invite_please_use_the_device)
                    + "：" + model.getDevice_info().getAlias());
        } else {
            holder.tv_device_name.setText(mContext.getString(R.string.invite_please_use_the_device)
                    + "：");
        }

        // Shows the host name followed by the mobile number in full-width parentheses, or the
        // mobile number alone. If both the host name and the mobile number are empty, the line
        // below replaces this with the email.
        if (TextUtils.isEmpty(model.getHost_name())) {
            holder.tv_user_name.setText(model.getMobile());
        } else {
            holder.tv_user_name.setText(model.getHost_name() + "（" + model.getMobile() + "）");

        }

        if (TextUtils.isEmpty(model.getHost_name()) && TextUtils.isEmpty(model.getMobile())) {
            holder.tv_user_name.setText(model.getEmail());
        }

        // The listener is cleared first because a recycled view may still hold one from another
        // row. The model is stored in the tag so the shared listener can read the clicked
        // InviteInfo from the view.
        holder.tv_auth_msg_action.setOnClickListener(null);
        holder.tv_auth_msg_action.setTag(model);
        // Accepted invitations show a plain label with no background and no click. Invitations
        // awaiting consent get the "agree" styling and the shared listener.
        if (AuthorityStatus.STATUS_ACCEPT == model.getDisplayStatus()) {
            holder.tv_auth_msg_action.setText(mContext.getString(R.string.invite_accepted));
            holder.tv_auth_msg_action.setBackgroundDrawable(null);
        } else if (AuthorityStatus.STATUS_ACCREDIT == model.getDisplayStatus()) {
            holder.tv_auth_msg_action.setText(mContext.getString(R.string.invite_agree));
            holder.tv_auth_msg_action.setBackgroundResource(R.drawable.bg_auth_msg_action);
            holder.tv_auth_msg_action.setOnClickListener(actionListener);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView img_auth_msg_pic;
        TextView tv_device_name;
        TextView tv_user_name;
        TextView tv_auth_msg_action;
    }
}
