/*
 * Shows a list of UserAuthorityResult entries, each row giving a user label and a status control.
 * The label is built from name, mobile and email. The status control becomes a clickable recover
 * action for accepted entries, or plain non-clickable status text for pending or rejected ones.
 * The click listener comes from setClickListener and receives the row's UserAuthorityResult
 * through the view tag. getView reads it while binding, so it must be set before rows are bound,
 * or the list refreshed, to reach existing rows.
 */
package com.meldelin.app.ivyplug.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.lib.device.entity.device.AuthorityStatus;
import com.meldelin.app.lib.device.entity.device.UserAuthorityResult;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 设备-权限List显示adapter
 * */
public class UserAuthorityListAdapter extends BaseAdapter {

	private List<UserAuthorityResult> list;
	private LayoutInflater inflater; 
	private Context context;
	private SimpleDateFormat fullFormatMm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
	/**
	 * @return the clickListener
	 */
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	/**
	 * 按钮点击监听器
	 * @param clickListener the clickListener to set
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Shared by every accepted row; when null, taps on the recover text do nothing.
	 */
	private View.OnClickListener clickListener;

	public UserAuthorityListAdapter(List<UserAuthorityResult> list, Context context) {
		this.list = list;
		this.context = context;
		inflater	 = LayoutInflater.from(context);

	}

	public void onClick(View v) {
		
		
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_authority, null);

			holder = new ViewHolder();
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_recover_user_authority = (TextView) convertView.findViewById(R.id.tv_recover_user_authority);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserAuthorityResult model = list.get(position);
		// With no user name only the mobile is shown, e.g. mobile "123" gives "123"; otherwise
		// name and mobile are joined with full-width parentheses, e.g. "A（123）".
		if(TextUtils.isEmpty(model.getUserName())){
			holder.tv_user_name.setText(model.getMobile());
		}else{
			holder.tv_user_name.setText(model.getUserName()+"（"+model.getMobile()+ "）");
		}
		
		// This overrides the text above. With neither mobile nor name, the email is shown alone.
		// Otherwise, when there is a user name, a present email takes the mobile's place, e.g.
		// name "A", email "e" gives "A（e）".
		if(TextUtils.isEmpty(model.getMobile()) && TextUtils.isEmpty(model.getUserName())){
			holder.tv_user_name.setText(model.getEmail());
		}else if(!TextUtils.isEmpty(model.getEmail()) && !TextUtils.isEmpty(model.getUserName())){
			holder.tv_user_name.setText(model.getUserName()+"（"+model.getEmail()+ "）");
		}

		// Statuses are compared as values. For any status other than the three handled here
		// nothing is set, so a recycled row keeps whatever text, style, tag and listener it last
		// had.
		if(AuthorityStatus.STATUS_ACCEPT == model.getDisplayStatus()){
			holder.tv_recover_user_authority.setTag(model);
			holder.tv_recover_user_authority.setOnClickListener(clickListener);
			holder.tv_recover_user_authority.setText(R.string.recover_user_authority);
			holder.tv_recover_user_authority.setTextAppearance(context, R.style.auth_user_list_delete);
			holder.tv_recover_user_authority.setBackgroundResource(R.drawable.bg_auth_user_list_delete);

		}else if(AuthorityStatus.STATUS_ACCREDIT == model.getDisplayStatus() || AuthorityStatus.STATUS_REJECT == model.getDisplayStatus()){
			// Clearing the tag and listener stops a recycled row that was previously accepted from
			// firing the recover action.
			holder.tv_recover_user_authority.setTag(null);
			holder.tv_recover_user_authority.setOnClickListener(null);
			String strAccredit = context.getString(R.string.invite_acquiringLicense);
			String strRefused = context.getString(R.string.invite_refused);
			// STATUS_ACCREDIT shows the acquiring-license text; STATUS_REJECT shows the refused
			// text.
			holder.tv_recover_user_authority.setText(AuthorityStatus.STATUS_ACCREDIT == model.getDisplayStatus() ? strAccredit : strRefused);
			holder.tv_recover_user_authority.setTextAppearance(context, R.style.auth_user_list_normal);
			holder.tv_recover_user_authority.setBackgroundResource(R.drawable.bg_auth_user_list_normal);
		}

		return convertView;
	}

	/**
	 * Caches the two text views so lookups happen only on inflation.
	 */
	static class ViewHolder {
		TextView tv_user_name;
		TextView tv_recover_user_authority;
	}

}
