/*
 * Runs the SDK's login screen, which offers account-and-password login, phone-and-SMS-code login,
 * login with a stored token, and visitor login by device id. onCreate inflates the layout and
 * reads a username and token from the launching intent. It then pre-fills the form from the
 * accounts kept by UserDao. The action field decides which form is visible and which request the
 * login button sends. Each login request shows mPD while it runs; on a parsable success it stores
 * the user in the SDK and UserDao, closes the activities through finishAll and reports to the SDK
 * listener, and pressing back sets isCancelLogin so later responses stop calling that listener.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.listener.NoDoubleClickListener;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.AuthCodeTimer;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.KeyboardUtil;
import com.zenvono.pay.utils.event.ConfigEvents;
import com.zenvono.pay.view.AccountListView;
import com.zenvono.pay.view.ClearEditText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
        AccountListView.OnDataEmptyListener, AccountListView.OnDeleteListener,
        AccountListView.OnItemClickListener {
    static String TAG = LoginActivity.class.getSimpleName();
    private TextView tv_had_account;
    private LinearLayout ll_had_account;
    private TextView tv_back_register, tv_find_pass;
    private LinearLayout mLLogin;
    private EditText ed_user_name, et_pwd;

    private ImageView mIvPullSel;
    private Button btn_login;
    private LinearLayout ll_third_login;
    private ImageView iv_qq_login, iv_weibo_login;
    private ProgressDialog mPD;
    private PopupWindow mPullDownPW;
    /**
     * Saved accounts loaded from UserDao in onCreate; they feed the pull-down list, the
     * default-account lookup and the username flag that enterThirdLogin appends.
     */
    List<UserInfo> mUsers;
    /**
     * The saved account that currently matches the form; it is the only account a token login can
     * use, and it is cleared in onCreate when no token came with the intent.
     */
    private UserInfo defaultUserInfo;
    /**
     * Holds the intent's username and never null after getUserFromIntent; onItemClick and onDelete
     * replace it with the mobile number, or the username when the mobile is empty.
     */
    String mUserName;
    String mToken;
    private LinearLayout ll_backto_account;
    private LinearLayout tv_login_choice;
    private View viewGetPhone;
    private LinearLayout mLlNormalLogin;
    private ClearEditText et_phone;
    private EditText et_code;
    private Button mBtnGetCode;
    /**
     * Countdown bound to mBtnGetCode; started only after the server accepts an SMS-code request.
     */
    private AuthCodeTimer mTimer;

    String mPassWord;

    public static final int NORMAL_LOGIN = 10;
    /**
     * 10 shifted left once gives 20, so the two mode values differ; both action and setActionState
     * switch on them.
     */
    public static final int PHONE_LOGIN = NORMAL_LOGIN << 1;
    /**
     * Read once when the activity object is built, so a listener the SDK holds later is not seen
     * here; every result callback below checks it for null.
     */
    ZenvoNoSDKListener loginCallback = ZenvoNoPaySDK.getInstance()
            .getSdkListener();
    /**
     * Starts in account mode; only setActionState changes it, and the click handler, analytics and
     * lifecycle events all branch on it.
     */
    private int action = NORMAL_LOGIN;
    /**
     * Placeholder put in the password field when a saved account with a token is shown; at 8
     * characters it passes the 6–20 length check, and the login button treats it as a request for
     * token login instead of a real password.
     */
    private String DefaultPass = "zydefaul";

    /**
     * Phone-mode login: both fields are trimmed, and the first failing check shows a toast and
     * stops, so an invalid phone number is reported before a bad code.
     */
    private void dealWithPhoneLogin() {
        String phoneNumber = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (!AppUtil.checkPhoneNumber(phoneNumber)) {
            showShortToast(getString("need_input_phone"));
            return;
        }

        if (!AppUtil.checkAuthCode(code)) {
            showShortToast(getString("need_input_correct_code"));
            return;
        }

        phoneLogin(phoneNumber, code);
    }

    /**
     * Reads and trims the fields again and validates before sending; the login button has already
     * run the same check, so the second check sees the same values.
     */
    private void dealWithNormalLogin() {
        String strUserName = ed_user_name.getText().toString().trim();
        String strPass = et_pwd.getText().toString().trim();
        if (checkLoginInput(strUserName, strPass)) {
            login(strUserName, strPass);
        }
    }

    /**
     * Empty username or password fails first; otherwise the password length must be 6 to 20
     * inclusive, so "abc12" (5) is rejected with a toast and "abc123" (6) passes.
     */
    private boolean checkLoginInput(String strUserName, String strPass) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPass)) {
            showShortToast(getString("need_username_and_password"));
        } else {
            if (strPass.length() >= 6 && strPass.length() <= 20) {
                isSuccess = true;
            } else {
                showShortToast(getString("anfan_pwd_len"));
            }
        }
        return isSuccess;
    }

    /**
     * Set by onBackPressed; once true, late network results no longer call loginCallback, because
     * the listener has already been told the login was cancelled.
     */
    private boolean isCancelLogin = false;

    /**
     * Account login: the password is encoded by PasswordEncoder before it goes into the request;
     * the callback object handles the progress dialog, the button state and the SDK listener.
     */
    private void login(final String strUserName, final String strPass) {
        //密码长度限制6-20
        ServerApi.login(ParamsMap.builder(NetCore.NP)
                .put("username", strUserName)
                .put("password", PasswordEncoder.encode(strPass))
                .create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int stateCode, String stateMessage) {
                // Dismisses the dialog only while activityIsAvailable() holds; the button is
                // re-enabled on every response, so a failed attempt can be retried.
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                if (btn_login != null) {
                    btn_login.setEnabled(true);
                }
                // A state code of 0 means success, and stateMessage then carries the user data to
                // parse.
                if (stateCode == 0) {
                    LogUtil.e(getTag(), "登录成功");
                    UserInfo userInfo = UserInfo
                            .newUserInfoWithData(stateMessage);
                    if (userInfo != null) {
                        ZenvoNoPaySDK.getInstance().setUserInfo(userInfo);
                        UserDao.getInstance(getActivity()).insertUser(userInfo);
                        // finishAll runs before onLoginSuccess, so the login screens are closed by
                        // the time the listener hears of the login.
                        if (!isCancelLogin && loginCallback != null) {
                            finishAll();
                            loginCallback.onLoginSuccess(userInfo.getOpenId(),
                                    userInfo.getToken());
                        }
                    } else {
                        // Data that won't parse into a UserInfo is routed to the failure path, so
                        // the listener gets onLoginFailure with the raw message.
                        failedOnError(stateCode, stateMessage);
                    }
                } else {
                    // Non-zero state: only a toast; the listener is not called, so the user can
                    // correct the input and retry.
                    showShortToast(stateMessage);

                }
            }

            @Override
            public void beginOnNetWork() {
                if (btn_login != null) {
                    btn_login.setEnabled(false);
                }
                if (activityIsAvailable()) {
                    mPD.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }

            @Override
            public void failedOnError(int stateCode, String errorMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                if (btn_login != null) {
                    btn_login.setEnabled(true);
                }
                LogUtil.i(getTag(), "登录失败");
                // Failure is reported unless the user backed out, which already produced
                // onLoginCancel.
                if (!isCancelLogin && loginCallback != null) {
                    loginCallback.onLoginFailure(errorMessage);
                }
            }
        });
    }

    /**
     * SMS-code login; after the analytics event it follows the same callback flow as login, with
     * the phone number and code as parameters.
     */
    private void phoneLogin(String phoneNumber, String authCode) {
        DataFocus.buriedPoint("phonelogin_page_login");

        ServerApi.getPhoneCodeLogin(ParamsMap.builder(NetCore.NP)
                .put("mobile", phoneNumber)
                .put("code", authCode)
                .create(), null, new UserResponse(this) {

            @Override
            public void beginOnNetWork() {
                if (btn_login != null) {
                    btn_login.setEnabled(false);
                }
                if (activityIsAvailable()) {
                    mPD.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }

            @Override
            public void failedOnError(int stateCode, String errorMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                if (btn_login != null) {
                    btn_login.setEnabled(true);
                }
                LogUtil.i(getTag(), "登录失败");
                if (!isCancelLogin && loginCallback != null) {
                    loginCallback.onLoginFailure(errorMessage);
                }
            }

            @Override
            public void succeedOnResponse(int stateCode, String stateMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                if (btn_login != null) {
                    btn_login.setEnabled(true);
                }
                // Same success handling as account login: parse, store in the SDK and UserDao,
                // then close and notify unless cancelled.
                if (stateCode == 0) {
                    LogUtil.e(getTag(), "登录成功");
                    UserInfo userInfo = UserInfo
                            .newUserInfoWithData(stateMessage);
                    if (userInfo != null) {
                        ZenvoNoPaySDK.getInstance().setUserInfo(userInfo);
                        UserDao.getInstance(getActivity()).insertUser(userInfo);
                        if (!isCancelLogin && loginCallback != null) {
                            finishAll();
                            loginCallback.onLoginSuccess(userInfo.getOpenId(),
                                    userInfo.getToken());
                        }
                    } else {
                        failedOnError(stateCode, stateMessage);
                    }
                } else {
                    showShortToast(stateMessage);

                }
            }
        });

    }

    @Override
    public View onCreateView() {
        // Returns no view; onCreate builds the layout itself with setContentView.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate");
        // The dialog and the intent values are set up before any view is wired, because the
        // pre-fill below reads mUserName and mToken.
        View contentView = inflateViewByXML("activity_login_use_token");
        setContentView(contentView);
        initProgress();
        getUserFromIntent();

        mLlNormalLogin = (LinearLayout) findViewByName(contentView, "ll_normal_login");
        viewGetPhone = findViewByName(contentView, "include_get_code");

        tv_login_choice = (LinearLayout) findViewByName(contentView, "tv_login_choice");
        tv_login_choice.setOnClickListener(this);

        tv_had_account = (TextView) findViewByName(contentView, "tv_had_account");

        ll_had_account = (LinearLayout) findViewByName(contentView, "ll_had_account");
        ll_had_account.setOnClickListener(this);

        tv_back_register = (TextView) findViewByName(contentView, "tv_back_register");
        tv_back_register.setOnClickListener(this);

        mLLogin = (LinearLayout) findViewByName(contentView, "ll_login");

        ed_user_name = (EditText) findViewByName(contentView, "tv_user_name");
        et_pwd = (EditText) findViewByName(contentView, "et_pwd");

        mIvPullSel = (ImageView) findViewByName(contentView, "iv_select_user");
        mIvPullSel.setOnClickListener(this);

        tv_find_pass = (TextView) findViewByName(contentView, "tv_find_pass");
        tv_find_pass.setOnClickListener(this);

        btn_login = (Button) findViewByName(contentView, "btn_login");
        // The login button uses customListener rather than this activity's shared click handler,
        // so it goes through the action switch.
        btn_login.setOnClickListener(this.customListener);

        et_phone = (ClearEditText) findViewByName(contentView, "et_phone");
        et_code = (EditText) findViewByName(contentView, "et_code");
        mBtnGetCode = (Button) findViewByName(contentView, "anfan_btn_getcode");
        mTimer = new AuthCodeTimer(this, mBtnGetCode);
        mBtnGetCode.setOnClickListener(this);

        ll_backto_account = (LinearLayout) findViewByName(contentView, "ll_backto_account");
        ll_backto_account.setOnClickListener(this);

        // Looks for the intent's name among saved accounts, matching either username or mobile;
        // the first match becomes the default account.
        mUsers = UserDao.getInstance(this).getAllUserInfo();
        if (mUsers != null && mUsers.size() > 0 && !TextUtils.isEmpty(mUserName)) {
            for (UserInfo ui : mUsers) {
                if (ui != null
                        && (mUserName.equals(ui.getUsername()) || mUserName
                        .equals(ui.getMobile()))) {
                    defaultUserInfo = ui;
                    break;
                }
            }
        }
        // With zero or one saved account there is nothing to choose from, so the pull-down arrow
        // is hidden.
        if (mUsers == null || mUsers.size() <= 1) {
            mIvPullSel.setVisibility(View.GONE);
        }
        // A known username gets the placeholder password, and both cursors move to the end of the
        // text.
        if (!TextUtils.isEmpty(mUserName)) {
            ed_user_name.setText(mUserName);
            ed_user_name.setSelection(ed_user_name.getText().toString().length());
            et_pwd.setText(DefaultPass);
            et_pwd.setSelection(et_pwd.getText().toString().length());// 将光标移至文字的最后
        }

        // Without an intent token, token login is disabled: the placeholder is cleared and no
        // default account is kept, so the button falls back to password login.
        if (TextUtils.isEmpty(mToken)) {
            et_pwd.setText("");
            defaultUserInfo = null;
        }
        // 第三方登录
        ll_third_login = (LinearLayout) findViewByName(contentView, "ll_third_login");
        iv_qq_login = (ImageView) findViewByName(contentView, "iv_qq_login");
        iv_weibo_login = (ImageView) findViewByName(contentView, "iv_weibo_login");

        iv_qq_login.setOnClickListener(this);
        iv_weibo_login.setOnClickListener(this);

        // With the literals shown, the first test is true, so the third-party login row is set to
        // GONE; the QQ icon is hidden on its own line as well.
        ll_third_login.setVisibility(!"soltenex".equals("zenvono") || "soltenex".endsWith("nologo") ? View.GONE : View.VISIBLE);
        iv_qq_login.setVisibility(View.GONE);
    }

    /**
     * Missing extras become empty strings, so later equals and isEmpty calls on these fields never
     * meet null.
     */
    private void getUserFromIntent() {
        String userName = getIntent().getStringExtra("username");
        String token = getIntent().getStringExtra("token");

        mUserName = userName == null ? "" : userName;
        mToken = token == null ? "" : token;
    }

    /**
     * Appends a flag saying whether saved accounts exist (1 or 0) and a version parameter, then
     * opens the URL in WebActivity marked as third-party login.
     */
    private void enterThirdLogin(String loginUrl, String buriedPoint) {
        if (!mUsers.isEmpty()) {
            loginUrl += "&username=1";
        } else {
            loginUrl += "&username=0";
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", getString("third_login"));
        intent.putExtra("url", loginUrl + "&ver=5");
        intent.putExtra("canChangeSize", false);
        intent.putExtra("thirdlogin", true);
        intent.putExtra("webview_buried_point_type_key", buriedPoint);
        startActivity(intent);
    }

    /**
     * The popup and its list are built once and reused; each later call only refreshes the list
     * and shows it again.
     */
    private void showPopupWindow() {
        if (mPullDownPW == null) {
            View contentView = inflateViewByXML("ppw_account");
            AccountListView lv = (AccountListView) contentView
                    .findViewById(AFResourceUtil.getId(this,
                            "lv_account"));
            // Marks the first saved account as checked; this needs a non-empty mUsers, which the
            // caller ensures by requiring more than one account.
            mUsers.get(0).isCheck = true;
            lv.setAccountData(mUsers, ed_user_name.getCompoundPaddingLeft());
            lv.setOnItemClickListener(this);
            lv.setListener(this);
            lv.setOnDeleteListener(this);
            // The width follows the login row and the height is 160 dp; the last argument makes
            // the popup focusable.
            mPullDownPW = new PopupWindow(contentView,
                    mLLogin.getWidth(), DensityUtil.dp2px(this, 160.0f), true);
            mPullDownPW.setOutsideTouchable(true);
            mPullDownPW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // When UserDao reports a removed user id, the cached list is refreshed with it before the
        // popup is shown again.
        if (!TextUtils.isEmpty(UserDao.getInstance(this).getRemoveUserId())) {
            AccountListView lv = (AccountListView) mPullDownPW
                    .getContentView().findViewById(
                            AFResourceUtil.getId(this, "lv_account"));
            lv.refreshUserData(UserDao.getInstance(this).getRemoveUserId());
        }
        mPullDownPW.showAsDropDown(mLLogin, 0, DensityUtil.dp2px(this, 0.2f));
        mIvPullSel.setImageResource(AFResourceUtil.getDrawableId(getActivity(), "common_icon_pull_up"));
        // The dismiss listener swaps the arrow back to the pull-down icon, undoing the pull-up
        // icon set just above.
        mPullDownPW
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIvPullSel
                                .setImageResource(AFResourceUtil
                                        .getDrawableId(getActivity(),
                                                "common_icon_pull_down"));
                    }
                });
    }

    /**
     * The progress dialog can be cancelled with back but not by touching outside it; its cancel
     * listener does nothing, so the request keeps running.
     */
    private void initProgress() {
        mPD = new ProgressDialog(this);
        mPD.setMessage(ZenvoNoPaySDK.getString("af_submission"));
        mPD.setCanceledOnTouchOutside(false);
        mPD.setCancelable(true);
        mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Click handler of the login button: in account mode it picks token login when the placeholder
     * and the default account still match, otherwise password login.
     */
    NoDoubleClickListener customListener = new NoDoubleClickListener() {

        @Override
        protected void noDoubleClick(View v) {
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    String strUserName = ed_user_name.getText().toString().trim();
                    String pass = et_pwd.getText().toString().trim();
                    if (checkLoginInput(strUserName, pass)) {
                        DataFocus.buriedPoint("login_page_login");
                        // Token login needs three things: the placeholder unchanged, a default
                        // account, and a typed name equal to that account's username or mobile;
                        // editing either field falls back to password login.
                        if (pass.equals(DefaultPass) && defaultUserInfo != null && (strUserName.equals(defaultUserInfo.username) || strUserName.equals(defaultUserInfo.mobile))) {
                            tokenLogin(defaultUserInfo.username, defaultUserInfo.token);
                        } else {
                            dealWithNormalLogin();
                        }

                    }
                    break;
                case PHONE_LOGIN:
                    dealWithPhoneLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches the visible form and the mode field together, and logs a show event for the new
     * page and a dismiss event for the old one.
     */
    private void setActionState(int action) {
        switch (action) {
            case NORMAL_LOGIN:
                viewGetPhone.setVisibility(View.GONE);
                mLlNormalLogin.setVisibility(View.VISIBLE);

                tv_login_choice.setVisibility(View.VISIBLE);
                ll_backto_account.setVisibility(View.GONE);

                LoginActivity.this.action = NORMAL_LOGIN;
                DataFocus.buriedPoint("login_page_show");
                DataFocus.buriedPoint("phonelogin_page_dismiss");
                break;
            case PHONE_LOGIN:
                viewGetPhone.setVisibility(View.VISIBLE);
                mLlNormalLogin.setVisibility(View.GONE);

                tv_login_choice.setVisibility(View.GONE);
                ll_backto_account.setVisibility(View.VISIBLE);

                LoginActivity.this.action = PHONE_LOGIN;
                DataFocus.buriedPoint("phonelogin_page_show");
                DataFocus.buriedPoint("login_page_dismiss");
                break;
            default:
                break;
        }
    }

    private final int REGISTER = 10;
    /**
     * Request code passed to startActivityForResult for the find-password screen.
     */
    private final int FINDPWD = 20;

    /**
     * Opens registration with the given username and hides this window; onResume makes it visible
     * again on return.
     */
    private void openRegister(String userName) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("username", userName);
        startActivity(intent);
        setVisible(false);
    }

    /**
     * Shared click handler for every view except the login button, dispatching on view identity.
     */
    @Override
    public void onMyClick(View v) {
        if (v == tv_login_choice) {
            setActionState(PHONE_LOGIN);
        } else if (v == ll_had_account) {
            getVisitorLogin();
        } else if (v == tv_back_register) {
            setActionState(NORMAL_LOGIN);
            // Quick register returns to account mode first, so this screen shows the account form
            // when it is visible again.
            startActivity(new Intent(this, RegisterActivity.class));
            setVisible(false);
        } else if (v == mBtnGetCode) {
            String phoneNumber = et_phone.getText().toString().trim();

            if (!AppUtil.checkPhoneNumber(phoneNumber)) {
                showShortToast(getString("need_input_phone"));
            } else {
                getAuthCode(phoneNumber);
            }
        } else if (v == mIvPullSel) {
            // The keyboard is hidden before the popup opens; the popup only opens with at least
            // two saved accounts, which showPopupWindow needs.
            KeyboardUtil.hideSoftKeyboard(this);
            if (mUsers != null && mUsers.size() > 1) {
                showPopupWindow();
            }
        } else if (v == ll_backto_account) {
            setActionState(NORMAL_LOGIN);
        } else if (v == iv_qq_login) {
            LogUtil.e(TAG,
                    "qq登录的网址：" + SDKConfig.getQq_login_url());
            enterThirdLogin(SDKConfig.getQq_login_url(),
                    "webview_buried_point_qq_login");
        } else if (v == iv_weibo_login) {// 微博登录
            LogUtil.e(TAG,
                    "微博登录的网址：" + SDKConfig.getWei_bo_login_url());
            enterThirdLogin(SDKConfig.getWei_bo_login_url(),
                    "webview_buried_point_weibo_login");
        } else if (v == tv_find_pass) {
            // The window is hidden before the find-password screen opens and is shown again in
            // onResume.
            setVisible(false);
            LogUtil.i(getTag(), "不可见");
            Intent intent = new Intent(this, ChoiceFindTypeActivity.class);
            startActivityForResult(intent, FINDPWD);
        }
    }

    /**
     * Requests an SMS code; the button is disabled while the request runs and re-enabled on every
     * outcome, including unparsable JSON.
     */
    private void getAuthCode(String phoneNumber) {
        ServerApi.getPhoneRegisterSms(ParamsMap.builder(NetCore.NP)
                .put("mobile", phoneNumber)
                .create(), null, new RequestCallback<String>() {

            @Override
            public void beginOnNetWork() {
                mBtnGetCode.setEnabled(false);
            }

            @Override
            public void failedOnError(int stateCode, String errorMessage) {
                showShortToast(getString("code_get_fail"));
                mBtnGetCode.setEnabled(true);
            }

            @Override
            public void succeedOnResult(String result) {
                mBtnGetCode.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (code == 0) {
                        // Code 0 shows the text from AppUtil.getAuthCode and starts the countdown;
                        // any other code shows the server's msg.
                        showShortToast(AppUtil.getAuthCode());
                        mTimer.start();
                    } else {
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    @Override
    public void onItemClick(UserInfo userInfo) {
        DataFocus.buriedPoint("login_page_select_user");
        LogUtil.i(TAG, "触发了点击事件2");
        mUserName = TextUtils.isEmpty(userInfo.getMobile()) ? userInfo
                .getUsername() : userInfo.getMobile();
        mToken = userInfo.token;
        mPassWord = userInfo.getPassword();
        ed_user_name.setText(mUserName);
        ed_user_name.setSelection(ed_user_name.getText().toString().length());
        defaultUserInfo = userInfo;
        et_pwd.setText(TextUtils.isEmpty(defaultUserInfo.token) ? ""
                : DefaultPass);
        mPullDownPW.dismiss();
    }

    /**
     * Token login; an empty token means the session can't be resumed, so the user is sent to
     * registration with the username filled in.
     */
    private void tokenLogin(final String username, String token) {
        if (TextUtils.isEmpty(token)) {
            showShortToast(ZenvoNoPaySDK.getString("session_time_out"));
            openRegister(username);
            return;
        }
        ServerApi.loginToken(ParamsMap.builder(NetCore.NP)
                .put("_token", token)
                .put("username", username)
                .create(), null, new UserResponse(this) {
            @Override
            public void beginOnNetWork() {
                btn_login.setEnabled(false);
                if (activityIsAvailable()) {
                    mPD.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }

            @Override
            public void failedOnError(int stateCode, String errorMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                btn_login.setEnabled(true);
                LogUtil.i(getTag(), "登录失败");
                if (!isCancelLogin && loginCallback != null) {
                    loginCallback.onLoginFailure(errorMessage);
                }
                // State 102 clears the token both in UserDao (by ucid) and in memory, and empties
                // the password field, so the next tap uses password login.
                if (stateCode == 102) {
                    UserDao.getInstance(LoginActivity.this).updateToken(defaultUserInfo.ucid, "");
                    et_pwd.setText("");
                    defaultUserInfo.setToken("");
                }
            }

            @Override
            public void succeedOnResponse(int stateCode, String stateMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                btn_login.setEnabled(true);
                if (stateCode == 0) {
                    LogUtil.i(getTag(), "登录成功");
                    UserInfo info = UserInfo.newUserInfoWithData(stateMessage);
                    if (info != null) {
                        ZenvoNoPaySDK.getInstance().setUserInfo(info);
                        UserDao.getInstance(getActivity()).insertUser(info);
                        if (!isCancelLogin && loginCallback != null) {
                            finishAll();
                            loginCallback.onLoginSuccess(info.getOpenId(), info.getToken());
                        }
                    } else {
                        failedOnError(stateCode, "json" + ZenvoNoPaySDK.getString("af_parse_exception"));
                    }
                } else {
                    // A non-zero state clears the in-memory token and the password field but
                    // leaves UserDao unchanged; the toast is skipped when isUserUnusual() is true.
                    if (!isUserUnusual()) {
                        showShortToast(stateMessage);
                    }
                    et_pwd.setText("");
                    defaultUserInfo.setToken("");
                }
            }

        });
    }

    @Override
    public void onDataEmpty() {
        mIvPullSel.setVisibility(View.GONE);
        if (mPullDownPW != null) {
            mPullDownPW.dismiss();
        }
    }

    @Override
    public void onDelete(List<UserInfo> users, UserInfo removeInfo) {
        // Display name of the removed account, chosen as in onItemClick, so it can be compared
        // with the name on screen.
        String currentUsername = TextUtils.isEmpty(removeInfo.getMobile()) ? removeInfo.getUsername()
                : removeInfo.getMobile();
        // If the displayed account was deleted, the first remaining one takes its place, with the
        // placeholder only when it has a token, as when it is picked.
        if (currentUsername.equals(mUserName) && !users.isEmpty()) {
            UserInfo user = users.get(0);
            mUserName = TextUtils.isEmpty(user.getMobile()) ? user.getUsername() : user.getMobile();
            mToken = user.token;
            ed_user_name.setText(mUserName);
            defaultUserInfo = user;
            et_pwd.setText(TextUtils.isEmpty(user.token) ? "" : DefaultPass);
        }
        // One or no accounts left means no choice, so the arrow is hidden and the popup closed, as
        // onCreate does for one account.
        if (users != null && users.size() <= 1) {
            mIvPullSel.setVisibility(View.GONE);
            if (mPullDownPW != null) {
                mPullDownPW.dismiss();
            }
        }
    }

    /**
     * 游客登录
     */
    private void getVisitorLogin() {

        // Visitor login sends the device id from PhoneUtil.getIMEI with an empty password; unlike
        // the other logins it neither disables nor re-enables the login button.
        ServerApi.visitorlogin(ParamsMap.builder(NetCore.NP)
                .put("_device_id", PhoneUtil.getIMEI(this))
                .put("password", "")
                .create(), null, new UserResponse(this) {

            @Override
            public void succeedOnResponse(int stateCode, String stateMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                if (stateCode == 0) {
                    showShortToast("登录成功");
                    LogUtil.e(getTag(), "登录成功");
                    UserInfo userInfo = UserInfo
                            .newUserInfoWithData(stateMessage);
                    if (userInfo != null) {
                        ZenvoNoPaySDK.getInstance().setUserInfo(userInfo);
                        UserDao.getInstance(getActivity()).insertUser(userInfo);
                        if (!isCancelLogin && loginCallback != null) {
                            finishAll();
                            loginCallback.onLoginSuccess(userInfo.getOpenId(),
                                    userInfo.getToken());
                        }
                    } else {
                        failedOnError(stateCode, stateMessage);
                    }
                } else {
                    showShortToast(stateMessage);

                }
            }

            @Override
            public void beginOnNetWork() {

                if (activityIsAvailable()) {
                    mPD.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }

            @Override
            public void failedOnError(int stateCode, String errorMessage) {
                if (activityIsAvailable() && mPD.isShowing()) {
                    mPD.dismiss();
                }
                LogUtil.i(getTag(), "登录失败");
                if (!isCancelLogin && loginCallback != null) {
                    loginCallback.onLoginFailure(errorMessage);
                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEvent(ConfigEvents.LoginEventPayload loginEvent) {
        if (!TextUtils.isEmpty(loginEvent.getUserInfo().getUsername())) {
            ed_user_name.setText(loginEvent.getUserInfo().getUsername());
            ed_user_name.setSelection(ed_user_name.getText().toString().length());
            et_pwd.setText("");
        }
    }

    @Override
    void onClickBuriedPoint(View v) {
        if (v == tv_login_choice) {
            DataFocus.buriedPoint("login_page_to_phone_login");
        } else if (v == ll_had_account) {
            if (action == NORMAL_LOGIN) {
                DataFocus.buriedPoint("login_page_tourist_login");
            } else {
                DataFocus.buriedPoint("phonelogin_page_tourist_login");
            }
        } else if (v == tv_back_register) {
            if (action == NORMAL_LOGIN) {
                DataFocus.buriedPoint("login_page_quick_register");
            } else {
                DataFocus.buriedPoint("phonelogin_page_quick_register");
            }
        } else if (v == mBtnGetCode) {
            DataFocus.buriedPoint("phonelogin_page_authcode");
        } else if (v == mIvPullSel) {
            KeyboardUtil.hideSoftKeyboard(this);
            if (mUsers != null && mUsers.size() > 1) {
                DataFocus.buriedPoint("login_page_dropdown");
            }
        } else if (v == ll_backto_account) {
        } else if (v == iv_qq_login) {
            if (action == NORMAL_LOGIN) {
                DataFocus.buriedPoint("login_page_btn_qq");
            } else {
                DataFocus.buriedPoint("phonelogin_page_by_qq");
            }
        } else if (v == iv_weibo_login) {// 微博登录
            if (action == NORMAL_LOGIN) {
                DataFocus.buriedPoint("login_page_btn_weibo");
            } else {
                DataFocus.buriedPoint("phonelogin_page_by_weibo");
            }
        } else if (v == tv_find_pass) {
            if (action == NORMAL_LOGIN) {
                DataFocus.buriedPoint("login_page_forgot_username_or_pwd");
            } else {
                DataFocus.buriedPoint("phonelogin_page_forgot_username_or_pwd");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(getTag(), "可见");
        setVisible(true);
        if (action == NORMAL_LOGIN) {
            DataFocus.buriedPoint("login_page_show");
        } else {
            DataFocus.buriedPoint("phonelogin_page_show");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(getTag(), "不可见");
        setVisible(false);
        if (action == NORMAL_LOGIN) {
            DataFocus.buriedPoint("login_page_dismiss");
        } else {
            DataFocus.buriedPoint("phonelogin_page_dismiss");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isCancelLogin = true;
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
        if (action == NORMAL_LOGIN) {
            DataFocus.buriedPoint("login_page_back");
        } else {
            DataFocus.buriedPoint("phonelogin_page_back");
        }

    }
}
