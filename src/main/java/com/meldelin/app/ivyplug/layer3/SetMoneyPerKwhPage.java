/*
 * Reuses the shared edit-page layout to edit the price per kWh kept in MySharedPreference.
 * initEditText fills the field with the stored value and caps it at seven chars; onSubmit accepts
 * only a plain integer or decimal, stores it and goes back.
 */
package com.meldelin.app.ivyplug.layer3;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.basepage.BaseModifyNamePage;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.creative.library.util.NumerUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class SetMoneyPerKwhPage extends BaseModifyNamePage{
	
	@Override
	protected void initEditText(EditText et, TextView tvTip) {
		super.initEditText(et, tvTip);
		mTitleView.setText(R.string.setting_electric_charge);
		tvTip.setVisibility(View.VISIBLE);
		tvTip.setText(R.string.money_per_kwh);
		btnClear.setVisibility(View.GONE);
		float prince = MySharedPreference.getInstance().getMoneyPerKW();
		// US symbols keep '.' as the separator whatever the device locale, matching what isDataOk
		// expects; e.g. 3 shows as "3.0" and 0.5 as "0.5".
		DecimalFormat df = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.US));
		String format = df.format(prince);
		et.setText(format);
		et.setSelection(format.length());
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					int length = s.length();
					// Longer text is cut to its first seven chars, e.g. a pasted "1234.5678"
					// becomes "1234.56"; the setText call re-enters this method with length 7 and
					// stops.
					if (length > 7) {
						String tempStr = s.subSequence(0, 7).toString();
						et.setText(tempStr);
						et.setSelection(tempStr.length());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	protected void onSubmit(String newName) {
		super.onSubmit(newName);
		
		if(TextUtils.isEmpty(newName)){
			showMessage(R.string.word_tip_cannot_empty);
		}else{
			if(isDataOk(newName)){
				
				
				MySharedPreference.getInstance().setMoneyPerKW(NumerUtils.String2Float(newName));
				clickBackBtn();
			}else{
				showMessage(getString(R.string.data_invalidate));
			}
		}
	}
	
	/**
	 * 是否满足要求
	 * 要求： 整数或者小数
	 * @param data
	 * @return
	 */
	private boolean isDataOk(String data){
		
		// A match on either pattern accepts: "12", "-3" and "2.5" pass, while ".5", "5." and "1e3"
		// fail.
		String patternInt = "^-?\\d+$";//整数正则
		String patternFloat = "^(-?\\d+)(\\.\\d+)?$";
		Pattern pInt = Pattern.compile(patternInt);
		Pattern pFloat = Pattern.compile(patternFloat);
		boolean matchInt = pInt.matcher(data).matches();
		boolean matchFloat = pFloat.matcher(data).matches();
		if(matchInt||matchFloat){
			return true;
		}
		
		return false;
	}
	
	private String getLastStr(String text) {

		// Returns the last char; an empty string gives start -1 and substring throws.
		int start = text.length() - 1;
		int end = text.length();
		return text.substring(start, end);
	}	
	
	
	
	
}
