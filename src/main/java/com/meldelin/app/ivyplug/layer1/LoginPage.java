/*
 * Runs the sign-in screen. On setup it either shows an animated full-screen welcome view for an
 * automatic login, or builds the account and password form, and it suspends network-change
 * handling until a login succeeds. Both paths share loginName and loginPwd: onResume fills them
 * from preferences and the local member table, and onClick fills them from the form. LoginManager
 * reports back through handleMessage, where code 0 stores the member, server settings and token
 * and opens the main page, and code 1 drops auto-login and falls back to the form.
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
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.layer.Page;
import com.meldelin.app.ivyplug.manager.LoginManager;
import com.meldelin.app.ivyplug.manager.NetChanageManager;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.task.ILogin;
import com.meldelin.app.ivyplug.task.version.Function;
import com.meldelin.app.ivyplug.task.version.Version;
import com.meldelin.app.lib.common.service.RequestAddress;

import java.util.List;

public class LoginPage extends Page implements View.OnClickListener {

    /**
     * Request codes passed to startPage for the register and find-password pages; onActivityResult
     * switches on them to route the returned account name.
     */
    private static final int REGESTER = 100;
    private static final int FIND = 101;

    /**
     * Placeholder shown in the password field when a saved password exists, so the stored password
     * itself is never put into the field; onClick compares the field against it to decide whether
     * to keep the stored value.
     */
    private final String mDefaultPWD = "********";
    /**
     * Account and password for the next login, set from the local member table by onResume or
     * loadLoginPage and overwritten from the form in onClick.
     */
    private String loginName;
    private String loginPwd;
    private ILogin mLoginManager;
    private ViewGroup welcomeGroup;
    private ViewGroup loginGroup;
    private EditText autoCompleteTextView;
    private EditText editText2;
    private ImageButton mClearU;
    private ImageButton mClearP;

    private final String TAG = LoginPage.class.getSimpleName();

    /**
     * 构造方法
     */
    public LoginPage() {
        // do nothing
    }

    /**
     * 构造方法
     *
     * @param pContext 上下文
     */
    public LoginPage(Context pContext) {
        super(pContext);
    }

    @Override
    public void init(Context pContext) {
        super.init(pContext);
    }

    @Override
    public void initContent(Bundle pBundle) {
        super.initContent(pBundle);
        // The manager is given this page's handler, so its login results arrive in handleMessage.
        mLoginManager = new LoginManager(mHandler);
        welcomeGroup = (ViewGroup) this.mLayoutInflater.inflate(R.layout.page_welcome, null);

        loginGroup = (RelativeLayout) this.mLayoutInflater.inflate(R.layout.login_page2, null);

        /**
         * set net work manager stop
         */
        NetChanageManager.getInstance().setStop(true);
        // Auto-login is attempted only when the preference flag is set and a network is connected;
        // otherwise the flag is cleared so onResume does not try an automatic login either.
        if (MySharedPreference.getInstance().isAutoLogin() && NetTools.isNetConnect(mContext)) {
            LoadWelcomePage();
        } else {
            MySharedPreference.getInstance().setAutoLogin(false);
            loadLoginPage();
        }
    }

    /**
     * Puts the window into full-screen mode and shows only the welcome view with its animation; it
     * does not log in itself but stores the saved user name so onResume can look up the member.
     */
    private void LoadWelcomePage() {
        welcomeGroup.setVisibility(View.VISIBLE);
        loginGroup.setVisibility(View.GONE);
        ((BaseActivity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView ivAnim = (ImageView) welcomeGroup.findViewById(R.id.powerAnimIV);
        ivAnim.setBackgroundResource(R.drawable.add_animal);
        Animation amintion = AnimationUtils.loadAnimation(mContext, R.anim.power_anim2);
        ((BaseActivity) mContext).setContentView(welcomeGroup);
        loginName = MySharedPreference.getInstance().getUserN();
        ivAnim.startAnimation(amintion);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the automatic login only while the flag is still set; each path that falls back to
        // the form clears the flag first, so later resumes skip this.
        if (MySharedPreference.getInstance().isAutoLogin()) {
            Member member = checkLocalUser(loginName);
            if (member == null)//本地没有该用户 就加载登录界面
            {
                MySharedPreference.getInstance().setAutoLogin(false);
                loadLoginPage();
            } else {
                loginPwd = member.getPwd();
                // loginAuto takes no arguments; its result comes back through handleMessage like a
                // manual login.
                mLoginManager.loginAuto();
            }
        }
    }

    /**
     * Shows the form as the content view and prefills the saved account; when that account exists
     * in the local member table its stored password is loaded too and the field shows the
     * placeholder instead.
     */
    private void loadLoginPage() {
        welcomeGroup.setVisibility(View.GONE);
        loginGroup.setVisibility(View.VISIBLE);
        ((BaseActivity) mContext).setContentView(loginGroup);
        List<Member> allUsers = DaoFactory.getMemberDao().loadAll();
        String[] ss = new String[allUsers.size()];
        for (int i = 0; i < allUsers.size(); i++) {
            ss[i] = allUsers.get(i).getAccount();
        }
        autoCompleteTextView = (EditText) loginGroup.findViewById(R.id.autoCompleteTextView);

        //根据版本显示邮箱提示
        if (ZNCZApplication.getInstance_2().getVersionParse().getmFunction() == Function.NORMAL_EN) {
            // Only the NORMAL_EN function gets the mail-address hint; other functions keep the
            // layout's hint.
            autoCompleteTextView.setHint(getString(R.string.input_account_mail));
        }
        String username = MySharedPreference.getInstance().getUserN();

        autoCompleteTextView.setText(username);
        mClearU = (ImageButton) loginGroup.findViewById(R.id.loginClearU);
        mClearP = (ImageButton) loginGroup.findViewById(R.id.loginClearP);
        mClearP.setOnClickListener(this);
        mClearU.setOnClickListener(this);

        // With no matching member, loginName and loginPwd are not touched here.
        Member member = checkLocalUser(username);
        if (member != null) {
            loginPwd = member.getPwd();
            loginName = member.getAccount();
            autoCompleteTextView.setText(loginName);
            // Puts the cursor after the last character of the prefilled account.
            autoCompleteTextView.setSelection(loginName.length());
        }

        editText2 = (EditText) loginGroup.findViewById(R.id.editText2);
        editText2.setTypeface(Typeface.DEFAULT);
        editText2.setTransformationMethod(new PasswordTransformationMethod());
        // Listeners are attached after the account text is set, so prefilling does not run the
        // watcher, which would otherwise empty the password field.
        editText2.addTextChangedListener(mTextWatcher);
        editText2.setOnFocusChangeListener(mOnfocusChangeListener);
        autoCompleteTextView.addTextChangedListener(mTextWatcher);
        autoCompleteTextView.setOnFocusChangeListener(mOnfocusChangeListener);

        editText2.setText(loginPwd != null ? mDefaultPWD : null);// 已保存密码时显示占位密码
        TextView findPassWordBtn = (TextView) loginGroup.findViewById(R.id.find_password);
        findPassWordBtn.setOnClickListener(this);
        TextView registerBtn = (TextView) loginGroup.findViewById(R.id.register);
        registerBtn.setOnClickListener(this);
        Button loginBtn = (Button) loginGroup.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        loginGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the form background hides the soft keyboard.
                imm.hideSoftInputFromWindow(loginGroup.getWindowToken(), 0);
            }
        });
    }

    /**
     * Looks up a member by account in the local database; a null result is treated by callers as
     * no saved credentials.
     */
    private Member checkLocalUser(String username) {
        return DaoFactory.getMemberDao().load(username);
    }

    @Override
    protected void handleMessage(Message pMessage) {
        super.handleMessage(pMessage);
        // Dismissed for every message, success or failure, before the switch.
        mWaitDialog.dismiss();
        switch (pMessage.what) {
            case 0: // 登录成功，保存用户信息，然后进入主界面
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // Network-change handling, suspended in initContent, resumes only after a
                // successful login.
                NetChanageManager.getInstance().setStop(false);

                Member member = (Member) pMessage.obj;
                GlobalData.setMember(member);
                // This order leaves the server settings, token and user name stored before
                // loadLoginInfo runs and the main page starts.
                setSharedServer();
                com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setStringValue("user_login_token", GlobalData.getToken());
                com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setStringValue("user_name", member.getAccount());
                GlobalConstants.loadLoginInfo(mContext);
                mPageManager.startPage(".layer.Layer2", ".layer2.MainPage", MainActivity.class, true);
                break;
            case 1: // 登录失败，取消自动登录，显示登录界面

                // After a failed automatic login the welcome view is still on screen, so the form
                // is loaded and the flag cleared, which stops the next onResume from retrying.
                if (MySharedPreference.getInstance().isAutoLogin()) {
                    MySharedPreference.getInstance().setAutoLogin(false);
                    loadLoginPage();
                }

                // An Integer payload is passed to showErrorMessage as its decimal string; any
                // other payload gets the generic failure text.
                if (pMessage.obj instanceof Integer) {
                    showErrorMessage(pMessage.obj.toString());
                } else {
                    showMessage(getString(R.string.word_tip_login_fail));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.login_btn:
                loginName = autoCompleteTextView.getText().toString().trim();
                String tmp = editText2.getText().toString().trim();
                // Keeps the stored password while the field still shows the placeholder, and uses
                // the field text when it differs or when nothing is stored. Example: stored "abc"
                // with field "********" logs in with "abc"; field "xyz" logs in with "xyz".
                if (!mDefaultPWD.equals(tmp) || loginPwd == null) {// 如果密码不是默认的密码时，以页面的密码为登录密码，
                    loginPwd = tmp;
                }
                // Without a network only a tip is shown; with one, the wait dialog appears only if
                // both values pass checkString, and handleMessage dismisses it.
                if (NetTools.isNetConnect(mContext)) {
                    if (checkString(loginName, loginPwd)) {
                        mWaitDialog.show();
                        mLoginManager.login(loginName, loginPwd);
                    }
                } else {
                    showMessage(getString(R.string.word_tip_please_connect_net));
                }
                break;
            case R.id.loginClearU:
                // Clearing the account also empties the password field, so the next login uses
                // typed text rather than the stored password.
                autoCompleteTextView.setText("");
                editText2.setText("");
                break;
            case R.id.loginClearP:
                editText2.setText("");
                break;
            case R.id.register:
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", getString(R.string.register));
                // The request code lets onActivityResult recognize this page's result.
                mPageManager.startPage(".layer.Layer2", ".layer1.RegisterPage", REGESTER, bundle2);

                break;
            case R.id.find_password:
                Bundle bundle = new Bundle();
                bundle.putString("name", getString(R.string.find_password));
                mPageManager.startPage(".layer.Layer2", ".layer1.FindPwdPage", FIND, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data is then expected to be non-null with a
        // "NAME" extra.
        if (resultCode == Activity.RESULT_OK) {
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

    /**
     * Both handlers fill in the returned account and empty the password field, so the next login
     * uses what the user types.
     */
    private void dealFrom2Regster(String name) {
        autoCompleteTextView.setText(name);
        editText2.setText("");
    }

    private void dealFrom2Find(String name) {
        autoCompleteTextView.setText(name);
        editText2.setText("");
    }

    /**
     * 检测用户输入合法性
     *
     * @param name 用户账号
     * @param pwd  用户密码
     * @return 用户数字都合法返回TRUE，否则返回FALSE
     */
    private boolean checkString(String name, String pwd) {
        boolean rev = false;
        // Null is checked first so the length call cannot throw, and an empty string is caught by
        // the length test; only the first failing field gets a message.
        if (name == null || name == "" || name.length() == 0) {
            showMessage(getString(R.string.error_code_account_null));
        } else if (pwd == null || pwd == "" || pwd.length() == 0) {
            showMessage(getString(R.string.error_code_pwd_null));
        } else {
            rev = true;
        }
        return rev;
    }

    // show the clear button when the focused field has text
    View.OnFocusChangeListener mOnfocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The same listener serves both fields, so the view id selects which clear button to
            // update.
            switch (v.getId()) {
                case R.id.autoCompleteTextView:
                    if (autoCompleteTextView.getText().toString() != null && autoCompleteTextView.getText().toString().length() != 0 && hasFocus) {
                        mClearU.setVisibility(View.VISIBLE);
                    } else {
                        mClearU.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editText2:
                    if (editText2.getText().toString() != null && editText2.getText().toString().length() != 0 && hasFocus) {
                        mClearP.setVisibility(View.VISIBLE);
                    } else {
                        mClearP.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // when editing, toggle the clear buttons; strip spaces from the account and reset the password
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher is shared by both fields and cannot tell which one changed, so the
            // focused field decides which clear button to toggle.
            if (editText2.isFocused()) {
                if (s.length() == 0) {
                    mClearP.setVisibility(View.GONE);
                } else {
                    mClearP.setVisibility(View.VISIBLE);
                }
            }
            if (autoCompleteTextView.isFocused()) {
                if (s.length() == 0) {
                    mClearU.setVisibility(View.GONE);
                } else {
                    // setText re-enters this watcher with the space-free text, and the cursor is
                    // moved to the end because setText resets it. Example: typing "ab c" leaves
                    // "abc" with the cursor after "c".
                    if (s.toString().contains(" ")) {
                        String str = s.toString().replaceAll(" ", "");
                        autoCompleteTextView.setText(str);
                        autoCompleteTextView.setSelection(str.length());
                    }
                    // Any account edit empties the password field, dropping the placeholder so the
                    // stored password is no longer used. This setText re-enters the watcher while
                    // the account field still has focus and hides mClearU, so the visibility line
                    // must come after it.
                    editText2.setText("");
                    mClearU.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Derives the host from the REST client's base URL and stores it with a fixed https protocol
     * and a build-dependent port, then reloads the request-address config.
     */
    private void setSharedServer() {
        String urlServer = HttpRestClientUsage2.getInstance().getBaseURL();
        // host part between "//" and the port separator
        int start = urlServer.indexOf("/");
        int end = urlServer.lastIndexOf(":");
        String str = urlServer.substring(start + 2, end);
        com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setStringValue("server_protocol", "https");
        com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setStringValue("server_ip", str);

        // Development builds store port 453, all others 4443.
        if (ZNCZApplication.getInstance_2().getVersionParse().getmVersion() == Version.DEVELOP) {
            com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setIntValue("server_port", 453);
        } else {
            com.meldelin.app.lib.common.service.MySharedPreference.getInstance().setIntValue("server_port", 4443);
        }
        // 重新读取服务器配置
        RequestAddress.getInstance().reloadServeconfig("define");
    }

}
