/*
 * Runs the in-game checkout screen and reports the payment result to the game through the SDK
 * listener. onCreate reads the order and the server's order-response JSON from the intent and
 * binds the views. createOrder then fills in the balance, payment methods and coupons, and
 * setupNeedPay works out the remaining amount to charge. The pay button dispatches on the channel
 * label stored in its tag. Each channel asks ServerApi for a channel order and then opens an H5
 * page, a native plugin, or the Alipay PayTask on a worker thread. The outcome returns through
 * onActivityResult or MyHandler and ends in one of the onPay* callbacks, which set mResultReported
 * so that onFinishAll sends a cancel only when no result was reported.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.PayResult;
import com.zenvono.pay.dialog.BalanceDialog;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.dialog.CouponDialog;
import com.zenvono.pay.dialog.PayTypeChoiceDialog;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.listener.NoDoubleClickListener;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.stats.DataStatsUtil;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.ApkUtils;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.H5PayUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏中支付页面
 */
public class GamePayActivity extends BaseActivity implements CouponDialog.OnCouponSelectListener {

    private static final String TAG = GamePayActivity.class.getSimpleName();

    //订单实体对象
    private OrderInfo mOrderInfo;
    //订单相关信息
    private String mOrderResponse;
    //订单相关信息
    private String mPaymentID;
    private FrameLayout mainView;
    private ProgressDialog prodialog;


    /**
     * Intent extra keys for callers that open this screen; onCreate reads ORDER_INFO as a
     * Parcelable OrderInfo and ORDER_RESPONSE as a JSON string.
     */
    public static final String ORDER_INFO = "orderInfo";
    public static final String ORDER_RESPONSE = "orderResponse";
    public static final String NOTIFY_URL = "notifyUrl";


    private TextView mTVGoodsName, mTVGoodsAmount;
    private ImageView mIVClose;
    private LinearLayout mLLMainPay;//主界面

    /**
     * Message.what value that the Alipay worker thread in setupAliPay posts and that MyHandler
     * switches on.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it binds to
     * the Looper of the thread creating the activity and runs handleMessage there rather than on
     * the payment thread.
     */
    private MyHandler handler = new MyHandler();
    private Button mBtnPay;

    /**
     * Set from the pay button tag in pay(), and reused by toPay() without reading the tag again.
     */
    private String curType;
    /**
     * Amount still to pay by channel after coupon and balance; -1 until setupNeedPay runs, and 0
     * sends toPayType to the confirmation dialog in payByFMoney.
     */
    double payAmount = -1;

    /**
     * Channel labels indexed by the flag used in setDefPayMethod and setPayTypeForFlag: 0 alipay,
     * 1 wechat, 2 unionpay, 3 qrcode, 4 wft; the button tag holds one of these strings.
     */
    String[] curArray = ZenvoNoPaySDK.getStringArray("af_pay_item");

    /**
     * Read once when the activity is constructed and may be null, so every onPay* method checks it
     * before calling.
     */
    ZenvoNoSDKListener payCallback = ZenvoNoPaySDK.getInstance().getSdkListener();

    private LinearLayout mLLLoding;//等待布局

    //优惠券和余额
    private RelativeLayout mRlCoupon, mRLBalance, mRlPayType;
    private TextView mTvCouponName;
    private List<Coupon> mCouponList;
    private CouponDialog mCouponDialog;

    private BalanceDialog mFmoneyDialog;

    //选中优惠券信息
    private Coupon mCoupon;
    /**
     * Empty string means no coupon; setupCouponId returns it only while the coupon label does not
     * read "未使用".
     */
    private String mCouponId = "";

    //用户所拥有的钱僦豆数目
    private int mFmoney = 0;
    //用户选中支付时的钱僦豆的数目
    private double mUsedFMoney = 0;
    //实付的须要减去优惠券和钱僦豆后的数值
    private double mNeedSubtractAmount = 0;
    /**
     * Discount of the selected coupon; setupNeedPay resets it to 0 whenever the coupon flag is
     * false or no coupon is held.
     */
    private double mCouponFee = 0;

    //用户信息实体
    private UserInfo mUserInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

    //用户余额
    TextView mTVUserBalance;

    /**
     * Parsed from the "pay_methods" array; setDefPayMethod uses its first entry and the pay type
     * dialog lists all of them.
     */
    private List<PayMethod> payMethods;

    /**
     * 支付选择界面
     */
    private PayTypeChoiceDialog mpayTypeDialog;

    //支付结果是否已回调给游戏
    private boolean mResultReported;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch below starts from the same state: the pay button is clickable again and the
        // loading layout is hidden, whatever the outcome.
        LogUtil.i(getTag(), "请求码:" + requestCode);
        LogUtil.i(getTag(), "响应码:" + resultCode);

        mBtnPay.setClickable(true);
        setLoadingShow(false);
        // Request code 0 returns respCode, errorCode and respMsg extras; "00" is success and is
        // counted as a WeChat payment, "02" is cancel, and "01" or "03" is failure.
        if (requestCode == 0) {
            if (data != null) {
                String respCode = data.getExtras().getString("respCode");
                String errorCode = data.getExtras().getString("errorCode");
                String respMsg = data.getExtras().getString("respMsg");
                StringBuilder builder = new StringBuilder();
                if (respCode.equals("00")) {
                    builder.append(ZenvoNoPaySDK.getString("af_pay_succ"));

                    //微信支付
                    DataStatsUtil.statisticsWeiXinPay(mOrderInfo);
                    paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                    onPayOKCallback();

                } else if (respCode.equals("02")) {
                    builder.append(ZenvoNoPaySDK.getString("af_pay_cancel"));
                    onPayCancelCallback();
                    finishAll();
                } else if (respCode.equals("01")) {
                    builder.append(String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_pay_fail"), errorCode, respMsg));
                    onPayFailureCallback();
                } else if (respCode.equals("03")) {
                    builder.append(String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_pay_fail"), errorCode, respMsg));
                    onPayFailureCallback();
                }
            }

        } else if (requestCode == 10) {
            //银联支付
            if (data != null) {
                // Request code 10 returns a pay_result extra compared case-insensitively; success
                // is counted as a UnionPay payment, and fail and cancel go to their callbacks.
                String payResult = data.getExtras().getString("pay_result");
                if (payResult != null) {
                    LogUtil.i(getTag(), "银联:" + payResult);
                    if (payResult.equalsIgnoreCase("success")) {
                        DataStatsUtil.statisticsUnionPay(mOrderInfo);
                        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                        onPayOKCallback();
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        ZenvoNoPaySDK.getString("af_pay_fail_yl");
                        onPayFailureCallback();
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        ZenvoNoPaySDK.getString("af_pay_cancel_yl");
                        onPayCancelCallback();
                        finishAll();
                    }
                }
            }
        } else if (requestCode == 20) {
            // Request code 20 relies only on resultCode: 101 is success and 102 is failure; other
            // codes report nothing.
            if (resultCode == 101) {
                onPayOKCallback();
                paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
            } else if (resultCode == 102) {
                onPayFailureCallback();
            }
        } else {

            // Any other request code reads a resultCode extra, where "success" means paid and any
            // other or empty value means failure; with no extras at all, the payment is treated as
            // cancelled.
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                String result = "";
                if (extras != null) {
                    result = extras.getString("resultCode");
                }
                if (!TextUtils.isEmpty(result)) {
                    if (result.equalsIgnoreCase("success")) {
                        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                        onPayOKCallback();
                    } else {
                        onPayFailureCallback();
                    }
                } else {
                    onPayFailureCallback();
                }

            } else {
                onPayCancelCallback();
                finishAll();
            }
        }
    }


    /**
     * Opens the success screen with the goods name, the amount as text, the generated order id and
     * the VIP level, then finishes this activity so back does not return to checkout.
     */
    public void paySuccess(String goodsName, String amount) {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("goods_name", goodsName);
        intent.putExtra("pay_amount", amount);
        intent.putExtra("generateOrderId", mOrderInfo.getGenerateOrderId());

        intent.putExtra("vip", (mUserInfo == null ? 0 : mUserInfo.getVipLevel()) + "");
        startActivity(intent);
        finish();
    }


    /**
     * A null coupon means the user cleared the selection, so the id and fee are reset and the
     * label shows the not-used text. Whether balance is in use is taken from the balance label
     * text before the amount is recomputed.
     */
    @Override
    public void onChoiceCouponListener(Coupon coupon) {
        if (coupon == null) {
            mCouponId = "";
            mCouponFee = 0;
            mTvCouponName.setText(ZenvoNoPaySDK.getString("af_not_used"));
            mTvCouponName.setTextColor(AFResourceUtil.getColor(getActivity(), "af_cff969696"));

            // The second argument is true unless the balance label reads "未使用", so the balance
            // setting carries over unchanged.
            setupNeedPay(false, mTVUserBalance.getText().equals("未使用") ? false : true);
        } else {
            mCoupon = coupon;
            mTvCouponName.setText(mCoupon.getName());
            mTvCouponName.setTextColor(AFResourceUtil.getColor(getActivity(), "af_cffec3833"));
            mCouponId = mCoupon.getId();
            mCouponFee = mCoupon.getFee();

            setupNeedPay(true, mTVUserBalance.getText().equals("未使用") ? false : true);
        }
    }


    /**
     * 支付失败回调
     */
    private void onPayFailureCallback() {
        // Marks the result as reported before notifying the game, then closes the payment screens
        // through finishAll.
        mResultReported = true;
        if (payCallback != null) {
            payCallback.onPayFailure(mOrderInfo.getGenerateOrderId());
        }
        finishAll();
    }

    /**
     * 支付中
     */
    private void onPayUnderway() {
        // Reports the pending state but does not finish, so the screen stays open after an Alipay
        // "8000" status.
        mResultReported = true;
        if (payCallback != null) {
            payCallback.onPayUnderway(mOrderInfo.getGenerateOrderId());
        }
    }

    @Override
    protected void onMyClick(View v) {
        // Routes taps from the coupon row, balance row, pay type row and close icon; the pay
        // button uses customListener instead.
        if (v == mRlCoupon) {
            DataFocus.buriedPoint("pay_page_select_card");
            LogUtil.e(getTag(), "点击了选择器");
            mCouponDialog = new CouponDialog(this, mCouponList).setOnCouponSelectListener(this);
            if (activityIsAvailable()) {
                mCouponDialog.show();
            }
        } else if (v == mRLBalance) {
            DataFocus.buriedPoint("pay_page_select_balance");
            // The dialog is seeded with the user's balance parsed as a double and truncated, e.g.
            // "12.9" becomes 12.
            mFmoneyDialog = new BalanceDialog(this, ((int) Double.valueOf(mUserInfo.getBalance()).intValue()));
            mFmoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // -1 means the dialog closed without a choice and nothing changes; -2 clears
                    // the balance; any other value is shown on the label.
                    int selectFM = mFmoneyDialog.getSelectedAmount();
                    if (selectFM != -1) {
                        if (selectFM == -2) {//取消选中
                            mTVUserBalance.setText(ZenvoNoPaySDK.getString("af_not_used"));
                            mTVUserBalance.setTextColor(AFResourceUtil.getColor(getActivity(), "af_cff969696"));
                        } else {
                            mTVUserBalance.setText(String.valueOf(selectFM));
                            mTVUserBalance.setTextColor(AFResourceUtil.getColor(getActivity(), "af_cffec3833"));
                        }
                        // Only whether a non-negative amount was chosen is passed on; setupNeedPay
                        // takes the amount itself from mFmoney.
                        setupNeedPay(mTvCouponName.getText().equals("未使用") ? false : true, selectFM < 0 ? false : true);
                    }
                }
            });
            if (activityIsAvailable()) {
                mFmoneyDialog.show();
            }
        } else if (v == mRlPayType) {

            DataFocus.buriedPoint("pay_page_select_pay");

            mpayTypeDialog = new PayTypeChoiceDialog(this, payMethods);
            mpayTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // setPayTypeForFlag ignores -1, so closing the dialog without a selection
                    // keeps the current channel.
                    setPayTypeForFlag(mpayTypeDialog.getSelectedFlag());
                }
            });

            if (activityIsAvailable()) {
                mpayTypeDialog.show();
            }

        } else if (mIVClose == v) {
            // Reports cancel before finishing, which sets mResultReported so onFinishAll does not
            // report it a second time.
            onPayCancelCallback();
            finish();
        }
    }


    private void pay() {

        DataFocus.buriedPoint("pay_page_confirm_pay");

        // The tag holds one of the curArray labels, set in onCreate or by setPayTypeForFlag.
        curType = (String) mBtnPay.getTag();
        toPayType(curType);
    }


    private void toPayType(String curType) {
        // A zero amount means coupon and balance cover the order, so the user confirms through
        // payByFMoney first. It still dispatches through the chosen channel, and the server's
        // real_fee decides the outcome in checkRealFee.
        if (payAmount == 0) {
            payByFMoney(curType);
        } else {
            // Compared against fixed curArray indexes; a tag that matches no label starts no
            // payment.
            if (curArray[1].equals(curType)) {
                payByWeiXin();
            } else if (curArray[0].equals(curType)) {
                payByAli();
            } else if (curArray[2].equals(curType)) {
                payByUnion();
            } else if (curArray[3].equals(curType)) {
                payByWeiXinQcode();
            } else if (curArray[4].equals(curType)) {
                payWft();
            }
        }
    }

    /**
     * Public entry that repeats the last channel chosen through pay(); curType stays null until
     * pay() has run once.
     */
    public void toPay() {
        toPayType(curType);
    }


    private void createOrder() {
        // Balance row visibility depends on whether a logged-in user exists; the response balance
        // may hide the row again below.
        if (mUserInfo == null) {
            mRLBalance.setVisibility(View.GONE);
        } else {
            mRLBalance.setVisibility(View.VISIBLE);
        }

        try {
            LogUtil.e(TAG, "订单信息" + mOrderInfo.toString());

            // Parses the order response passed in the intent; an exception from any missing key is
            // printed, and every step after it is skipped.
            JSONObject jobj = new JSONObject(mOrderResponse);
            LogUtil.i(getTag(), "创建订单成功");

            // Example: a balance of 35.7 becomes 35; a zero balance hides the balance row.
            mFmoney = ((int) Double.valueOf(jobj.getDouble("balance")).intValue());

            if (mFmoney == 0) {
                mRLBalance.setVisibility(View.GONE);
            } else {
                mTVUserBalance.setText(String.valueOf(mFmoney));
            }

            //支付方式
            payMethods = PayMethod.parseList(jobj.getJSONArray("pay_methods"));
            // Must run after payMethods is assigned, because it reads the first parsed method.
            setDefPayMethod();

            mTVUserBalance.setText(String.valueOf(mFmoney));

            //获取优惠券
            List<Coupon> list = Coupon.parseList(jobj.getJSONArray("coupons"));
            // The first coupon is preselected, and its fee is applied by the setupNeedPay call
            // below; with no coupons the row is hidden and the label keeps its layout text.
            if (list != null && list.size() > 0) {
                mCouponList.addAll(list);
                mCoupon = mCouponList.get(0);
                mTvCouponName.setText(mCoupon.getName());
                mCouponFee = mCoupon.getFee();
            } else {
                mRlCoupon.setVisibility(View.GONE);
            }

            // The label texts act as the coupon and balance flags, so the first amount shown
            // reflects the preselected coupon and the full balance.
            setupNeedPay(mTvCouponName.getText().equals("未使用") ? false : true,
                    mTVUserBalance.getText().equals("未使用") ? false : true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the first method's type string to a curArray index; an unrecognised type gives -1 and
     * leaves the tag set in onCreate.
     */
    private void setDefPayMethod() {
        if (payMethods != null && payMethods.size() > 0) {
            String defMethod = payMethods.get(0).getType();
            int flag = -1;
            //获取默认的支付方式the first of list
            if (defMethod.equals("alipay")) {  //支付宝支付
                flag = 0;
            } else if (defMethod.equals("wechat")) {   //wxPay  微信支付
                flag = 1;
            } else if (defMethod.equals("unionpay")) {   //nonpay 银联支付
                flag = 2;
            } else if (defMethod.equals("qrcode")) {  //qrcode 微信扫码
                flag = 3;
            } else if (defMethod.equals("wft")) {  //wft    威富通
                flag = 4;
            }
            setPayTypeForFlag(flag);
        }
    }

    private void setPayTypeForFlag(int flag) {
        if (flag != -1) {
            // The tag must hold the label text itself because toPayType and payByFMoney compare
            // against curArray strings.
            mBtnPay.setTag(curArray[flag]);
            // Assumes the second child of the pay type row is the TextView that shows the channel
            // icon and name.
            TextView tv = (TextView) mRlPayType.getChildAt(1);
            Drawable drawable = null;
            switch (flag) {
                case 0:  //alipay
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_alipay");
                    break;
                case 1: //wxpay
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_wechatpay");
                    break;
                case 2: //unionpay
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_unionpay");
                    break;
                case 3: //微信扫码 qrcode
                    drawable = ZenvoNoPaySDK.getDrawable("icon_wechatpay_code");
                    break;
                case 4: //wft
                    drawable = ZenvoNoPaySDK.getDrawable("wft_wechat");
                    break;
                default:
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable's
            // minimum size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(curArray[flag]);
        }
    }

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("af_pay3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is validated before any view lookup; on failure the activity finishes without
        // binding views or calling createOrder.
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
        // The WeChat pay plugin is initialised with this activity before any payment can start.
        WechatPayPlugin.getInstance().init(this);

        Intent intent = getIntent();
        mOrderInfo = intent.getParcelableExtra(ORDER_INFO);
        // A missing order or empty goods name shows a toast and closes the payment screens at
        // once.
        if (mOrderInfo == null || TextUtils.isEmpty(mOrderInfo.getGoodsName())) {
            ToastUtil.toastShort(this, getStringId("order_error"));
            finishAll();
            return;
        }
        mOrderResponse = intent.getStringExtra(ORDER_RESPONSE);
        // Payment id sent as "payment_id" in every channel request through setupPaymentId.
        mPaymentID = intent.getStringExtra("payment_id");

        mainView = (FrameLayout) inflateViewByXML("activity_game_pay");
        setContentView(mainView);

        mIVClose = (ImageView) findViewByName(mainView, "iv_close");
        mTVGoodsName = (TextView) findViewByName(mainView, "tv_goods_name");
        mLLMainPay = (LinearLayout) findViewByName(mainView, "ll_main_pay");
        mTVGoodsAmount = (TextView) findViewByName(mainView, "tv_amount");
        mBtnPay = (Button) findViewByName(mainView, "btn_affirm");
        mTVGoodsName.setText(mOrderInfo.getGoodsName());
        // Shows the full order amount until createOrder calls setupNeedPay and replaces it with
        // the amount after discounts.
        mTVGoodsAmount.setText(ZenvoNoPaySDK.getString("af_cny") + mOrderInfo.getPayAmount());

        /********************添加优惠券和钱僦豆********************/
        mLLLoding = (LinearLayout) findViewByName(mainView, "ll_loading");

        mRlCoupon = (RelativeLayout) findViewByName(mainView, "rl_coupon");
        mTvCouponName = (TextView) findViewByName(mainView, "tv_ticket");
        mRLBalance = (RelativeLayout) findViewByName(mainView, "rl_balance");
        mRlPayType = (RelativeLayout) findViewByName(mainView, "rl_pay_type");
        mTVUserBalance = (TextView) findViewByName(mainView, "tv_balance");
        /********************添加优惠券和钱僦豆********************/

        mBtnPay.setOnClickListener(customListener);
        // Close, coupon, balance and pay type rows route through onMyClick, while the pay button
        // uses the double-click guard below.
        mIVClose.setOnClickListener(this);
        // Defaults to the alipay label; setDefPayMethod replaces it when the first server method
        // is recognised.
        mBtnPay.setTag(curArray[0]);//设置默认支付方式
        mRlCoupon.setOnClickListener(this);
        mRLBalance.setOnClickListener(this);

        mRlPayType.setOnClickListener(this);

        // Cancelling the progress dialog makes the pay button clickable again.
        prodialog = new ProgressDialog(this);
        prodialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
        prodialog.setCanceledOnTouchOutside(true);
        prodialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mBtnPay.setClickable(true);
            }
        });
        // Must be created before createOrder, which adds the parsed coupons to it.
        mCouponList = new ArrayList<>();

        createOrder();
    }


    /**
     * Wraps pay() in NoDoubleClickListener so quick repeated taps on the pay button do not start
     * two payment requests.
     */
    NoDoubleClickListener customListener = new NoDoubleClickListener() {
        @Override
        protected void noDoubleClick(View v) {
            GamePayActivity.this.pay();
        }
    };

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    void onClickBuriedPoint(View v) {


    }

    /**
     * 支付成功回调
     */
    private void onPayOKCallback() {
        // Notifies the game and finishes; success paths also call paySuccess, which opens the
        // success screen and finishes as well.
        mResultReported = true;
        if (payCallback != null) {

            DataFocus.buriedPoint("pay_page_pay_success");
            payCallback.onPaySuccess(mOrderInfo.getGenerateOrderId());
        }
        finish();
    }

    /**
     * 支付取消 回调
     */
    public void onPayCancelCallback() {
        // Notifies the game only and does not finish; callers finish separately where needed.
        mResultReported = true;
        if (payCallback != null) {
            DataFocus.buriedPoint("pay_page_pay_fail");
            payCallback.onPayCancel();
        }
    }

    /**
     * BaseActivity.finishAll 关闭支付页面时调用：尚未回调结果则回调取消
     */
    public void onFinishAll() {
        // The flag makes this a fallback only: if any success, failure, pending or cancel report
        // already happened, nothing more is sent.
        if (!mResultReported) {
            onPayCancelCallback();
        }
    }

    public void payByFMoney(final String curTj) {

        // The confirmation text lists the balance deduction when the balance label is not the
        // not-used text, and the coupon name when a coupon is shown.
        String notUsed = ZenvoNoPaySDK.getString("af_not_used");
        String dkFm = "";
        if (!mTVUserBalance.getText().equals(notUsed)) {
            // The deduction prints as an int, e.g. mNeedSubtractAmount 6.0 shows as 6.
            dkFm = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_f_deduction_num"), ((int) mNeedSubtractAmount));
        }
        String yyhq = "";
        if (!mTvCouponName.getText().equals(notUsed) && mCoupon != null) {
            yyhq = ZenvoNoPaySDK.getString("af_use_card") + mCoupon.getName();
        }
        final String result;
        // When both parts are present they are joined by a comma; otherwise they are concatenated,
        // and one of them is empty.
        if (!mTvCouponName.getText().equals(notUsed) && !mTVUserBalance.getText().equals(notUsed)) {
            result = ZenvoNoPaySDK.getString("af_pay_will") + dkFm + "," + yyhq;
        } else {
            result = ZenvoNoPaySDK.getString("af_pay_will") + dkFm + yyhq;
        }

        final ConfirmDialog dialog = new ConfirmDialog(this, ZenvoNoPaySDK.getString("af_pay_tip"), "", "");
        dialog.setContentChar(result);
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void OnCancelListener() {
                dialog.cancel();
            }

            @Override
            public void OnAffirmListener() {
                // Confirming dispatches by the same label mapping as toPayType; cancelling only
                // closes the dialog.
                dialog.cancel();
                if (curArray[1].equals(curTj)) {
                    GamePayActivity.this.payByWeiXin();
                } else if (curArray[0].equals(curTj)) {
                    GamePayActivity.this.payByAli();
                } else if (curArray[2].equals(curTj)) {
                    GamePayActivity.this.payByUnion();
                } else if (curArray[3].equals(curTj)) {
                    GamePayActivity.this.payByWeiXinQcode();
                } else if (curArray[4].equals(curTj)) {
                    GamePayActivity.this.payWft();
                }
            }
        });
        if (activityIsAvailable()) {
            dialog.show();
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAli() {
        // All channel requests share payment_id, the balance when it is not "0.00" and the coupon
        // id as vcid when a coupon is selected.
        final ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        // setupBalance returns "0.00" when the balance is unused, so in that case the parameter is
        // left out.
        if (!setupBalance().equals("0.00")) {
            builder.put("balance", setupBalance());
        }
        if (!TextUtils.isEmpty(setupCouponId())) {
            builder.put("vcid", setupCouponId());
        }
        //判断是否用支付宝H5支付
        boolean aliIsH5 = AppUtil.checkAlipayIsH5(ZenvoNoPaySDK.getInstance().getPayMethodList());

        // When the checked app package is missing, the request asks for the H5 type with a
        // JavaScript callback name and the qrcode flag; when the configured method list says H5,
        // only the H5 type and callback are sent.
        if (!ApkUtils.isAnZhuang(this, "com.eg.android.AlipayGphone")) {
            builder.put("pay_type", "2");
            builder.put("callback", "window.sdk.payResult");
            builder.put("qrcode", 1);
        } else if (aliIsH5) {
            builder.put("pay_type", "2");
            builder.put("callback", "window.sdk.payResult");
        }

        ServerApi.getAliPay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int request, String response) {
                try {
                    // Request 0 is a successful response; any other value means the response text
                    // is the server's message and is shown as a toast.
                    if (request == 0) {
                        JSONObject joData = new JSONObject(response);
                        // The order id is stored before any other step, so every later callback
                        // and the success screen report the id this request created.
                        mOrderInfo.setGenerateOrderId(joData.getString("order_id"));
                        // checkRealFee returns true after finishing through the success path when
                        // nothing remains to pay.
                        if (!checkRealFee(joData)) {
                            String pay_type = "";
                            if (joData.has("pay_type")) {
                                pay_type = joData.getString("pay_type");
                            }
                            // pay_type "2" opens the returned url in the H5 page; otherwise the
                            // "data" string goes to the Alipay SDK.
                            if (!TextUtils.isEmpty(pay_type) && pay_type.equals("2")) {
                                mBtnPay.setClickable(true);
                                H5PayUtil.startH5Pay(GamePayActivity.this, false, joData.getString("url"));
                            } else {
                                String payRet = joData.getString("data");
                                setupAliPay(payRet);
                            }

                        }
                    } else {
                        //错误信息用json中的
                        mBtnPay.setClickable(true);
                        setLoadingShow(false);
                        showShortToast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {
                // Disables the pay button and shows the loading layout while the request runs;
                // both failure and error paths undo this.
                mBtnPay.setClickable(false);
                setLoadingShow(true);
            }

            @Override
            public void failedOnError(int request, String error) {
                mBtnPay.setClickable(true);
                setLoadingShow(false);
            }
        });
    }

    /**
     * 银联支付
     */
    private void payByUnion() {
        final ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        if (!setupBalance().equals("0.00")) {
            builder.put("balance", setupBalance());
        }
        if (!TextUtils.isEmpty(setupCouponId())) {
            builder.put("vcid", setupCouponId());
        }
        ServerApi.getUnionPay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int request, String response) {
                // Dismisses the progress dialog when it is showing and the activity is still
                // usable.
                prodialog.setCanceledOnTouchOutside(true);
                if (activityIsAvailable() && prodialog.isShowing()) {
                    prodialog.dismiss();
                }
                try {
                    if (request == 0) {
                        JSONObject joData = new JSONObject(response);
                        mOrderInfo.setGenerateOrderId(joData.getString("order_id"));
                        if (!checkRealFee(joData)) {
                            // The "tn" trade number is handed to the UnionPay plugin with mode
                            // "00".
                            String tradeNo = joData.getString("tn");
                            /*************************************************
                             * 通过银联工具类启动支付插件
                             ************************************************/
                            UPPayAssistEx.startPay(GamePayActivity.this, null, null, tradeNo, "00");
                        }
                    } else {
                        mBtnPay.setClickable(true);
                        setLoadingShow(false);
                        showShortToast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {
                mBtnPay.setClickable(false);
                setLoadingShow(true);
            }

            @Override
            public void failedOnError(int request, String error) {
                mBtnPay.setClickable(true);
                setLoadingShow(false);
            }
        });
    }


    /**
     * 微信支付
     */
    private void payByWeiXin() {
        // checkWeixinPay starts the QR code flow itself and returns false when the checked package
        // is missing, so this method then does nothing.
        if (checkWeixinPay()) {
            final ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
            builder.put("payment_id", setupPaymentId());
            if (!setupBalance().equals("0.00")) {
                builder.put("balance", setupBalance());
            }
            if (!TextUtils.isEmpty(setupCouponId())) {
                builder.put("vcid", setupCouponId());
            }

            // The H5 choice comes from the SDK's configured method list and is passed to ServerApi
            // as well as to the request parameters.
            boolean wxIsH5 = AppUtil.checkWeiXinIsH5(ZenvoNoPaySDK.getInstance().getPayMethodList());

            if (wxIsH5) {
                builder.put("pay_type", "2");
                builder.put("callback", "window.sdk.payResult");
            }

            ServerApi.getWeiXinPay(wxIsH5, builder.create(), null, new UserResponse(this) {
                @Override
                public void succeedOnResponse(int request, String response) {
                    try {
                        if (request == 0) {
                            JSONObject joData = new JSONObject(response);
                            mOrderInfo.setGenerateOrderId(joData.getString("order_id"));
                            if (!checkRealFee(joData)) {
                                String pay_type = "";
                                if (joData.has("pay_type")) {
                                    pay_type = joData.getString("pay_type");
                                }
                                if (!TextUtils.isEmpty(pay_type) && pay_type.equals("2")) {
                                    mBtnPay.setClickable(true);
                                    H5PayUtil.startH5Pay(GamePayActivity.this, true, joData.getString("url"));
                                } else {
                                    // The native path hands the "data" string to the WeChat pay
                                    // plugin, with this activity receiving the result and the
                                    // plugin's confirm dialog turned off.
                                    final String payRet = joData.getString("data");
                                    WechatPayPlugin.getInstance().setCallResultActivity(GamePayActivity.this)
                                            .setShowConfirmDialog(false).pay(payRet);
                                }
                            }
                        } else {
                            mBtnPay.setClickable(true);
                            setLoadingShow(false);
                            showShortToast(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBtnPay.setClickable(true);
                    }
                }

                @Override
                public void beginOnNetWork() {
                    mBtnPay.setClickable(false);
                    setLoadingShow(true);
                }

                @Override
                public void failedOnError(int request, String error) {
                    mBtnPay.setClickable(true);
                    setLoadingShow(false);
                }
            });
        }
    }


    /**
     * 微信扫码支付
     */
    private void payByWeiXinQcode() {
        // Always requests the H5 type, so a successful response is expected to carry a "url" for
        // the H5 page.
        final ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        if (!setupBalance().equals("0.00")) {
            builder.put("balance", setupBalance());
        }
        if (!TextUtils.isEmpty(setupCouponId())) {
            builder.put("vcid", setupCouponId());
        }
        builder.put("pay_type", "2");
        builder.put("callback", "window.sdk.payResult");

        ServerApi.getWeiXinQrcodePay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int request, String response) {
                try {
                    if (request == 0) {
                        JSONObject joData = new JSONObject(response);
                        mOrderInfo.setGenerateOrderId(joData.getString("order_id"));
                        if (!checkRealFee(joData)) {
                            mBtnPay.setClickable(true);
                            H5PayUtil.startH5Pay(GamePayActivity.this, false, joData.getString("url"));
                        }
                    } else {
                        //错误信息用json中的
                        mBtnPay.setClickable(true);
                        setLoadingShow(false);
                        showShortToast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {
                mBtnPay.setClickable(false);
                setLoadingShow(true);
            }

            @Override
            public void failedOnError(int request, String error) {
                mBtnPay.setClickable(true);
                setLoadingShow(false);
            }
        });
    }


    private void payWft() {
        if (checkWeixinPay()) {
            // Builds the same common parameters as the other channels, without any H5 fields.
            final ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
            builder.put("payment_id", setupPaymentId());
            if (!setupBalance().equals("0.00")) {
                builder.put("balance", setupBalance());
            }
            if (!TextUtils.isEmpty(setupCouponId())) {
                builder.put("vcid", setupCouponId());
            }
            ServerApi.getWFTPay(builder.create(), null, new UserResponse(this) {
                @Override
                public void succeedOnResponse(int request, String response) {
                    try {
                        if (request == 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            mOrderInfo.setGenerateOrderId(jsonObject.getString("order_id"));
                            // The button is re-enabled as soon as the response parses, before the
                            // real-fee check and the plugin call.
                            mBtnPay.setClickable(true);
                            if (checkRealFee(jsonObject)) {
                                return;
                            }

                            /***************************
                             * WFT 小程序支付
                             ***************************/
                            RequestMsg msg = new RequestMsg();
                            // The "data" object must contain token_id, program_id and app_id; a
                            // missing key throws and lands in the catch below.
                            String  tokenId = jsonObject.getJSONObject("data").getString("token_id");
                            String  programId = jsonObject.getJSONObject("data").getString("program_id");
                            String  appId = jsonObject.getJSONObject("data").getString("app_id");
                            //set data
                            msg.setTokenId(tokenId);
                            msg.setAppId(appId);
                            msg.setMiniProgramId(programId);
                            // Requests the mini-program trade type with program type 0 and path
                            // version "1" before calling unifiedH5Pay.
                            msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                            msg.setMiniProgramType(0);
                            msg.setPathVersion("1");
                            //调用支付方法
                            PayPlugin.unifiedH5Pay(GamePayActivity.this, msg);

                        } else {
                            //错误信息用json中的
                            mBtnPay.setClickable(true);
                            setLoadingShow(false);
                            showShortToast(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBtnPay.setClickable(true);
                    }
                }

                @Override
                public void beginOnNetWork() {
                    mBtnPay.setClickable(false);
                    setLoadingShow(true);
                }

                @Override
                public void failedOnError(int request, String error) {
                    mBtnPay.setClickable(true);
                    setLoadingShow(false);
                }
            });
        }
    }


    /**
     * 验证微信支付是否可用
     *
     * @return boolean
     */
    private boolean checkWeixinPay() {
        // Has a side effect: when the checked package is not installed, it starts payByWeiXinQcode
        // before returning false.
        if (!ApkUtils.isAnZhuang(this, "com.tencent.mm")) {
            payByWeiXinQcode();
            return false;
        }
        return true;
    }


    /**
     * Receives the Alipay result map on the handler's thread, so view updates and callbacks run
     * off the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The button and loading state are reset before the status is read, so every
                    // branch starts from the same state.
                    mBtnPay.setClickable(true);
                    setLoadingShow(false);
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult(
                            (Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DataStatsUtil.statisticsAilPay(mOrderInfo);
                        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                        onPayOKCallback();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showShortToast(ZenvoNoPaySDK.getString("af_pay_result"));
                            onPayUnderway();
                        } else {
                            // Any status other than the two checked above is reported as a cancel,
                            // and the payment screens close.
                            onPayCancelCallback();
                            finishAll();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * 支付宝支付
     *
     * @param payRet payRet
     */
    private void setupAliPay(final String payRet) throws Exception {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // PayTask.payV2 blocks until the payment finishes, so it runs on the new
                    // thread below; its result map is posted to handler.
                    PayTask alipay = new PayTask(GamePayActivity.this);
                    Map<String, String> result = alipay.payV2(payRet, true);
                    Message msg = handler.obtainMessage();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // An exception here is only printed; no message is posted, so the button stays
                    // disabled and loading stays visible.
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 判断余额和优惠券之后二次分装显示
     */
    private void setupNeedPay(boolean ticket, boolean curMoney) {
        // Example with order 10.00, coupon 3 and balance 5: 3+5 < 10 gives payAmount 2 and a
        // deduction of 5. Coupon 4 and balance 8 reach 12 >= 10, giving payAmount 0 and a
        // deduction of 6. Coupon 12 alone gives 0 and 0.
        double realPay = Double.parseDouble(mOrderInfo.getPayAmount());
        //优惠券数值
        if (ticket && mCoupon != null) {
            // The coupon id is restored only when the flag is on; with the flag off, the id keeps
            // its old value and setupCouponId hides it through the label check.
            mCouponId = mCoupon.getId();
            mCouponFee = mCoupon.getFee();
        } else {
            mCouponFee = 0;
        }
        //余额数值
        if (curMoney) {
            mUsedFMoney = mFmoney;
        } else {
            mUsedFMoney = 0;
        }

        //结果数值
        if (mCouponFee >= realPay) { // 优惠券满足实付
            // The coupon alone covers the order, so no balance is deducted and the pay type row is
            // hidden.
            payAmount = 0;
            mNeedSubtractAmount = 0;
            setupNumber(payAmount);
            mRlPayType.setVisibility(View.GONE);
        } else if (mCouponFee + mUsedFMoney >= realPay) { //优惠券和余额满足应付
            // The balance covers only what the coupon leaves, so the deduction is the order amount
            // minus the coupon fee, not the full balance.
            payAmount = 0;
            mNeedSubtractAmount = realPay - mCouponFee;
            setupNumber(payAmount);
            mRlPayType.setVisibility(View.GONE);
        } else if ((mCouponFee + mUsedFMoney) < realPay) { //优惠券和余额不满足应付
            // The whole selected balance is deducted, the channel pays the rest, and the pay type
            // row is shown again.
            payAmount = realPay - (mCouponFee + mUsedFMoney);
            mNeedSubtractAmount = mUsedFMoney;
            setupNumber(payAmount);
            mRlPayType.setVisibility(View.VISIBLE);
        }
    }

    private void setupNumber(double payAmount) {
        // Always shows two decimals, e.g. 2.5 displays as 2.50 after the currency prefix.
        DecimalFormat df = new DecimalFormat("0.00");
        mTVGoodsAmount.setText(ZenvoNoPaySDK.getString("af_cny") + df.format(payAmount));
    }


    private String setupBalance() {
        // Returns "0.00" when the balance label reads "未使用", otherwise the deduction with two
        // decimals, e.g. 6 gives "6.00".
        return mTVUserBalance.getText().equals("未使用") ? "0.00" :
                (new DecimalFormat("0.00").format(mNeedSubtractAmount));
    }

    private String setupCouponId() {
        // The label text decides: a coupon id is sent only while a coupon name is displayed.
        return !mTvCouponName.getText().equals("未使用") ? mCouponId : "";
    }

    private String setupPaymentId() {
        return mPaymentID;
    }

    //实付金额不大于0时视为全额抵扣,直接走支付成功流程
    private boolean checkRealFee(JSONObject joData) throws Exception {
        // real_fee is parsed as an integer; 0 or a negative value means coupon and balance paid
        // everything, and a non-integer string throws to the caller's catch.
        if (Integer.valueOf(joData.getString("real_fee")) > 0) {
            return false;
        }
        // Counts the payment and runs the same success sequence as the channels, then returns true
        // so the caller starts no channel.
        DataStatsUtil.statisticsAFPay(mOrderInfo);
        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
        onPayOKCallback();
        return true;
    }


    @Override
    public void onBackPressed() {
        // Reports cancel after the default back handling; this call does not check
        // mResultReported.
        super.onBackPressed();
        onPayCancelCallback();
    }

    /**
     * 设置等待状态
     *
     * @param mFlag true为显示加载
     */
    private void setLoadingShow(boolean mFlag) {
        // true replaces the goods name with the in-progress text and swaps the main layout for the
        // loading layout; false restores both, and each change is also sent to DataFocus.
        if (mFlag) {
            mTVGoodsName.setText("支付中");
            mLLLoding.setVisibility(View.VISIBLE);
            mLLMainPay.setVisibility(View.GONE);

            DataFocus.buriedPoint("pay_loading_page_show");

        } else {
            mTVGoodsName.setText(mOrderInfo.getGoodsName());
            mLLLoding.setVisibility(View.GONE);
            mLLMainPay.setVisibility(View.VISIBLE);

            DataFocus.buriedPoint("pay_loading_page_dismiss");

        }
    }


}
