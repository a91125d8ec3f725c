/*
 * Binds a list of PhoneContactsInfo entries to list rows, each row showing name, mobile, a contact
 * photo and either an action button or an already-added label. getView reuses rows through a
 * ViewHolder kept in the view tag. When an entry has a positive photo id, getView reads the photo
 * bytes from the contacts provider, and otherwise falls back to a bundled default image. Button
 * clicks go to the PhoneContactsAdapterListener given at construction, with the row's entry
 * carried in the button tag so a recycled button reports the entry it was last bound to.
 */
package com.meldelin.app.ivyplug.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.entity.PhoneContactsInfo;

import java.io.InputStream;
import java.util.List;

public class PhoneContactsAdapter extends BaseAdapter {
	private List<PhoneContactsInfo> mContactsList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Receives add and invite clicks; may be null, in which case clicks do nothing.
	 */
	private PhoneContactsAdapterListener listener;
	
	public PhoneContactsAdapter(Context context, List<PhoneContactsInfo> contactsList, PhoneContactsAdapterListener listener) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContactsList = contactsList;
		this.listener = listener;
	}
	
	
	@Override
	public int getCount() {
		return mContactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids match entries only while the list keeps its
		// order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for recycling, so a new row is inflated and
		// its child views are looked up once; recycled rows take the cached holder from their tag
		// instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_phone_contacts, null);
			
			holder = new ViewHolder();
			holder.ivHead =  (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.btn_connect);
			holder.tvHaveAdd = (TextView) convertView
					.findViewById(R.id.tv_have_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PhoneContactsInfo phone = mContactsList.get(position);
		
		holder.tvName.setText(phone.getName());
		holder.tv_mobile.setText(phone.getMobile());
		
		Bitmap contactPhoto = null;
		// The photo id is a row id in ContactsContract.Data; zero or a negative value skips the
		// query entirely.
		if(phone.getPhotoId() > 0){
			Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, phone.getPhotoId());
			Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
			if(cursor != null){
				try{
					if(cursor.moveToFirst()){
						byte[] data = cursor.getBlob(0);
						if(data != null)
							contactPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}finally{
					cursor.close();
				}
			}
		}
		// Covers a missing photo id, an empty cursor, a null blob, and bytes that decodeByteArray
		// could not decode, since it returns null in that case.
		if(contactPhoto == null)
			contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_detail_default_pic);
		holder.ivHead.setImageBitmap(contactPhoto);
		
		// Ops are compared by ordinal. ADD and INVITE show the same button with different text and
		// background, and any other op hides the button and shows the added label. Every branch
		// sets both visibilities because a recycled row may still carry the other state.
		if(phone.getOp().ordinal() == PhoneContactsInfo.OpType.ADD.ordinal()){
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.tvHaveAdd.setVisibility(View.GONE);
			holder.btnAdd.setText(R.string.common_add);
			holder.btnAdd.setBackgroundResource(R.drawable.selector_add_contacts);
			holder.btnAdd.setTag(phone);
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.add((PhoneContactsInfo) v.getTag());
				}
			});
		}else if(phone.getOp().ordinal() == PhoneContactsInfo.OpType.INVITE.ordinal()){
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.tvHaveAdd.setVisibility(View.GONE);
			holder.btnAdd.setText(R.string.common_invite);
			holder.btnAdd.setBackgroundResource(R.drawable.selector_btn_invite);
			holder.btnAdd.setTag(phone);
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.invite((PhoneContactsInfo) v.getTag());
				}
			});
		}else{
			holder.btnAdd.setVisibility(View.GONE);
			holder.tvHaveAdd.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tv_mobile;
		Button btnAdd;
		TextView tvHaveAdd;
	}
	
	/**
	 * Implemented by the host to act on a tapped row; add or invite is called depending on the op
	 * the row was bound with.
	 */
	public interface PhoneContactsAdapterListener{
		void add(PhoneContactsInfo phone);
		void invite(PhoneContactsInfo phone);
	}

}
