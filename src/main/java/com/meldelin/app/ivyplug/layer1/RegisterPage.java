/*
 * Runs a registration screen where the user enters a phone number or email, requests a
 * verification code and then registers with that code and a hashed password. Clicks go through
 * onClick, which checks the network and the input format, starts a countdown on the code button
 * and calls HttpRestServer with a request id: 101 for SMS, 105 for email and 102 for registration.
 * Replies come back to onEventMainThread keyed by that same id. A successful registration reply
 * starts a login through LoginManager, whose result arrives in handleMessage and either opens the
 * main page or returns the account name to the caller. Incoming SMS broadcasts are parsed to fill
 * in the code field, and the countdown thread and stopTime share indexTimeOut under the page's
 * lock.
 */
package com.meldelin.app.ivyplug.layer1;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.MainActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.entity.RegisiterEntity;
import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.manager.LoginManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.task.ILogin;
import com.meldelin.app.ivyplug.task.version.Function;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.ivyplug.tools.VerifyAccountTool;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.RegularExpressionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterPage extends NavigationPage{
	
	private String titleName;
	private EditText etPhone,etVerife,etPwd;
	private Button btnGetVerife,btnRegister;
	WifiUtils mWifiUtils = null;
	
	/**
	 * wordTip3 and wordTip5 load the same resource; wordTip3 is shown when the code button is
	 * pressed with an empty account, wordTip5 when registration is attempted with one.
	 */
	private String wordTip3,wordTip5,wordNoIntnet,wordFormatEmail,wordFormatPhone,wordCodeError,wordPwdEmpty,wordRendMsm;
	
	/**
	 * Seconds left on the code button's countdown; written by the countdown thread and by
	 * stopTime, and read on the main thread when posted labels run.
	 */
	int indexTimeOut=60;
	/**
	 * Marks the one countdown thread that may keep looping and decrementing; volatile so a
	 * replaced thread sees the change at its next loop check.
	 */
	private volatile Thread countdownThread;
	private SimpleDialog mSimpleDialog;

	@Override
	public void init(Context context){
		super.init(context);
		
	}
	
	@Override
	public void initContent(Bundle savedInstanceState){
		super.initContent(true, false);
		super.initContent(savedInstanceState);
		initWord();
		RelativeLayout registLayout=(RelativeLayout)mLayoutInflater.inflate(R.layout.regist_page2, null);
		// Expects the launching intent to carry a "pageBundle" bundle with a "name" entry; without
		// the extras this line throws.
		Bundle bundle = ((BaseActivity)mContext).getIntent().getExtras().getBundle("pageBundle");
		mWifiUtils = new WifiUtils(mContext);
		titleName=bundle.getString("name");
		mTitleView.setText(getString(R.string.register));
		initUI(registLayout);
		mContentLayout.addView(registLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSimpleDialog = new SimpleDialog(mContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
	}
	
	@Override
	public void onPostActivity(){
		super.onPostActivity();
	}

	/**
	 * 初始化文字
	 */
	private void initWord(){
		wordTip3 = mContext.getResources().getString(R.string.word_tip_cannot_empty);
		wordTip5 = mContext.getResources().getString(R.string.word_tip_cannot_empty);
		wordNoIntnet = mContext.getResources().getString(R.string.word_tip_please_connect_net);
		wordFormatEmail = mContext.getResources().getString(R.string.email_format_error);
		wordFormatPhone = mContext.getResources().getString(R.string.phone_format_error);
		wordCodeError = mContext.getResources().getString(R.string.verify_error);
		wordPwdEmpty = mContext.getResources().getString(R.string.pwd_empty);
		wordRendMsm = mContext.getResources().getString(R.string.resend_msmcode);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Shows the soft keyboard for the phone field once, 500 ms after start; the task cancels
		// its own timer, so the timer thread ends after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(etPhone, 1);  
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * 初始化控件
	 */
	private void initUI(ViewGroup viewGroup){
		etPhone =(EditText) viewGroup.findViewById(R.id.phone_num);
		TextWatcher textWatcher =new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(etPhone.isFocused()){
					if(s.length()!=0){
						// Spaces are stripped while the phone field has focus, e.g. "138 0013"
						// becomes "1380013"; setText fires this callback again, but the new text
						// has no space, so it stops there, and the cursor is moved to the end.
						if(s.toString().contains(" ")){
							String textnoempty=s.toString().replaceAll(" ", "");
							etPhone.setText(textnoempty);
							etPhone.setSelection(textnoempty.length());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etPhone.addTextChangedListener(textWatcher);
		// In the NORMAL_EN function variant the field's hint asks for a mail account instead.
		if(ZNCZApplication.getInstance_2().getVersionParse().getmFunction() == Function.NORMAL_EN){
			etPhone.setHint(getString(R.string.input_account_mail));
		}
		etVerife =(EditText) viewGroup.findViewById(R.id.check_num);
		etPwd =(EditText) viewGroup.findViewById(R.id.password1);
		etPwd.setTypeface(Typeface.DEFAULT);
		btnRegister =(Button) viewGroup.findViewById(R.id.regist_btn);
		btnRegister.setText(getString(R.string.register));
		btnGetVerife =(Button) viewGroup.findViewById(R.id.get_check);
		btnGetVerife.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}
	

	@Override
	public void onEventMainThread(NetEvent event) {
		switch (event.getWhat()) {
		// Reply to the SMS code request; a nonzero result_code shows the error and resets the code
		// button so the user can ask again, while zero leaves the countdown running.
		case 101:
			JSONObject json=(JSONObject)event.getData();
			try {
				String resultCode=json.getString("result_code");
				int code=Integer.parseInt(resultCode);
				if(code!=0){
					mWaitDialog.dismiss();
					showErrorMessage(code+"");
					stopTime();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Reply to registration; on success it logs in with the account and raw password still on
		// screen, and the wait dialog stays up until handleMessage dismisses it.
		case 102:
			JSONObject json1=(JSONObject)event.getData();
			String str =json1.toString();
			ResultEntity entity =mGson.fromJson(str, ResultEntity.class);
			if(entity.getResult_code()!=0)
			{
				mWaitDialog.dismiss();
				showErrorMessage(entity.getResult_code()+"");
			}else{
				String name=etPhone.getText().toString();
				String pwd=etPwd.getText().toString();
				ILogin mLoginManager = new LoginManager(mHandler);
				mLoginManager.login(name, pwd);
			}
			break;
		// Reply to the email code request; success shows dialog type 5, and failure is handled the
		// same way as in the SMS case.
		case 105:
			final JSONObject json2 = (JSONObject) event.getData();
			int result_code;
			try {
				result_code = json2.getInt("result_code");
				if (result_code == 0) {
					//给邮箱发送邮件之后，会弹出提示框
					mSimpleDialog.show(5);
					etPhone.getText().toString().trim();
				} else {
					mWaitDialog.dismiss();
					showErrorMessage(result_code + "");
					stopTime();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Shows the server's result_msg as is and resets the countdown button.
		case 555:
			JSONObject data=(JSONObject)event.getData();
			stopTime();
			try {
				showMessage(data.getString("result_msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mWaitDialog.dismiss();
			break;
		default:
			break;
		}
	
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The wait dialog is dismissed for every login message, whether or not its what matches a
		// case below.
		mWaitDialog.dismiss();
		switch(msg.what){
		// Login succeeded: the member, its token and its account are saved before loadLoginInfo
		// runs, so it reads the new values, and then the main page opens.
		case 0:
			mWaitDialog.dismiss();
			GlobalData.setMember((Member)msg.obj);
			
			MySharedPreference.getInstance().setStringValue("user_login_token",
					GlobalData.getToken());
			MySharedPreference.getInstance().setStringValue("user_name", ((Member)msg.obj).getAccount());
			GlobalConstants.loadLoginInfo(mContext);
			
			mPageManager.startPage(".layer.Layer2", ".layer2.MainPage", MainActivity.class, true);
			break;
		// For what 1, stores the account name and finishes with result -1 (Activity.RESULT_OK),
		// passing the name back under "NAME".
		case 1:
			com.meldelin.app.ivyplug.storage.MySharedPreference.getInstance().setUserNP(etPhone.getText().toString().trim());
			Intent intent = new Intent();
			intent.putExtra("NAME", etPhone.getText().toString().trim());
			((BaseActivity)mContext).setResult(-1, intent);
			((BaseActivity)mContext).finish();
			break;
		}
	}
	
	
	/**
	 * 启动邮件服务
	 * @param string
	 */
	private void jump2Email(String string) {
		Intent it = new Intent(Intent.ACTION_CHOOSER);  
        // 创建发送的Action  
		Intent i=new Intent(Intent.ACTION_SEND);  
        //纯文本方式  
        i.setType("text/plain");  
		it.putExtra(Intent.EXTRA_INTENT, i);
		mContext.startActivity(Intent.createChooser(it, "Select email application."));
	}
	
	/**
	 * 停止时间
	 */
	private void stopTime(){
		// Setting 1 rather than 0 means the running thread's next decrement brings the count to 0.
		// It then posts the label that restores the verify text and exits after one more step.
		btnGetVerife.setEnabled(true);
		synchronized(this){
			indexTimeOut=1;
		}
	}
	
	/**
	 * 重发验证码
	 */
	private void reSubmitSmscode(){
		// Created on the calling thread, the main thread when reached from onClick, so posted
		// label updates run there; labels read indexTimeOut when they run, not when they are
		// posted.
		final Handler handler = new Handler();
		Thread thread =new Thread(new Runnable() {
			@Override
			public void run() {
				// Restarts the count at 60; an older thread stops decrementing as soon as
				// countdownThread points to this one.
				indexTimeOut=60;
			// Counts from 60 down to 0, one step per second, so 61 label updates in all. stopTime
			// shortens the loop, and a newer countdown thread ends this one.
			while(indexTimeOut>=0 && countdownThread==Thread.currentThread()){
				handler.post(new Runnable() {
					@Override
					public void run() {
							btnGetVerife.setEnabled(false);
							// The label format depends on the localized text: if it contains "T",
							// the seconds follow it, e.g. "<text> 42S"; otherwise they come first,
							// e.g. "42<text>".
							if(wordRendMsm.contains("T"))
								btnGetVerife.setText(wordRendMsm+" "+indexTimeOut+"S");
							else
								btnGetVerife.setText(indexTimeOut+wordRendMsm);
							if(indexTimeOut==0){
								btnGetVerife.setEnabled(true);
								btnGetVerife.setText(R.string.verify);
							}
						}
					});
					SystemClock.sleep(1000);
					// Decrements under the lock and only for the current thread, so a replaced
					// thread never alters the newer countdown.
					synchronized(RegisterPage.this){
						if(countdownThread==Thread.currentThread())
							indexTimeOut--;
					}
				}
			}
		});
	// Publishing the thread before start makes its first loop check see itself as current.
	synchronized(this){
		countdownThread=thread;
	}
	thread.start();
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		// Every click needs a network; without one, only the no-network message is shown and no
		// input is checked.
		if(!NetTools.isNetConnect(mContext)){
			showMessage(wordNoIntnet);
		}else{
			String phone=etPhone.getText().toString().trim();
			switch(v.getId()){
			case R.id.get_check:
				if(phone==null||phone.length()==0){
					showMessage(wordTip3);
				}else{
					// checkUsenameFormat picks the email or SMS request from the account text.
					checkUsenameFormat(phone);
				}
				break;
			case R.id.regist_btn:
				String verify =etVerife.getText().toString().trim();
				String pwd=etPwd.getText().toString().trim();
				boolean b=checkEdit(phone,verify,pwd);
				if(b){// 手机号码注册
					mWaitDialog.show();
					RegisiterEntity entity =new RegisiterEntity();
					// Exactly one of mobile or user name is set, chosen by which validator
					// matches; checkEdit has already required one to match.
					if (VerifyAccountTool.isCellphone(phone)) {
						entity.setUserName(null);
						entity.setMobile(phone);
					}
					// 邮箱注册
					if (VerifyAccountTool.isEmail(phone)) {
						entity.setMobile(null);
						entity.setUserName(phone);
					}
					entity.setSMSCode(verify);
					// Only the digest from DigestUtils.encryptPassword is sent here, while the
					// later login uses the raw password.
					entity.setPwd(DigestUtils.encryptPassword(pwd));
					netRegister(entity);
				}
				
				break;
			}
		}
	}
	
	/**
	 * 拿到验证码
	 * @param username 用户名
	 * @param what 方式
	 */
	private void netGetMsmCode(String username,int what){
		// The request carries whether the device language is Chinese and uses what as the event id
		// of the reply.
		boolean isZh=Utils.isZh(mContext);
		HttpRestServer.getInstance().getVerifyCodeService(username, isZh, what);
	}
	
	/**
	 * 注册
	 * @param entity
	 */
	private void netRegister(RegisiterEntity entity){
		mWaitDialog.show();
		HttpRestServer.getInstance().registerService(entity, 102);
	}
	
	/**
	 * 检测用户输入的名称是否合法
	 * @param phone
	 */
	private void checkUsenameFormat(String phone){
		if(VerifyAccountTool.isEmail(phone) || VerifyAccountTool.isCellphone(phone)){
			
			// An "@" selects the email path, whose reply id is 105, and otherwise the SMS path
			// with id 101; the countdown starts before the request, and failure replies stop it.
			if(phone.contains("@")){
				if(VerifyAccountTool.isEmail(phone)){//是邮箱
					reSubmitSmscode();
					netGetMsmCode(phone,105);
				}else{//格式不对
					showMessage(wordFormatEmail);
				}
			}else{
				if(VerifyAccountTool.isCellphone(phone)){//是手机号码
					reSubmitSmscode();
					netGetMsmCode(phone, 101);
				}else{//格式不对
					showMessage(wordFormatPhone);
				}
			}
		}else{
			showMessage(R.string.word_tip_invaite_account);
		}
	}
	
	/**
	 * 检测输入信息是否正确
	 * @param phone
	 * @param verify
	 * @return
	 */
	private boolean checkEdit(String phone,String verify,String pwd){
		
		// Checks run in order of account, code and password, and only the first failing message is
		// shown. The password must pass checkStringAboveLength with 6 and
		// checkStringContainDigitAndLetter.
		if(phone==null||phone.length()==0){
			showMessage(wordTip5);
			return false;
		}else{
			if(phone.contains("@")){
				if(!VerifyAccountTool.isEmail(phone)){
					showMessage(wordFormatEmail);
					return false;
				}
			}else{
				if(!VerifyAccountTool.isCellphone(phone)){
					showMessage(wordFormatPhone);
					return false;
				}
			}
		if(verify==null||verify.length()==0){
			showMessage(wordCodeError);
			return false;
		}
		if(pwd==null||pwd.length()==0){
			showMessage(wordPwdEmpty);
			return false;
			}else{
				if(!RegularExpressionUtil.checkStringAboveLength(pwd, 6)){
					showMessage(mContext.getString(R.string.password_length_wrong));
					return false;
				}
				if(!RegularExpressionUtil.checkStringContainDigitAndLetter(pwd)){
					showMessage(mContext.getString(R.string.password_must_contain_letter_digit));
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	public IntentFilter getReceiverIntentFilter() {
		// Subscribes the page to incoming SMS broadcasts, which onReceive handles.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				// Each PDU is decoded on its own, and only bodies containing a fixed marker string
				// are used. Every non-digit is removed, so all digits in the body are kept in
				// order, e.g. "code 482913" fills "482913".
				Object[] smsObj = (Object[]) bundle.get("pdus");
				for (Object object : smsObj) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
					Date date = new Date(sms.getTimestampMillis());// 时间
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String receiveTime = format.format(date);
					System.out.println("number:" + sms.getOriginatingAddress() + "  time:" + sms.getTimestampMillis());
					String body = sms.getDisplayMessageBody();
					// 提取短信中的数字作为验证码
					if (body.contains("\u5170\u4e01\u79d1\u6280")) {
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(body);
						String msmcode = m.replaceAll("").trim();;
						etVerife.setText(msmcode);
						
					}
				}

			}
		}
		
	}
	

	
	

}
