/*
 * Runs a registration screen with two modes: username and password, or phone number plus SMS code.
 * The int field action holds the mode; setActionState switches it, and customListener sends the
 * submit button to the matching flow. Each server reply is read as JSON with code, msg and data
 * fields, and code 0 means success. On success setLogin builds a UserInfo from data, stores it in
 * the SDK singleton and UserDao, and reports it through loginCallback. A normal registration first
 * captures the ll_shot area and logs in only when the capture animation ends; lifecycle methods
 * record show, dismiss and back buried points for the current mode.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.event.ConfigEvents;
import com.zenvono.pay.utils.AuthCodeTimer;
import com.zenvono.pay.utils.EditTextUtil;
import com.zenvono.pay.utils.ScreenshotHelper;
import com.zenvono.pay.utils.PageJumpUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.view.TitleView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, TitleView.OnBackListener {
    /**
     * Intent extra key read in createView; a non-empty value is placed in the username field and
     * stops the saved-user prefill.
     */
    public static final String USERNAME = "username";
    public static final String ISAUTOLOGIN = "isMemory";
    public static final String ACTION = "uc/login";

    Button mBtnLogin;
    LinearLayout mLLogin, mLlNormalLogin;
    EditText mETPWD, mETUserName;

    /**
     * Filled by dealWithNormalLogin with the trimmed username and password just before validation.
     */
    String mUId,mPassword;
    /**
     * Saved accounts loaded in createView; only the first entry is used, to prefill the username
     * field.
     */
    List<UserInfo> mUsers;
    static String TAG = RegisterActivity.class.getSimpleName();
    private TextView mTvLoginChoice;
    /**
     * Read once when the activity is constructed and may be null, so every use below checks it
     * first.
     */
    ZenvoNoSDKListener loginCallback = ZenvoNoPaySDK.getInstance().getSdkListener();
    private ProgressDialog progressDialog;
    public static final int NORMAL_LOGIN = 10;
    public static final int PHONE_LOGIN = 20;
    /**
     * Current mode, NORMAL_LOGIN at start; the submit dispatch, buried point names and lifecycle
     * events all branch on it.
     */
    private int action = NORMAL_LOGIN;
    private EditText mETPhone;
    private EditText mETAuthCode;
    private Button mBtnGetCode;
    /**
     * Bound to mBtnGetCode; started after a successful SMS request and ended when switching back
     * to normal mode or on destroy.
     */
    private AuthCodeTimer mTimer;

    private View viewGetPhone;
    private LinearLayout mShotView;
    /**
     * Created anew by setupScreenCapture on each successful normal registration.
     */
    private ScreenshotHelper mScreenshot;
    private TextView tt_register_agreement;
    private LinearLayout tv_had_account;
    NoDoubleClickListener customListener = new NoDoubleClickListener() {
        @Override
        protected void noDoubleClick(View v) {
            // Picks the submit flow from the mode shown at click time, so one button serves both
            // forms.
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    dealWithNormalLogin();
                    break;
                case PHONE_LOGIN://手机快速注册方式
                    dealWithPhoneLogin();
                    break;
            }
        }
    };

    @Override
    public View onCreateView() {
        // Returns null; the layout is inflated and set in createView instead.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate");
        // createView must run first because randomAccount writes into the username and password
        // fields it looks up.
        createView();
        randomAccount();
        initProgress();

    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
        progressDialog.setCanceledOnTouchOutside(false);
        // Back may dismiss the dialog but a touch outside may not; the cancel listener is empty,
        // so cancelling leaves the request running and its callbacks still re-enable the button.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    void createView() {
        View view = inflateViewByXML("activity_register");//注册界面
        setContentView(view);

        mShotView = (LinearLayout) findViewByName(view, "ll_shot");
        mLLogin = (LinearLayout) findViewByName(view, "ll_login");//整体Layout
        mETUserName = (EditText) findViewByName(view, "et_name");//用户名
        mETPWD = (EditText) findViewByName(view, "et_pwd");//密码
        mBtnLogin = (Button) findViewByName(view, "btn_login");//注册按钮
        mTvLoginChoice = (TextView) findViewByName(view, "tv_register_choice");//普通方式注册和手机方式注册
        // Must be loaded before the prefill check further down, which reads its first element.
        mUsers = UserDao.getInstance(this).getAllUserInfo();//已保存的用户

        mBtnLogin.setOnClickListener(customListener);
        // This click, the get-code button, the login link and the agreement link all land in
        // onMyClick.
        mTvLoginChoice.setOnClickListener(this);
        String name = getIntent().getStringExtra(USERNAME);//传入的用户名
        LogUtil.e(getTag(), "username:" + name);
        if (!TextUtils.isEmpty(name)) {
            mETUserName.setText(name);
        }


        mLlNormalLogin = (LinearLayout) findViewByName(view, "ll_normal_login");
        viewGetPhone = findViewByName(view, "include_get_code");
        mETPhone = (EditText) findViewByName(view, "et_phone");
        mETPhone.setOnFocusChangeListener(this);
        mETAuthCode = (EditText) findViewByName(view, "et_code");
        mETAuthCode.setOnFocusChangeListener(this);
        mBtnGetCode = (Button) findViewByName(view, "anfan_btn_getcode");
        mTimer = new AuthCodeTimer(this, mBtnGetCode);
        mBtnGetCode.setOnClickListener(this);

        // Prefill only when no name was passed in; the first saved user's mobile wins over its
        // username, e.g. empty mobile and username "abc" gives "abc".
        if (TextUtils.isEmpty(name) && !mUsers.isEmpty()) {//如果用户名为空且有已保存的用户
            String username = "";
            if(!TextUtils.isEmpty(mUsers.get(0).getMobile())){
                username=mUsers.get(0).getMobile();
            }else{
                username=mUsers.get(0).getUsername();
            }
            if(!TextUtils.isEmpty(username)) {//是否为空
                mETUserName.setText(username);//设置用户名
            }
        }

        tv_had_account = (LinearLayout) findViewByName(view, "tv_had_account");//马上登录
        tv_had_account.setOnClickListener(this);

        tt_register_agreement = (TextView) findViewByName(view, "tt_register_agreement");//用户协议
        tt_register_agreement.setOnClickListener(this);

        View viewAgreement = findViewByName(view, "view_agreement");//竖线
        if ("soltenex".endsWith("nologo")){
            viewAgreement.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMyClick(View v) {
        // Toggles between the two modes; setActionState updates the views, the label and the mode
        // together.
        if (v==mTvLoginChoice){
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    setActionState(PHONE_LOGIN);//跳转到手机注册
                    break;
                case PHONE_LOGIN://快速方式登录
                    setActionState(NORMAL_LOGIN);//跳转到普通登录
                    break;
            }
        } else if (mBtnGetCode==v){
            String mobile = mETPhone.getText().toString().trim();//输入的手机号
            // Stops before any network call when the number fails AppUtil.checkPhoneNumber.
            if (!AppUtil.checkPhoneNumber(mobile)) {//检查输入的手机号的正则
                showShortToast(getString("need_input_phone"));//提示输入手机号
                return;
            }
            getAuthCode(mobile);
        } else if (v==tv_had_account){
            // With two or more tracked activities this goes back, which also triggers
            // onLoginCancel and the back buried point; otherwise it opens LoginActivity and
            // finishes this screen.
            if (sListActivitys!=null&&sListActivitys.size()>=2){
                onBackPressed();
            }else{
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                setVisible(false);
                finish();
            }
        } else if (v==tt_register_agreement){
            // Opens the protocol URL in a web page titled with the user agreement string, passing
            // the buried point key along.
            String url = SDKConfig.getProtocolUrl();
            String userAgreement = getString("user_agreement");                     //用户协议标题
            String buriedPoint = "webview_buried_point_user_agreement";
            PageJumpUtil.openWebPage(this, url, userAgreement, buriedPoint);
        }
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    /**
     * 检验登录传入的值
     */
    private boolean checkLoginInput(String pId, String pwd) {
        boolean isValid = false;
        if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(pwd)) {
            showShortToast(getString("need_username_and_password"));//用户名和密码不能为空
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            showShortToast(getString("anfan_pwd_len"));//	密码字符不能少于6或者大于20
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取验证码
     */
    private void getAuthCode(String mobile) {
        // Disables the get-code button while the request runs and re-enables it in both callbacks.
        // A reply with code 0 shows the AppUtil.getAuthCode text and starts the countdown; any
        // other code shows the server msg; unreadable JSON shows the same toast as a network
        // failure.
        ParamsMap params = ParamsMap.builder(NetCore.NP)
                .put("mobile", mobile)//手机号
                .create();
        ServerApi.getPhoneRegisterSms(params, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {
                mBtnGetCode.setEnabled(false);
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                showShortToast(getString("code_get_fail"));//获取验证码失败
                mBtnGetCode.setEnabled(true);
            }

            @Override
            public void succeedOnResult(String result) {
                mBtnGetCode.setEnabled(true);
                try {
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    String msg = root.getString("msg");
                    if (code==0){
                        showShortToast(AppUtil.getAuthCode());
                        mTimer.start();
                    } else {
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast(getString("code_get_fail"));
                }
            }
        });

    }

    /**
     * 普通注册    请求接口
     */
    private void dealWithNormalLogin() {
        // Both values are trimmed, so spaces around the password are dropped before the length
        // check.
        mUId = mETUserName.getText().toString().trim();
        mPassword = mETPWD.getText().toString().trim();

        if (checkLoginInput(mUId, mPassword)) {
            normalRegister(mUId,mPassword);
        }
    }

    /**
     * 快速验证码登录    请求接口
     */
    private void dealWithPhoneLogin() {
        // Validates the phone number first, then the code; only the first failing check gives a
        // toast.
        String mobile = mETPhone.getText().toString().trim();//输入的号码
        String authCode = mETAuthCode.getText().toString().trim();//验证码
        if (!AppUtil.checkPhoneNumber(mobile)) {//检测输入的手机号
            showShortToast(getString("need_input_phone"));//提示输入手机号
        } else if (!AppUtil.checkAuthCode(authCode)) {
            showShortToast(getString("need_input_correct_code"));//提示用户输入有效字符
        } else {
            dealWithPhoneRegister();//手机快速注册方式
        }
    }

    /**
     * 手机快速注册
     */
    private void dealWithPhoneRegister() {
        // Reads both fields again and repeats the same checks before sending the request.
        String mobile = mETPhone.getText().toString().trim();//获取手机号
        String authCode = mETAuthCode.getText().toString().trim();//获取输入的验证码
        if (!AppUtil.checkPhoneNumber(mobile)) {//检查电话号
            showShortToast(getString("need_input_phone"));//提示请输入手机号
        } else if (!AppUtil.checkAuthCode(authCode)) {
            showShortToast(getString("need_input_correct_code"));//提示用户输入有效字符
        } else {
            phoneRegister(mobile, authCode);
        }
    }

    /**
     * Sends mobile and code to the phone code login API. Unlike normalRegister, a reply with code
     * 0 calls setLogin at once, with no screenshot step.
     */
    private void phoneRegister(String mobile, String authCode) {
        //点击登录按钮
        DataFocus.buriedPoint("phoneregister_page_btn_register");
        ParamsMap params = ParamsMap.builder(NetCore.NP)
                .put("mobile", mobile)
                .put("code", authCode)
                .create();
        ServerApi.getPhoneCodeLogin(params, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {
                // The dialog is shown only while the activity is usable, but the button is
                // disabled in every case to block a second submit.
                if (activityIsAvailable()) {
                    progressDialog.show();
                }
                mBtnLogin.setEnabled(false);
                LogUtil.i(getTag(), "开始进行快速注册");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                if (activityIsAvailable() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mBtnLogin.setEnabled(true);
                LogUtil.i(getTag(), "登录失败");
                // Network failures are passed to the host through loginCallback; a non-zero server
                // code below only shows a toast.
                if (loginCallback != null) {
                    loginCallback.onLoginFailure(errorMsg);
                }
            }

            @Override
            public void succeedOnResult(String result) {
                if (activityIsAvailable() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mBtnLogin.setEnabled(true);
                try {
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    String msg = root.getString("msg");
                    final String data = root.getString("data");
                    if (code==0){
                        try {
                            // If setLogin throws, the login is reported as failed.
                            setLogin(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Calls the failure path on purpose, so the dialog, the button and the
                            // callback are handled the same way as a network error.
                            failedOnError(0, "user:json" + ZenvoNoPaySDK.getString("af_parse_exception"));
                        }
                    } else {
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is only logged; the button was already re-enabled above.
                    LogUtil.e(getTag(),
                            e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Shows one input group and hides the other, swaps the switch label and its left icon (0dp
     * padding in normal mode, 3dp in phone mode), then stores the new mode.
     */
    private void setActionState(int state) {
        String phone_registered = getString("tt_phone_register");//注册
        String fast_login = getString("tt_fast_register");//快速注册按钮
        Drawable drawable;
        switch (state) {
            case NORMAL_LOGIN:
                viewGetPhone.setVisibility(View.GONE);//隐藏，不占位
                mLlNormalLogin.setVisibility(View.VISIBLE);//显示
                mTvLoginChoice.setText(phone_registered);
                drawable = getResources().getDrawable(AFResourceUtil.getDrawableId(this, "sign_icon_iphone_sel"));
                mTvLoginChoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvLoginChoice.setCompoundDrawablePadding(DensityUtil.dip2px(this, 0.0F));
                action = NORMAL_LOGIN;
                // Leaving phone mode ends the countdown so the code timer does not keep running on
                // a hidden button.
                mTimer.onFinish();
                // Each switch records one show point for the new mode and one dismiss point for
                // the old one.
                DataFocus.buriedPoint("register_page_show");
                DataFocus.buriedPoint("phoneregister_page_dismiss");
                break;
            case PHONE_LOGIN:
                viewGetPhone.setVisibility(View.VISIBLE);//显示
                mLlNormalLogin.setVisibility(View.GONE);//隐藏
                mTvLoginChoice.setText(fast_login);
                drawable = getResources().getDrawable(AFResourceUtil.getDrawableId(this, "falsh_icon"));
                mTvLoginChoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvLoginChoice.setCompoundDrawablePadding(DensityUtil.dip2px(this, 3.0F));
                action = PHONE_LOGIN;
                DataFocus.buriedPoint("register_page_dismiss");
                DataFocus.buriedPoint("phoneregister_page_show");
                break;
        }
    }

    @Override
    public void onBackListener(View backView) {
       // The title bar back goes through onBackPressed, so it also sends onLoginCancel and the
       // back buried point.
       onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(getTag(), "不可见");
        // Paired with setVisible(true) in onResume.
        setVisible(false);

    }

    /**
     * Delivered on the main thread; an event with an empty username is ignored, otherwise the name
     * is filled in and focus moves to the password field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEvent(ConfigEvents.LoginEventPayload event) {
        if (TextUtils.isEmpty(event.getUserInfo().getUsername())){
            return;
        }
        mETUserName.setText(event.getUserInfo().getUsername());
        EditTextUtil.setFocus(mETPWD,true);
    }

    /**
     * Marks the parent row as selected while the phone or code field has focus; the parent must be
     * a LinearLayout or the cast fails.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ((LinearLayout)view.getParent()).setSelected(hasFocus);
    }

    /**
     * 自动生成用户名
     */
    private void randomAccount() {
        // With random names turned off, only the cursor moves to the end of any prefilled name.
        if (!SDKConfig.isNeedRandName()) {
            EditTextUtil.moveCursorToEnd(mETUserName);
            return;
        }
        // A reply with code 0 overwrites any name prefilled by createView and fills the password
        // with AppUtil.getRandom.
        ServerApi.generateUsername(null, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                showShortToast(getString("random_account_fail"));
            }

            @Override
            public void succeedOnResult(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    String msg = root.getString("msg");
                    JSONObject data = root.getJSONObject("data");
                    if (code==0){
                        String name = data.getString("username");
                        mETUserName.setText(name);
                        EditTextUtil.moveCursorToEnd(mETUserName);
                        mETPWD.setText(AppUtil.getRandom());
                    } else {
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors reuse the failure toast.
                    failedOnError(0,"");
                }

            }
        });
    }

    /**
     * 普通注册   无验证码注册方式
     */
    private void normalRegister(String username,String password) {
        // The password is encoded with PasswordEncoder before sending, and the PhoneUtil.imei
        // device id goes along under _imei.
        DataFocus.buriedPoint("register_page_btn_register");
        ParamsMap params = ParamsMap.builder(NetCore.NP)
                .put("username", username)//输入的用户名
                .put("password", PasswordEncoder.encode(password))//加密后的密码
                .put("_imei", PhoneUtil.imei)//设备号
                .create();
        ServerApi.register(params, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {//开始进行快速注册
                if (activityIsAvailable()) {
                    progressDialog.show();
                }
                mBtnLogin.setEnabled(false);
                LogUtil.i(getTag(), "开始进行快速注册");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                if (activityIsAvailable() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mBtnLogin.setEnabled(true);
                LogUtil.i(getTag(), "登录失败");
                if (loginCallback != null) {
                    loginCallback.onLoginFailure(errorMsg);
                }
            }

            @Override
            public void succeedOnResult(String result) {
                if (activityIsAvailable() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mBtnLogin.setEnabled(true);
                try {
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    String msg = root.getString("msg");
                    final String data = root.getString("data");
                    if (code==0){
                        try {
                            // On success the ll_shot area is captured first, and setLogin runs
                            // only from the animation end listener; if the capture setup throws,
                            // setLogin runs at once so the registration is not lost.
                            setupScreenCapture();
                            mScreenshot.setAnimationEndListener(new ScreenshotHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    setLogin(data);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            setLogin(data);
                        }
                    } else {
                        // A non-zero code only shows the server message; loginCallback is not
                        // notified.
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(getTag(),
                            e.getMessage().toString());
                }
            }
        });
    }

    /**
     * 对注册信息区域截图
     */
    private void setupScreenCapture() {
        // Captures mShotView with an empty completion runnable; login timing is driven by the
        // animation end listener set in normalRegister instead.
        mScreenshot = new ScreenshotHelper(this);
        mScreenshot.takeScreenshot(mShotView, new Runnable() {
            @Override
            public void run() {
                // do nothing
            }

        },true,true);
    }

    private void setLogin(String data) {
        // Parses the data string; null is treated as a parse failure.
        UserInfo info = UserInfo.newUserInfoWithData(data);
        if (info != null) {//如果不为空
            ZenvoNoPaySDK.getInstance().setUserInfo(info);//保存当前用户信息
            // The account is stored on the device before the host is told, so later visits can
            // prefill it.
            UserDao.getInstance(this.getActivity()).insertUser(info);//存储用户到手机
            if (loginCallback != null) {
                // All activities are finished before onLoginSuccess gets the openId and token;
                // with no callback the user is still saved but the screen stays open.
                finishAll();
                loginCallback.onLoginSuccess(info.getOpenId(), info.getToken());
            }
        } else {//解析失败
            // Does the same cleanup as a network failure and reports a parse error through the
            // callback.
            if (activityIsAvailable() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mBtnLogin.setEnabled(true);
            LogUtil.i(getTag(), "登录失败");
            if (loginCallback != null) {
                loginCallback.onLoginFailure("user:json" + ZenvoNoPaySDK.getString("af_parse_exception"));
            }
        }
    }

    @Override
    void onClickBuriedPoint(View v) {
        if (v==mTvLoginChoice){
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    DataFocus.buriedPoint("register_page_to_phone_register");
                    break;
                case PHONE_LOGIN://快速方式登录
                    DataFocus.buriedPoint("phoneregister_page_to_phone_register");
                    break;
            }
        } else if (mBtnGetCode==v){
            DataFocus.buriedPoint("phoneregister_page_authcode");
        } else if (v==tv_had_account){
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    DataFocus.buriedPoint("register_page_to_login");
                    break;
                case PHONE_LOGIN://快速方式登录
                    DataFocus.buriedPoint("phoneregister_page_to_login");
                    break;
            }
        } else if (v==tt_register_agreement){
            switch (action) {
                case NORMAL_LOGIN://普通登录
                    DataFocus.buriedPoint("register_page_agreement");
                    break;
                case PHONE_LOGIN://快速方式登录
                    DataFocus.buriedPoint("phoneregister_page_agreement");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back first, then reports a cancel to the host, then records the back
        // point for the current mode.
        super.onBackPressed();
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }

        switch (action) {
            case NORMAL_LOGIN://普通登录
                DataFocus.buriedPoint("register_page_back");
                break;
            case PHONE_LOGIN://快速方式登录
                DataFocus.buriedPoint("phoneregister_page_back");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer may be missing if createView never reached its creation, hence the null check.
        if (mTimer!=null){
            mTimer.onFinish();
        }

        // Records the dismiss point for whichever mode was showing last.
        switch (action) {
            case NORMAL_LOGIN://普通登录
                DataFocus.buriedPoint("register_page_dismiss");
                break;
            case PHONE_LOGIN://快速方式登录
                DataFocus.buriedPoint("phoneregister_page_dismiss");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(getTag(), "可见");
        setVisible(true);

        // Fires on every resume, including the first after onCreate, so the show point for the
        // current mode is recorded each time the screen returns.
        switch (action) {
            case NORMAL_LOGIN://普通登录
                DataFocus.buriedPoint("register_page_show");
                break;
            case PHONE_LOGIN://快速方式登录
                DataFocus.buriedPoint("phoneregister_page_show");
                break;
        }
    }
}
