/*
 * Runs the login screen, choosing on start between a welcome splash that attempts auto-login and a
 * form where the user types an account and password. initContent decides which view to show. The
 * form's listeners manage the clear buttons and a masked placeholder that stands for a locally
 * stored password. The login button validates both fields before calling the login manager.
 * handleMessage receives the outcome: success moves on to the main page, and a failed auto-login
 * falls back to the form. Register and find-password pages return an account name through
 * onActivityResult, which prefills the form.
 */
package com.meldelin.app.ivyplug.layer1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.MainActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.WaitDialog;
import com.meldelin.app.ivyplug.layer.Page;
import com.meldelin.app.ivyplug.manager.LoginManager;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.task.ILogin;
import com.meldelin.creative.library.util.LogUtil;

import java.util.List;

public class LoginPage2 extends Page implements View.OnClickListener {
    private ViewGroup welcomeGroup, loginGroup;
    private ILogin mLoginManager;
    private WaitDialog waitDialog;
    private ImageButton mClearP, mClearU;
    /**
     * Shown in the password field when a stored password exists; onClick sends the stored password
     * instead of this text while the field still holds it.
     */
    private final String mDefaultPWD = "********";
    /**
     * Request codes passed to startPage and matched in onActivityResult to tell which page
     * returned.
     */
    private static final int REGESTER = 100;
    private static final int FIND = 101;
    private EditText editText2;
    private EditText autoCompleteTextView;
    /**
     * The account and password to be sent; they are filled from the local record or from the form
     * before each login call.
     */
    private String loginName;
    private String loginPwd;
    private final String TAG = LoginPage2.class.getSimpleName();

    public LoginPage2(Context context) { super(context); }
    public LoginPage2() {}


    @Override
    public void init(Context context) { super.init(context); }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
            waitDialog = new WaitDialog(mContext);
            welcomeGroup = (ViewGroup)mLayoutInflater.inflate(R.layout.page_welcome, null);
            loginGroup = (RelativeLayout)mLayoutInflater.inflate(R.layout.login_page2, null);
            // The manager is given this page's handler, and handleMessage reads its outcomes as
            // what 0 (success with a Member) or what 1 (failure).
            mLoginManager = new LoginManager(mHandler);

        if (MySharedPreference.getInstance().isAutoLogin() && NetTools.isNetConnect(mContext)) {//默认开机自动加载，用于欢迎界面展示，表示需自动登录
            loginName = MySharedPreference.getInstance().getUserN();
            // Auto-login needs a stored record for the saved account name; without one the form is
            // shown, as if auto-login were off.
            Member member = checkLocalUser(loginName);
            if (null == member) {
                loadLoginPage();
            } else {
                LoadWelcomePage();
                loginPwd = member.getPwd();
                mLoginManager.loginAuto();
            }
        } else
            loadLoginPage();
    }

    private void LoadWelcomePage(){
        welcomeGroup.setVisibility(View.VISIBLE);
        loginGroup.setVisibility(View.GONE);
        ((BaseActivity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView ivAnim = (ImageView) welcomeGroup.findViewById(R.id.powerAnimIV);
        ivAnim.setBackgroundResource(R.drawable.add_animal);
        Animation amintion = AnimationUtils.loadAnimation(mContext, R.anim.power_anim2);
        ((BaseActivity)mContext).setContentView(welcomeGroup);
        loginName = MySharedPreference.getInstance().getUserN();//设置登录用户名
        ivAnim.startAnimation(amintion);//欢迎界面播放动画
    }

    private void loadLoginPage(){
        welcomeGroup.setVisibility(View.GONE);
        loginGroup.setVisibility(View.VISIBLE);
        ((BaseActivity) mContext).setContentView(loginGroup);
        List<Member> historyLoginInfos = DaoFactory.getMemberDao().loadAll();
        String[] str = new String[historyLoginInfos.size()];
        for (int i = 0; i < historyLoginInfos.size(); i++) {
            str[i] = historyLoginInfos.get(i).getAccount();
        }
        autoCompleteTextView = (EditText) loginGroup.findViewById(R.id.autoCompleteTextView);
        String username = MySharedPreference.getInstance().getUserN();
        autoCompleteTextView.setText(username);
        mClearU = (ImageButton) loginGroup.findViewById(R.id.loginClearU);
        mClearP = (ImageButton) loginGroup.findViewById(R.id.loginClearP);
        mClearP.setOnClickListener(this);
        mClearU.setOnClickListener(this);
        // A missing record means this account has not logged in on this phone, so the user is told
        // and the password field stays empty.
        Member lastMember = checkLocalUser(username);
        if (null == lastMember) {
            showMessage(username + getString(R.string.word_tip_first_time_login_the_phone));
        } else {
            loginPwd = lastMember.getPwd();
            loginName = lastMember.getAccount();
            autoCompleteTextView.setText(loginName);
        }
        editText2 = (EditText) loginGroup.findViewById(R.id.editText2);
        editText2.setTypeface(Typeface.DEFAULT);
        editText2.setTransformationMethod(new PasswordTransformationMethod());//设置输入框以密码方式显示
        editText2.addTextChangedListener(mTextWatcher);
        editText2.setOnFocusChangeListener(mOnfocusChangeListener);
        autoCompleteTextView.addTextChangedListener(mTextWatcher);//监听输入事件
        autoCompleteTextView.setOnFocusChangeListener(mOnfocusChangeListener);
        // A stored password is never put into the field; only the placeholder is shown, and
        // onClick swaps it back in.
        editText2.setText((loginPwd != null) ? mDefaultPWD : null);
        TextView findPassWordBtn = (TextView) loginGroup.findViewById(R.id.find_password);
        findPassWordBtn.setOnClickListener(this);
        TextView registerBtn = (TextView) loginGroup.findViewById(R.id.register);
        registerBtn.setOnClickListener(this);
        Button loginBtn = (Button) loginGroup.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping empty space on the form hides the soft keyboard.
        loginGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(loginGroup.getWindowToken(), 0);
            }
        });
    }

    /**
     * Looks the account up by name in the local member table; both callers treat null as no saved
     * login.
     */
    private Member checkLocalUser(String username) {
        return DaoFactory.getMemberDao().load(username);
    }

    /**
     * Each clear button is visible only while its own field has focus and is not empty; losing
     * focus always hides it.
     */
    View.OnFocusChangeListener mOnfocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.autoCompleteTextView:
                    if (autoCompleteTextView.getText().toString() == null || autoCompleteTextView.getText().toString().length() == 0 || !hasFocus) {
                        mClearU.setVisibility(View.GONE);
                    } else {
                        mClearU.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.editText2:
                    if (editText2.getText().toString() == null || editText2.getText().toString().length() == 0 || !hasFocus) {
                        mClearP.setVisibility(View.GONE);
                    } else {
                        mClearP.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * One watcher serves both fields, and focus tells which field changed, because the callback is
     * not told which view fired.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (autoCompleteTextView.isFocused()) {
                if (s.length() == 0) {
                    mClearU.setVisibility(View.GONE);
                } else {
                    // A changed account drops the placeholder, so the stored password is not sent
                    // with another account's name.
                    editText2.setText("");
                    // editText2.setText re-enters this watcher with empty text while the account
                    // field still has focus, which hides mClearU, so this line must come after it
                    // to show the button again.
                    mClearU.setVisibility(View.VISIBLE);
                }
            }
            if (editText2.isFocused()) {
                if (s.length() == 0) {
                    mClearP.setVisibility(View.GONE);
                } else {
                    mClearP.setVisibility(View.VISIBLE);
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

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both outcomes dismiss the dialog, including on the auto-login path, where it was never
        // shown.
        waitDialog.dismiss();
        switch (msg.what) {
            case 0:
                // The Member carried by the success message becomes the global signed-in user
                // before the main page starts.
                GlobalData.setMember((Member) msg.obj);
                mPageManager.startPage(".layer.Layer2",".layer2.MainPage",MainActivity.class,true);
                break;
            case 1:
                // Clearing the flag stops the next start from trying auto-login again, and the
                // form replaces the splash left by LoadWelcomePage.
                if (MySharedPreference.getInstance().isAutoLogin()) {//自动加载登陆失败后没跳转成登陆界面，手动加载
                    MySharedPreference.getInstance().setAutoLogin(false);
                    loadLoginPage();
                }
                // An Integer payload is treated as an error code for showErrorMessage; any other
                // payload gets a generic text.
                if (msg.obj instanceof Integer) {
                    showErrorMessage(msg.obj.toString());
                } else
                    showMessage("login false!!");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                LogUtil.i(TAG, "1 : login");
                loginName = autoCompleteTextView.getText().toString().trim();
                String tmp = editText2.getText().toString().trim();
                // The stored password is kept only while the field still shows the placeholder.
                // For example, with stored "abc" and the field showing "********", "abc" is sent;
                // if the user types "xyz", "xyz" is sent. After the watcher or a clear button
                // empties the field, tmp is "" and checkString rejects it.
                if (!mDefaultPWD.equals(tmp) || null == loginPwd) {
                    loginPwd = tmp;
                }
                // Without a network the login is skipped, but loginName and loginPwd have already
                // been overwritten from the form.
                if (!NetTools.isNetConnect(mContext)) {
                    showMessage(getString(R.string.word_tip_please_connect_net));
                    break;
                } else {

                    if (checkString(loginName, loginPwd)) {
                        waitDialog.show();
                        mLoginManager.login(loginName, loginPwd);
                    }
                }
                break;
            case R.id.loginClearU:
                // Clearing the account also clears the password, so a stored password is not sent
                // under a new name.
                autoCompleteTextView.setText("");
                editText2.setText("");
                break;
            case R.id.loginClearP:
                editText2.setText("");
                break;
            case R.id.register: {//用户注册
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", getString(R.string.register));
                mPageManager.startPage(".layer.Layer2",".layer1.RegisterPage" ,REGESTER, bundle2);
                break;
            }
            case R.id.find_password: {//找回密码
                Bundle bundle = new Bundle();
                bundle.putString("name", getString(R.string.find_password));
                mPageManager.startPage(".layer.Layer2" ,".layer1.FindPwdPage",FIND, bundle);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read; any other result code leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            // Both pages put the account name under "NAME"; filling it in and emptying the
            // password makes the user type a fresh password.
            String name = data.getStringExtra("NAME");
            switch (requestCode) {
                case REGESTER:
                    dealFrom2Regster(name);
                    break;
                case FIND:
                    dealFrom2Find(name);
                    break;
                default:
                    break;
            }
        }
    }

    private void dealFrom2Regster(String name) {
        autoCompleteTextView.setText(name);
        editText2.setText("");
    }

    private void dealFrom2Find(String name) {
        autoCompleteTextView.setText(name);
        editText2.setText("");
    }

    /**
     * Returns true only when both values are non-null and non-empty; the account is checked first,
     * so an empty account hides an empty-password message.
     */
    private boolean checkString(String name, String pwd) {
        boolean flag = false;
        if (null == name || "" == name || 0 == name.length()) {
            showMessage(getString(R.string.error_code_account_null));
        } else if (null == pwd || "" == pwd || 0 == pwd.length()) {
            showMessage(getString(R.string.error_code_pwd_null));
        } else
            flag = true;
        return flag;

    }
}
