/*
 * Runs the two-step password recovery screen: the user enters a phone number or email address and
 * asks for a verification code, then types the code and moves on to a new-password field. On
 * submit it sends the account, the code and a digested password to the server. Server replies come
 * back through onEventMainThread, keyed by the event number each request was sent with. A
 * 60-second countdown on the code button runs on a background thread and posts its updates to the
 * UI thread. A broadcast receiver can fill in the code from an incoming SMS, and whether the code
 * button is shown decides which step the page is on.
 */
package com.meldelin.app.ivyplug.layer1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.task.version.Function;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.ivyplug.tools.VerifyAccountTool;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.RegularExpressionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPwdPage extends NavigationPage {
    /**
     * Context handed to init, later cast to BaseActivity to read the launching Intent, set results
     * and finish; init must run before initContent.
     */
    private Context mContext;
    private Button btnSubmit,btnGetCheck;
    private EditText etInputPhone, etMsmcode, etPwd;

    private String wordTip3;//输入框不能为空
    private String wordNoIntnet;//无网络
    private String wordFormatEmail;//邮箱格式有误
    private String wordFormatPhone;//手机号格式有误
    private String wordCodeError;//验证码有误
    private String wordRendMsm;//重新获取验证码

    /**
     * Label put back on the submit button when the user steps back from the new-password step to
     * the code step.
     */
    private String titleName ;

    private SimpleDialog mSimpleDialog;

    /**
     * Seconds left before the code can be requested again; the countdown thread changes it under
     * timeLock, and UI-thread posts read it.
     */
    private volatile int indexTimeOut;// 重新获取验证码的等待时间
    private final Object timeLock = new Object();
    /**
     * Current owner of the countdown; starting a new countdown replaces it, so any older thread's
     * loop check fails and that thread stops.
     */
    private volatile Thread countdownThread;
    int defaultIndexTimeOut = 60;

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
    }

    /**
     * Listener for mSimpleDialog; every dialog type falls through to the empty default, so
     * confirming a dialog has no effect.
     */
    SimpleDialog.OnOkListener onOk = new SimpleDialog.OnOkListener() {
        @Override
        public void onOk(int type) {
            switch (type) {
                default:
                    break;
            }

        }
    };

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        super.initContent(true, false);

        RelativeLayout registLayOut = (RelativeLayout) mLayoutInflater
                .inflate(R.layout.regist_page2, null);
        // 返回新密码界面时按钮上显示的文字
        Bundle name = ((BaseActivity) mContext).getIntent().getExtras()
                .getBundle("pageBundle");
        // The launching Intent must carry extras with a "pageBundle" bundle; if either is missing,
        // this chain throws a NullPointerException before any view is added.
        titleName = name.getString("name");

        mTitleView.setText(getString(R.string.find_password));

        // The same regist_btn view is looked up again in initUI as btnSubmit, so the label set
        // here is what the first step shows.
        Button btn = ((Button) registLayOut.findViewById(R.id.regist_btn));

        btn.setText(getString(R.string.find_password));

        Resources res = mContext.getResources();
        initWord(res);
        initUI(registLayOut);
        mContentLayout.addView(registLayOut, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Caches the localized prompt texts once, so that click and event handlers can show them
     * without looking them up again.
     */
    private void initWord(Resources res) {
        wordTip3 = mContext.getResources().getString(
                R.string.word_tip_cannot_empty);
        wordNoIntnet = mContext.getResources().getString(R.string.no_internet);

        wordFormatEmail = mContext.getResources().getString(
                R.string.email_format_error);
        wordFormatPhone = mContext.getResources().getString(
                R.string.phone_format_error);

        wordCodeError = mContext.getResources().getString(
                R.string.verify_error);

        wordRendMsm = mContext.getResources().getString(R.string.resend_msmcode);

    }

    /**
     * Finds the step-one inputs and buttons and routes both button clicks to onClick; the password
     * field starts hidden, so the page opens on the account and code step.
     */
    private void initUI(ViewGroup mContentView) {


        btnGetCheck = (Button) mContentView.findViewById(R.id.get_check);
        btnGetCheck.setOnClickListener(this);

        etInputPhone = (EditText) mContentView.findViewById(R.id.phone_num);

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Strips spaces only while the field has focus, so "138 0013" becomes "1380013"
                // with the cursor at position 7. Calling setText fires this callback again, but
                // the new text has no spaces, so it does not loop.
                if (etInputPhone.isFocused() && s.length() != 0) {
                    if (s.toString().contains(" ")) {
                        String phone = s.toString().replaceAll(" ", "");
                        etInputPhone.setText(phone);
                        // 设置EditText光标位置 为文本末端
                        etInputPhone.setSelection(phone.length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etInputPhone.addTextChangedListener(watcher);

        Function mFunction = ZNCZApplication.getInstance_2().getVersionParse().getmFunction();
        // In the NORMAL_EN build function the field takes an email-oriented hint; validation still
        // accepts both phone numbers and emails.
        if(mFunction == Function.NORMAL_EN){
            etInputPhone.setHint(getString(R.string.input_account_mail));
        }

        etMsmcode = (EditText) mContentView.findViewById(R.id.check_num);
        etMsmcode.setBackgroundResource(R.drawable.regist_input_selector2);

        etPwd = (EditText) mContentView.findViewById(R.id.password1);
        etPwd.setBackgroundResource(R.drawable.register_frame_bg);
        // Hidden until the code step passes dealParams; onClick uses the code button's visibility,
        // not this field's, to tell the steps apart.
        etPwd.setVisibility(View.GONE);

        btnSubmit = (Button) mContentView.findViewById(R.id.regist_btn);
        btnSubmit.setOnClickListener(this);

        mSimpleDialog = new SimpleDialog(mContext);
        mSimpleDialog.setOnOkListener(onOk);
    }

    @Override
    public void onClick(View v) {

        // The back control (textView1) works offline; every other click is refused with a
        // no-network message when there is no connection.
        if (v.getId() != R.id.textView1 && !NetTools.isNetConnect(mContext)) { // 无网络
            showMessage(wordNoIntnet);
            return;
        }

        switch (v.getId()) {

            case R.id.textView1:
                // 如果当前是输入验证码的界面，则退出该页面
                if (btnGetCheck.isShown()) {
                    ((BaseActivity) mContext).finish();
                }
                // 如果当前是输入新密码的界面，则回到输入验证码的界面
                else {
                    etInputPhone.setVisibility(View.VISIBLE);
                    etMsmcode.setVisibility(View.VISIBLE);
                    btnGetCheck.setVisibility(View.VISIBLE);

                    etPwd.setVisibility(View.GONE);
                    btnSubmit.setText(titleName);
                }
                break;

            case R.id.get_check:
                String phone = etInputPhone.getText().toString();

                if (phone.length() == 0 || phone == null) {
                    showMessage(wordTip3);
                    return;

                } else {
                    // The countdown starts before the request goes out; if the server reports
                    // failure, stopTime cuts it short.
                    boolean isChecked = checkUsenameFormat(phone);

                    if (isChecked) {
                        reSubmitSmscode();

                        netGetMsmCode(phone);
                    }
                }

                break;
            case R.id.regist_btn:
                String account = etInputPhone.getText().toString();
                String msmCode = etMsmcode.getText().toString();
                String pwd = etPwd.getText().toString();

                // Runs on both steps. On step two the hidden account and code fields still hold
                // their values, so they are checked again before the final submit.
                boolean paramsOk = dealParams(account, msmCode);

                if (paramsOk) {
                    // Step one passed, so swap to step two: show only the password field and hide
                    // the account, code and code button.
                    if (btnGetCheck.isShown()) {
                        etPwd.setVisibility(View.VISIBLE);
                        etInputPhone.setVisibility(View.GONE);
                        etMsmcode.setVisibility(View.GONE);
                        btnGetCheck.setVisibility(View.GONE);
                        etPwd.setHint(getString(R.string.input_new_password));

                    } else {
                        String newPwd = etPwd.getText().toString().trim();

                        String msmcode = etMsmcode.getText().toString().trim();
                        String phone1 = etInputPhone.getText().toString();


                        if (newPwd == null && newPwd.length() <= 0)
                            // "密码不能为空"
                            return;
                        // The new password must pass the length check against 6 and must contain
                        // both digits and letters; either failure shows its own message and stops
                        // the submit.
                        if (!RegularExpressionUtil.checkStringAboveLength(newPwd,
                                6)
                                ) {
                            showMessage(mContext
                                    .getString(R.string.password_length_wrong));
                            return;
                        }
                        if (!RegularExpressionUtil
                                .checkStringContainDigitAndLetter(newPwd)) {
                            showMessage(mContext
                                    .getString(R.string.password_must_contain_letter_digit));
                            return;
                        }

                        // Sends the account exactly as typed (untrimmed), the trimmed code and the
                        // plain new password; netReqFind digests the password before it is sent.
                        netReqFind(phone1,msmcode,newPwd);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts a new countdown thread. Once the new thread is published in countdownThread, any
     * earlier countdown ends its loop, so only one thread drives the button text.
     */
    private void reSubmitSmscode() {
        final Handler handler = new Handler();
        Thread countdown = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (timeLock) {
                    // Reset under the lock, so a stopTime call from the UI thread cannot
                    // interleave with the reset.
                    indexTimeOut = defaultIndexTimeOut;
                }


                // Runs while this thread is still the owner. With the default of 60 it posts the
                // values 60 through 0, which is 61 ticks about one second apart, and exits once
                // the value reaches -1.
                while (countdownThread == Thread.currentThread() && indexTimeOut >= 0) {

                    // The posted Runnable reads indexTimeOut when it runs on the UI thread, not
                    // when it was posted, so it may show a value one tick newer.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            btnGetCheck.setEnabled(false);

                            // Chooses the text layout: a resend text containing "T" gives "<text>
                            // 45S", and any other text gives "45<text>".
                            if(wordRendMsm.contains("T")){

                                btnGetCheck.setText(wordRendMsm + " " + indexTimeOut + "S");
                            }else{
                                btnGetCheck.setText(indexTimeOut + wordRendMsm);
                            }
                            // The last tick puts back the clickable "verify" label in place of the
                            // countdown text.
                            if (indexTimeOut == 0) {
                                btnGetCheck.setEnabled(true);
                                btnGetCheck.setText(R.string.verify);
                            }
                        }
                    });
                    SystemClock.sleep(1000);
                    synchronized (timeLock) {
                        // Decrements only while this thread is still the owner, so a replaced
                        // thread never changes the newer countdown's value.
                        if (countdownThread == Thread.currentThread()) {
                            indexTimeOut--;
                        }
                    }
                }

            }
        });
        // Published before start(), so the new thread's first loop check already sees itself as
        // the owner.
        countdownThread = countdown;
        countdown.start();
    }

    /**
     * 处理界面上输入的参数
     *
     * */
    private boolean dealParams(String account, String msmCode) {

        // Returns true only when the account is non-empty, passes the email check (if it contains
        // "@") or the cellphone check (otherwise), and the code is non-empty. Each failure shows
        // its own message.
        boolean isOk = false;
        if (account.length() != 0 && account != null) {
            if(!VerifyAccountTool.isEmail(account) && !VerifyAccountTool.isCellphone(account)){
                showMessage(R.string.word_tip_invaite_account);
            }else{
                if (account.contains("@")) {
                    if (!VerifyAccountTool.isEmail(account)) {
                        showMessage(wordFormatEmail);
                        return isOk;// 邮箱格式不对
                    }
                } else {
                    if (!VerifyAccountTool.isCellphone(account)) {
                        showMessage(wordFormatPhone);
                        return isOk;// 手机号格式不对
                    }
                }
                if (msmCode.length() == 0 || msmCode == null) {
                    showMessage(wordCodeError);
                    return isOk;// "验证码有误"
                }
                isOk = true;
            }

        } else {
            showMessage(wordTip3);
        }
        return isOk;
    }

    /**
     * Does not end the loop at once: setting the value to 1 lets the running thread post 0 on its
     * next tick, which restores the label, and then exit at -1. The button is also re-enabled
     * right away.
     */
    private void stopTime() {
        synchronized (timeLock) {
            indexTimeOut = 1;
        }
        btnGetCheck.setEnabled(true);

    }

    @Override
    public void onEventMainThread(NetEvent event) {
        // Event numbers match the ones the requests were sent with: 103 is a phone code request,
        // 106 an email code request and 104 the password reset.
        int nEventType = event.getWhat();
        JSONObject jo = (JSONObject) event.getData();
        switch (nEventType) {
            case 103:
                dealMsmCode(jo);
                break;
            case 104:

                JSONObject joResult = (JSONObject) event.getData();
                handleFindResult(joResult);
                break;
            case 106:
                try {
                    mWaitDialog.dismiss();

                    int result_code = jo.getInt("result_code");

                    if (result_code != 0) {
                        stopTime();
                        showErrorMessage(result_code+"");
                    } else {
                        // When an email code request succeeds, simple dialog type 5 is shown; the
                        // countdown keeps running.
                        mSimpleDialog.show(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 107:
                try {
                    mWaitDialog.dismiss();

                    int result_code = jo.getInt("result_code");

                    if (result_code == 0) {
                        // Event 107 on success hands the trimmed account back to the caller under
                        // "NAME" and closes the page, the same result that handleFindResult
                        // produces.
                        Intent intent = new Intent();
                        String name = etInputPhone.getText().toString().trim();
                        intent.putExtra("NAME", name);
                        ((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((BaseActivity) mContext).finish();
                    } else {
                        showErrorMessage(result_code+"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 555:
                JSONObject jo2 = (JSONObject) event.getData();
                // Event 555 stops the countdown and shows the server's result_msg text instead of
                // a code-based message.
                stopTime();
                try {
                    String message = jo2.getString("result_msg");
                    showMessage(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mWaitDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only failure of a phone code request: the countdown is cut short and an error is
     * shown. On success the countdown simply goes on.
     */
    private void dealMsmCode(JSONObject json){
        mWaitDialog.dismiss();
        try {

            int result_code = json.getInt("result_code");

            if (result_code != 0) {
                stopTime();
                showErrorMessage(result_code+"");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleFindResult(JSONObject json) {
        mWaitDialog.dismiss();
        try {

            int result_code = json.getInt("result_code");
            // result_msg is required here; if it is missing, a JSONException skips both branches,
            // leaving the wait dialog dismissed and the page open.
            String result_msg = json.getString("result_msg");

            if (result_code != 0) {

                showErrorMessage(result_code + "");
            } else {
                // On success, any stored Member record keyed by the trimmed account is deleted.
                // The account is then returned to the caller under "NAME" with RESULT_OK.
                String phone = etInputPhone.getText().toString().trim();
                Member member = DaoFactory.getMemberDao().load(phone);
                if (null != member) {
                    member.delete();
                }
                Intent intent = new Intent();
                intent.putExtra("NAME", phone);
                ((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);

                ((BaseActivity) mContext).finish();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the same account rules as dealParams but does not check the code, so it can gate the
     * code request on its own.
     */
    private boolean checkUsenameFormat(String phone) {
        boolean result = false;
        if(!VerifyAccountTool.isEmail(phone) && !VerifyAccountTool.isCellphone(phone)){
            showMessage(R.string.word_tip_invaite_account);
        }else{
            if (phone.contains("@")) {
                if (!VerifyAccountTool.isEmail(phone)) {
                    showMessage(wordFormatEmail);
                } else {
                    result = true;
                }
            } else {
                if (!VerifyAccountTool.isCellphone(phone)) {
                    showMessage(wordFormatPhone);
                } else {
                    result = true;
                }
            }
        }

        return result;

    }

    @Override
    public IntentFilter getReceiverIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Subscribes the page to incoming SMS broadcasts so that onReceive can fill in the code.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");

        return filter;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Each PDU is decoded separately. Only messages containing the fixed marker text are used,
        // and all their non-digit characters are removed, so "code 1234, valid 5 min" becomes
        // "12345" in the code field.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                Object[] smsObj = (Object[]) bundle.get("pdus");

                for (Object object : smsObj) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
                    Date date = new Date(message.getTimestampMillis());        //时间
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String content = dateFormat.format(date);

                    System.out.println("number:" + message.getOriginatingAddress()
                            + "  time:" + message.getTimestampMillis());
                    String body = message.getDisplayMessageBody();

                    // 从短信中提取验证码数字
                    if (body.contains("兰丁科技")) {
                        Pattern p = Pattern.compile("[^0-9]");
                        Matcher m = p.matcher(body);
                        String smscode = m.replaceAll("").trim();
                        etMsmcode.setText(smscode);

                    }
                }

            }
        }

    }
    private void netGetMsmCode(String receive) {
        mWaitDialog.show();
        boolean isZh = Utils.isZh(mContext);
        // An account with "@" sends an email request that is answered as event 106; any other
        // account is answered as event 103. The isZh language flag goes along with the request.
        if(receive.contains("@")){
            HttpRestServer.getInstance().resetVerifyCodeService(receive,isZh,106);
        }else {
            HttpRestServer.getInstance().resetVerifyCodeService(receive,isZh,103);
        }

    }
    private void netReqFind(String username, String smscode, String password) {
        mWaitDialog.show();
        // The password goes through DigestUtils.encryptPassword before it is sent; the reply
        // arrives as event 104 and is handled by handleFindResult.
        String etPwdmd5 = DigestUtils.encryptPassword(password);
        HttpRestServer.getInstance().findPWDPhoneService(smscode, username, etPwdmd5, 104);
    }

}
