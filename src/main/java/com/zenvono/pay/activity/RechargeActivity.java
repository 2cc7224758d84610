/*
 * Runs a recharge screen. The user picks a preset or custom amount and a payment channel, the
 * server creates an order, and the chosen channel is launched with the payment id the server
 * returns: Alipay, WeChat (native or H5), UnionPay, or a WeChat QR-code page. While the view is
 * built, the channel list is fetched, and its first entry sets the default channel through
 * setDefPayMethod and setPayTypeForFlag. The pay button passes an optional real-name check before
 * pay builds an OrderInfo; toCreateOrder then stores the payment id and dispatches on curPos.
 * Alipay results come back through MyHandler, the other channels through onActivityResult, and
 * each success branch ends in paySuccess. The pay button is disabled while a request runs and
 * re-enabled on failures and on returned results.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import com.alipay.sdk.app.PayTask;
import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.PayResult;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.dialog.AmountInputDialog;
import com.zenvono.pay.dialog.PayCancelDialog;
import com.zenvono.pay.dialog.PayFailDialog;
import com.zenvono.pay.dialog.PayTypeChoiceDialog;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.dialog.RealNameRequiredDialog;
import com.zenvono.pay.listener.GuideRealCancelListener;
import com.zenvono.pay.listener.GuideRealSuccessListener;
import com.zenvono.pay.listener.NoDoubleClickListener;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.H5PayUtil;
import com.zenvono.pay.utils.event.ConfigEvents;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the screen itself, the class is its own text watcher, key listener and real-name guide
 * listener; both guide callbacks resume payment by calling pay.
 */
public class RechargeActivity extends BaseActivity implements TextWatcher, View.OnKeyListener, GuideRealCancelListener, GuideRealSuccessListener {
    /**
     * Result code handed to the calling activity after a successful payment; the literal 20 passed
     * to setResult in onActivityResult is the same value.
     */
    public static final int RESULT_PAY_SC = 20;
    public static final String NO_BALANCE = "0.00";
    public static final String NO_COUPON = "";
    private static final String TAG = "RechargeActivity";
    /**
     * The what value that setupAliPay puts on its Message, so MyHandler can tell the Alipay result
     * apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView mIVPaySel;  //修改支付方式的图标
    private TextView mTVAmount;
    private TextView mTVPayType;
    private Button mBtnPay;
    private TextView mETAmount;
    private ProgressDialog prodialog;
    /**
     * Holds the six preset buttons bt_amount_0 to bt_amount_5; each button's tag is its index, so
     * button i charges amounts[i].
     */
    private Button[] btns;
    private AmountInputDialog dialogAmount;
    private PayTypeChoiceDialog mPayTypeChoiceDialog;
    private TextView mTVBalance;
    /**
     * Selected channel index: 0 Alipay, 1 WeChat, 2 UnionPay, 3 WeChat QR code. It starts at 0,
     * changes only through setPayTypeForFlag with a value other than -1, and toCreateOrder
     * switches on it once the order exists.
     */
    private int curPos;
    /**
     * Rebuilt by pay or toPay for each attempt; payByWeiXinQcode and the result handlers read it
     * afterwards for the generated order id and the goods name.
     */
    private OrderInfo mOrderInfo;
    /**
     * Preset amounts in button order, kept as text and parsed with Double.parseDouble when an
     * order is built.
     */
    private String[] amounts = {"10", "20", "50", "100", "300", "500"};
    /**
     * Created together with the activity, so it is bound to the looper of the constructing thread;
     * the Alipay worker thread posts its result through it.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Filled from the server's pay_methods array by getPayMethodList and handed to
     * PayTypeChoiceDialog; it stays null until that request succeeds.
     */
    private List<PayMethod> payMethods;
    /**
     * Captured once when the activity is constructed. The same object supplies the balance, the
     * real-name state, the order id seed and the role fields, and it is posted in
     * UserInfoChangedEvent.
     */
    private UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
    private TextView tv_hint;
    /**
     * Channel labels indexed by curPos in setPayTypeForFlag, so their order has to follow the 0 to
     * 3 channel numbering.
     */
    String[] curArray = ZenvoNoPaySDK.getStringArray("af_pay_item");
    /**
     * The payment_id from the last successful order response; every channel request reads it
     * through setupPaymentId.
     */
    private String mPaymentId;
    private double testAmount = 1.0;
    /**
     * Amount text for the next order. onCreateView sets it to "10", preset clicks store it with
     * ".00" (for example "50.00"), and resetAmount stores whatever raw text it receives.
     */
    String payAmount;
    /**
     * Read from SDKConfig in onCreateView. When this is true and the user is not real-named, the
     * pay button shows RealNameRequiredDialog instead of paying.
     */
    boolean isPayNeedRealName = false;
    /**
     * Used only together with isPayNeedRealName, to decide whether cancelling the real-name guide
     * still lets this screen go on to pay.
     */
    boolean isPayForceRealName = false;

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("af_charge");
    }


    @Override
    public View onCreateView() {
        // Views are looked up by resource name strings, so each name here must match an id in the
        // activity_recharge layout.
        View view = inflateViewByXML("activity_recharge");
        mTVBalance = (TextView) findViewByName(view, "tv_money");
        mETAmount = (TextView) findViewByName(view, "et_amount");
        mTVAmount = (TextView) findViewByName(view, "tv_amount");
        mTVPayType = (TextView) findViewByName(view, "tv_select_pay");
        mIVPaySel = (ImageView) findViewByName(view, "iv_select_pay");
        tv_hint = (TextView) findViewByName(view, "tv_tip");
        btns = new Button[6];
        // Each preset button sends its clicks to this activity and carries its index as a tag,
        // which onMyClick and onClickBuriedPoint cast back to Integer.
        for (int i = 0; i < btns.length; i++) {
            btns[i] = (Button) findViewByName(view, "bt_amount_" + i);
            btns[i].setOnClickListener(this);
            btns[i].setTag(i);
        }
        //默认选择第一个
        btns[0].setSelected(true);
        // The amount starts as the plain "10", while the line shown below uses the fixed text
        // "10.00" for the first preset.
        payAmount = amounts[0];
        String balance = user.getBalance();
        // The balance is inserted into the af_balance pattern, and only the span where the balance
        // first appears is enlarged to 27dp converted to pixels.
        String str_fmt = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_balance"), balance);
        mTVBalance.setText(AppUtil.textChangerSize(str_fmt, DensityUtil.dip2px(this, 27f), str_fmt.indexOf(balance), str_fmt.indexOf(balance) + balance.length()));
        // Fixed text shown in red inside the af_money_need_pay line; it is written out here rather
        // than derived from amounts[0].
        String amount = "10.00";
        String amoutstr = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_money_need_pay"), amount);
        mTVAmount.setText(AppUtil.textChangerColor(amoutstr, Color.RED, amoutstr.indexOf(amount), amoutstr.indexOf(amount) + amount.length()));
        mETAmount.setOnClickListener(this);
        mIVPaySel.setOnClickListener(this);
        mTVPayType.setOnClickListener(this);
        // setServicePhone wraps the configured phone in a hint sentence, and servicePos locates
        // the phone inside it so only that part becomes a link.
        String servicePhone = AppUtil.setServicePhone(SDKConfig.getServicePhone());
        SpannableStringBuilder builder = new SpannableStringBuilder(servicePhone);
        int servicePos = servicePhone.indexOf(SDKConfig.getServicePhone());
        // The phone is passed as the span's URL, so getURL() inside onClick returns it for the
        // dial intent.
        ClickableSpan clickSpan = new URLSpan(SDKConfig.getServicePhone()) {
            @Override
            public void onClick(View widget) {
                DataFocus.buriedPoint("fpay_page_service_phone");
                if ("soltenex".equals("shunwan")) {
                    AppUtil.copy(SDKConfig.getServicePhone(), getActivity());
                    Toast.makeText(getActivity(), ZenvoNoPaySDK.getString("af_qq_copy"), Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.e(getTag(), "f:" + getURL());
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:" + getURL()));
                    startActivity(call);
                }

            }
        };
        builder.setSpan(clickSpan, servicePos, servicePos + SDKConfig.getServicePhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_hint.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnPay = (Button) findViewByName(view, "bt_pay");
        mBtnPay.setOnClickListener(customListener);
        prodialog = new ProgressDialog(this);
        prodialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
        // Touch-outside cancelling is on by default; the channel requests switch it off while they
        // run and back on when they finish.
        prodialog.setCanceledOnTouchOutside(true);
        // Cancelling the progress dialog re-enables the pay button, which the network callbacks
        // disable in beginOnNetWork.
        prodialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBtnPay.setClickable(true);
            }
        });
        // Registered unconditionally, so a successful real-name guide started from this screen
        // resumes payment through onGuideRealSuccess.
        ZenvoNoPaySDK.getInstance().setOnGuideRealSuccessListener(this);
        // If an SDKConfig call throws, the flags keep whatever values were reached (both false if
        // the first call throws), and the finally block still decides about the cancel listener.
        try {
            isPayForceRealName = SDKConfig.isPayForceRealName();
            isPayNeedRealName = SDKConfig.isPayNeedRealName();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only when real-name is needed but not forced, and the user has not completed it,
            // does cancelling the guide lead on to payment through onGuideRealCancelListener.
            if (!isPayForceRealName && isPayNeedRealName) {
                //如果当前支付时可玩可充，并且用户还没有实名
                if (!user.isRealName()) {
                    ZenvoNoPaySDK.getInstance().setOnGuideRealCancelListener(this);
                }
            }
        }
        return view;
    }

    /**
     * Records an analytics point for the clicked view. For a preset button it also stores the tag
     * in selectedPos and maps tags 0 to 5 to one event per amount. A click on mTVPayType records
     * nothing here.
     */
    @Override
    void onClickBuriedPoint(View v) {
        if (v == mETAmount) {
            DataFocus.buriedPoint("fpay_page_money_other_money");
        } else if (v == mTVPayType) {
        } else if (mIVPaySel == v) {
            DataFocus.buriedPoint("fpay_page_select_pay");
        } else {
            // Any view that reaches this branch must carry an Integer tag, and only the preset
            // buttons set one in onCreateView.
            selectedPos = (Integer) v.getTag();
            switch (selectedPos) {
                case 0:
                    DataFocus.buriedPoint("fpay_page_money_ten");
                    break;
                case 1:
                    DataFocus.buriedPoint("fpay_page_money_twenty");
                    break;
                case 2:
                    DataFocus.buriedPoint("fpay_page_money_fifty");
                    break;
                case 3:
                    DataFocus.buriedPoint("fpay_page_money_one_hundred");
                    break;
                case 4:
                    DataFocus.buriedPoint("fpay_page_money_three_hundred");
                    break;
                case 5:
                    DataFocus.buriedPoint("fpay_page_money_five_hundred");
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WechatPayPlugin is initialised with this activity here, before any WeChat payment can be
        // requested.
        setContainerBackgroundWhite();
        WechatPayPlugin.getInstance().init(this);
    }

    /**
     * Runs the base request step first, then fetches the channel list; the success callback of
     * that request sets the default channel.
     */
    @Override
    protected void requestData() {
        super.requestData();
        getPayMethodList();
    }

    private int selectedPos = 0;

    /**
     * Routes clicks from the custom-amount field, the channel text and icon, and the preset
     * buttons. The channel text forwards to the icon with performClick, so both open the same
     * dialog.
     */
    @Override
    protected void onMyClick(View v) {
        LogUtil.e(TAG, "v:" + v.getTag());
        if (v == mETAmount) {
            DataFocus.buriedPoint("fpay_page_money_other_money");
            mETAmount.setSelected(true);
            // Opens the custom-amount dialog; the field is marked selected first so it shows as
            // the chosen amount.
            dialogAmount = new AmountInputDialog(this, getString("write_recharge_num"));
            dialogAmount.show();
        } else if (v == mTVPayType) {
            mIVPaySel.performClick();
        } else if (mIVPaySel == v) {
            DataFocus.buriedPoint("fpay_page_select_pay");
            // A new dialog is built on every click from the current payMethods.
            mPayTypeChoiceDialog = new PayTypeChoiceDialog(this, payMethods);
            if (activityIsAvailable()) {
                mPayTypeChoiceDialog.show();
            }
            // On dismissal the dialog's selected position becomes the channel; a position of -1
            // leaves curPos and the label unchanged.
            mPayTypeChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    curPos = mPayTypeChoiceDialog.getSelectedPosition();
                    setPayTypeForFlag(curPos);
                }
            });
        } else {
            // The previous preset and the custom field are cleared before the clicked button is
            // selected, so only one amount shows as chosen.
            btns[selectedPos].setSelected(false);
            mETAmount.setSelected(false);
            mETAmount.setText(getString("other"));
            v.setSelected(true);
            if (v.getTag() != null) {
                selectedPos = (Integer) v.getTag();
                // Example: tag 4 gives amounts[4] "300", so payAmount becomes "300.00", and the
                // red span highlights that text inside the af_money_need_pay line.
                payAmount = amounts[selectedPos] + ".00";
                String amountstr = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_money_need_pay"), payAmount);
                SpannableStringBuilder builder1 = new SpannableStringBuilder(amountstr);
                ForegroundColorSpan styleSpan = new ForegroundColorSpan(Color.RED);
                builder1.setSpan(styleSpan, amountstr.indexOf(payAmount), amountstr.indexOf(payAmount) + payAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTVAmount.setText(builder1);
            }
        }
    }

    /**
     * Sets curPos, the channel icon and the channel label for positions 0 to 3. A value of -1
     * means no usable channel and leaves all three as they were.
     */
    private void setPayTypeForFlag(int curPos) {
        Drawable drawable = null;
        if (curPos != -1) {
            this.curPos = curPos;
            switch (curPos) {
                case 0:
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_alipay");
                    break;
                case 1:
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_wechatpay");
                    break;
                case 2:
                    drawable = ZenvoNoPaySDK.getDrawable("recharge_icon_unionpay");
                    break;
                case 3:
                    drawable = ZenvoNoPaySDK.getDrawable("icon_wechatpay_code");
                    break;
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own
            // minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTVPayType.setCompoundDrawables(drawable, null, null, null);
            mTVPayType.setText(curArray[curPos]);
        }
    }

    /**
     * Requests a WeChat QR-code payment for the stored payment id. It always sends pay_type "2"
     * with the JavaScript callback name, and expects order_id and url in the reply; the url is
     * then opened as an H5 page.
     */
    private void payByWeiXinQcode() {
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        builder.put("pay_type", "2");
        builder.put("callback", "window.sdk.payResult");
        ServerApi.getWeiXinQrcodePay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int responseCode, String response) {
                // Touch-outside cancelling is restored as soon as any reply arrives, before the
                // reply is inspected.
                prodialog.setCanceledOnTouchOutside(true);
                if (activityIsAvailable() && prodialog.isShowing()) {
                    prodialog.dismiss();
                }
                try {
                    if (responseCode == 0) {
                        JSONObject object = new JSONObject(response);
                        // The server's order id is kept on the current OrderInfo next to the
                        // client-generated one.
                        mOrderInfo.setGenerateOrderId(object.getString("order_id"));
                        mBtnPay.setClickable(true);
                        H5PayUtil.startH5Pay(RechargeActivity.this, false, object.getString("url"));
                    } else {
                        mBtnPay.setClickable(true);
                        showShortToast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {
                // The button is disabled and touch-outside cancelling is switched off, so the
                // dialog stays up for the whole request.
                mBtnPay.setClickable(false);
                prodialog.setCanceledOnTouchOutside(false);
                if (activityIsAvailable()) prodialog.show();
            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                mBtnPay.setClickable(true);
                prodialog.setCanceledOnTouchOutside(true);
                if (activityIsAvailable() && prodialog.isShowing()) {
                    prodialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the order configuration with the network layer's own loading indicator turned off,
     * using this screen's progress dialog instead. Each pay_methods entry needs api, pay_type and
     * type. If a key is missing, the JSONException is caught, payMethods keeps the entries read so
     * far, and no default channel is applied.
     */
    private void getPayMethodList() {
        ParamsMap paramsMap = ParamsMap.builder(NetCore.NP).create();
        NetCore.RequestConfig rc = new NetCore.RequestConfig();
        rc.setShowLoading(false);
        ServerApi.getOrderConfig(paramsMap, rc, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int responseCode, String response) {
                if (prodialog.isShowing() && prodialog != null) {
                    prodialog.dismiss();
                }
                if (responseCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("pay_methods")) {
                            JSONArray payMethodsOBJ = jsonObject.getJSONArray("pay_methods");
                            payMethods = new ArrayList<PayMethod>();
                            for (int i = 0; i < payMethodsOBJ.length(); i++) {
                                JSONObject pay_methodsJson = payMethodsOBJ.getJSONObject(i);
                                PayMethod payMethod = new PayMethod();
                                payMethod.setApi(pay_methodsJson.getString("api"));
                                payMethod.setPayType(pay_methodsJson.getString("pay_type"));
                                payMethod.setType(pay_methodsJson.getString("type"));
                                payMethods.add(payMethod);
                            }
                            // The default channel is taken from the first entry of the list just
                            // built.
                            setDefPayMethod();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void beginOnNetWork() {
                if (prodialog != null && activityIsAvailable())
                    prodialog.show();
            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                if (prodialog.isShowing() && prodialog != null) {
                    prodialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps the first method's type to a channel index: alipay 0, wechat 1, unionpay 2, qrcode 3.
     * Any other type gives -1, which setPayTypeForFlag ignores. Example: a list starting with
     * "unionpay" selects index 2 and shows that icon and label.
     */
    private void setDefPayMethod() {
        if (payMethods != null && payMethods.size() > 0) {
            String payType = payMethods.get(0).getType();
            int curposition = -1;
            if (payType.equals("alipay")) {
                curposition = 0;
            } else if (payType.equals("wechat")) {
                curposition = 1;
            } else if (payType.equals("unionpay")) {
                curposition = 2;
            } else if (payType.equals("qrcode")) {
                curposition = 3;
            }
            setPayTypeForFlag(curposition);
        }
    }

    /**
     * Pay-button handler: when SDKConfig requires real-name for payment and the user lacks it,
     * RealNameRequiredDialog is shown; otherwise payment starts at once.
     */
    NoDoubleClickListener customListener = new NoDoubleClickListener() {
        @Override
        protected void noDoubleClick(View v) {
            if (isPayNeedRealName && !user.isRealName()) {
                RealNameRequiredDialog dialog = new RealNameRequiredDialog(getActivity());
                if (activityIsAvailable()) {
                    dialog.show();
                }
            } else {
                pay();
            }
        }
    };

    /**
     * Checks payAmount and starts an order. An empty or non-positive amount only shows the
     * af_recharge_f_tip1 toast. Otherwise the fee is normalised with the 0.00 pattern (for example
     * "35" becomes "35.00"), and a new client order id is built from the user's uc id.
     */
    public void pay() {
        if (activityIsAvailable()) {
            if (TextUtils.isEmpty(payAmount)) {
                showShortToast(ZenvoNoPaySDK.getString("af_recharge_f_tip1"));
            } else {
                double aDouble = Double.parseDouble(payAmount);
                if (aDouble <= 0) {
                    showShortToast(ZenvoNoPaySDK.getString("af_recharge_f_tip1"));
                } else {
                    String orderID = AppUtil.createOrderId(user.getUcId());
                    mOrderInfo = new OrderInfo(orderID, new DecimalFormat("0.00").format(aDouble), String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_recharge_f_num"), payAmount), ZenvoNoPaySDK.getString("af_recharge_f"));
                    toCreateOrder(mOrderInfo);
                }
            }

        }
    }

    /**
     * Only clears the selected look of the current preset button; payAmount is left unchanged.
     */
    public void changeFee() {
        btns[selectedPos].setSelected(false);
    }

    /**
     * Builds the same order as pay but skips the empty and non-positive checks, so payAmount must
     * already hold a positive number.
     */
    public void toPay() {
        double aDouble = Double.parseDouble(payAmount);
        String orderID = AppUtil.createOrderId(user.getUcId());
        mOrderInfo = new OrderInfo(orderID, new DecimalFormat("0.00").format(aDouble), String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_recharge_f_num"), payAmount), ZenvoNoPaySDK.getString("af_recharge_f"));
        toCreateOrder(mOrderInfo);
    }

    /**
     * Only logs the text and its length before a change.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.i(getTag(), "1:" + s);
        LogUtil.i(getTag(), "2:" + s.length());
    }

    /**
     * Shows the typed text with ".00" appended as the amount to pay. The update is skipped when
     * the change starts at position 0 and the whole text parses to zero, for example a lone "0".
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start != 0 || TextUtils.isEmpty(s) || Integer.valueOf(s.toString()) != 0) {
            String amount = s.toString() + ".00";
            String amoutstr = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_money_need_pay"), amount);
            mTVAmount.setText(AppUtil.textChangerColor(amount, Color.RED, amoutstr.indexOf(amount), amoutstr.indexOf(amount) + amount.length()));
        }
    }

    /**
     * When the field is emptied, the amount line falls back to 0.00.
     */
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            String amout = "0.00";
            String amoutstr = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_money_need_pay"), amout);
            mTVAmount.setText(AppUtil.textChangerColor(amout, Color.RED, amoutstr.indexOf(amout), amoutstr.indexOf(amout) + amout.length()));
        }
    }

    /**
     * Sends the order to the server; on success it keeps the returned payment_id and launches the
     * channel chosen in curPos. Zone and role fields are added only when the user has a role.
     */
    private void toCreateOrder(final OrderInfo orderInfo) {
        DataFocus.buriedPoint("fpay_page_money_now_pay");
        HashMap<String, String> extrelMap = null;
        if (user != null && user.getRole() != null) {
            extrelMap = new HashMap<String, String>();
            extrelMap.put("zone_id", user.getRole().zoneId);
            extrelMap.put("zone_name", user.getRole().zoneName);
            extrelMap.put("role_id", user.getRole().roleId);
            extrelMap.put("role_name", user.getRole().roleName);
            // roleLevel is turned into text because the extra map holds only strings.
            extrelMap.put("role_level", String.valueOf(user.getRole().roleLevel));
        }
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("subject", orderInfo.getGoodsName());//商品名称
        builder.put("body", orderInfo.getGoodsDesc());//商品详细
        builder.put("fee", orderInfo.getPayAmount());//商品金额
        builder.put("vorderid", orderInfo.getOrderId());//订单id
        // product_type 1 is sent with every order created here.
        builder.put("product_type", 1);
        if (extrelMap != null)
            builder.putAll(extrelMap);
        ServerApi.getRechargeOrder(builder.create(), null, new UserResponse(this) {

            @Override
            public void succeedOnResponse(int responseCode, String response) {
                if (activityIsAvailable() && prodialog.isShowing()) {
                    prodialog.dismiss();
                }
                // The button is re-enabled when the order reply arrives. The following channel
                // request disables it again in beginOnNetWork where that callback does so.
                mBtnPay.setClickable(true);
                try {
                    if (responseCode == 0) {
                        JSONObject object = new JSONObject(response);
                        LogUtil.i(getTag(), "创建订单成功....");
                        // Stored before dispatching, because every channel method reads it through
                        // setupPaymentId.
                        mPaymentId = object.getString("payment_id");
                        switch (curPos) {
                            case 0:
                                payByAli();
                                break;
                            case 1:
                                payByWeiXin();
                                break;
                            case 2:
                                payByUnion();
                                break;
                            case 3:
                                payByWeiXinQcode();
                                break;
                        }
                    } else {
                        // For a non-zero response code, the reply text is shown as it is and focus
                        // goes back to the amount field.
                        showShortToast(response);
                        mETAmount.requestFocus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beginOnNetWork() {
                LogUtil.i(getTag(), "创建订单....");
                if (activityIsAvailable())
                    prodialog.show();
                mBtnPay.setClickable(false);


            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                if (activityIsAvailable() && prodialog.isShowing()) {
                    prodialog.dismiss();
                }
                mBtnPay.setClickable(true);
                LogUtil.i(getTag(), "创建订单失败....");
            }
        });

    }

    /**
     * Requests a WeChat payment for the stored payment id. H5 mode is decided from the SDK-wide
     * pay method list rather than this screen's payMethods; in that mode pay_type "2" and the
     * JavaScript callback name are added.
     */
    private void payByWeiXin() {
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        boolean isOpenH5 = AppUtil.checkWeiXinIsH5(ZenvoNoPaySDK.getInstance().getPayMethodList());
        if (isOpenH5) {
            builder.put("pay_type", "2");
            builder.put("callback", "window.sdk.payResult");
        }
        ServerApi.getWeiXinPay(isOpenH5, builder.create(), null,
                new UserResponse(this) {
                    @Override
                    public void succeedOnResponse(int responseCode, String response) {
                        prodialog.setCanceledOnTouchOutside(true);
                        if (activityIsAvailable() && prodialog.isShowing()) {
                            prodialog.dismiss();
                        }
                        try {

                            if (responseCode == 0) {
                                JSONObject json = new JSONObject(response);
                                String payType = "";
                                if (json.has("pay_type")) {
                                    payType = json.getString("pay_type");
                                }
                                // A missing pay_type, or any value other than "2", means native
                                // payment. The data string goes to WechatPayPlugin with this
                                // activity as the result receiver, and the button stays disabled
                                // until onActivityResult re-enables it.
                                if (TextUtils.isEmpty(payType) || !payType.equals("2")) {
                                    String data = json.getString("data");
                                    WechatPayPlugin.getInstance().setCallResultActivity(RechargeActivity.this).setShowConfirmDialog(false).pay(data);
                                } else {
                                    mBtnPay.setClickable(true);
                                    H5PayUtil.startH5Pay(RechargeActivity.this, true, json.getString("url"));
                                }

                            } else {
                                mBtnPay.setClickable(true);
                                showShortToast(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBtnPay.setClickable(true);
                        }
                    }

                    @Override
                    public void beginOnNetWork() {
                        prodialog.setCanceledOnTouchOutside(false);
                        if (activityIsAvailable())
                            prodialog.show();
                        mBtnPay.setClickable(false);
                    }

                    @Override
                    public void failedOnError(int errCode, String errMsg) {
                        mBtnPay.setClickable(true);
                        prodialog.setCanceledOnTouchOutside(true);
                        if (activityIsAvailable() && prodialog.isShowing()) {
                            prodialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Follows the same pattern as payByWeiXin for Alipay, but shows no progress dialog during the
     * request. Native replies go to setupAliPay, and H5 replies open the returned url.
     */
    private void payByAli() {
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        boolean isOpenH5 = AppUtil.checkAlipayIsH5(ZenvoNoPaySDK.getInstance().getPayMethodList());
        if (isOpenH5) {
            builder.put("pay_type", "2");
            builder.put("callback", "window.sdk.payResult");
        }
        ServerApi.getAliPay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int responseCode, String response) {
                try {
                    if (responseCode == 0) {
                        JSONObject json = new JSONObject(response);
                        String payType = "";
                        if (json.has("pay_type")) {
                            payType = json.getString("pay_type");
                        }
                        if (TextUtils.isEmpty(payType) || !payType.equals("2")) {
                            String data = json.getString("data");
                            // setupAliPay declares Exception; if it throws, the outer catch
                            // re-enables the button.
                            setupAliPay(data);
                        } else {
                            H5PayUtil.startH5Pay(RechargeActivity.this, false, json.getString("url"));
                            mBtnPay.setClickable(true);
                        }

                    } else {
                        mBtnPay.setClickable(true);
                        showShortToast(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                mBtnPay.setClickable(true);
            }
        });
    }

    /**
     * Runs PayTask.payV2 on a new thread because the call blocks until the Alipay flow ends. The
     * result map is sent to MyHandler with what set to SDK_PAY_FLAG, so it is handled on the
     * handler's thread.
     */
    private void setupAliPay(final String data) throws Exception {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    // The true argument is the SDK's flag for showing its own loading view.
                    Map<String, String> result = alipay.payV2(data, true);
                    Message msg = handler.obtainMessage();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Asks the server for a UnionPay transaction number tn and passes it to UPPayAssistEx.startPay
     * with mode "00". The outcome comes back in onActivityResult, and the button stays disabled
     * until then unless the request fails.
     */
    private void payByUnion() {
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("payment_id", setupPaymentId());
        ServerApi.getUnionPay(builder.create(), null, new UserResponse(this) {
            @Override
            public void succeedOnResponse(int responseCode, String response) {
                try {
                    if (responseCode == 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String tn = jsonObject.getString("tn");
                        UPPayAssistEx.startPay(RechargeActivity.this, null, null, tn, "00");
                    } else {
                        mBtnPay.setClickable(true);
                        showShortToast(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBtnPay.setClickable(true);
                }
            }

            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                mBtnPay.setClickable(true);
            }
        });
    }

    /**
     * Handles results from the payment screens started here. It re-enables the pay button first
     * and passes every result to RealNameRequiredDialog. Request code 10 reads a pay_result text
     * (success, fail or cancel). Code 0 reads respCode, which the log labels as WeChat: 00
     * success, 01 or 03 failure, 02 cancel. Code 20 checks result codes 101 for success and 102
     * for failure. Any other value shows nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        LogUtil.i(getTag(), "请求码:" + requestCode);
        LogUtil.i(getTag(), "响应码:" + resultCode);
        mBtnPay.setClickable(true);
        RealNameRequiredDialog.onActivityResult(requestCode, resultCode);
        if (requestCode == 10) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String str = bundle.getString("pay_result");
                if (str != null) {
                    if (str.equalsIgnoreCase("success")) {
                        ZenvoNoPaySDK.getString("af_recharge_succ");
                        // 20 equals RESULT_PAY_SC, so the caller receives the same success code
                        // from every channel.
                        setResult(20);
                        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                    } else if (str.equalsIgnoreCase("fail")) {
                        if (activityIsAvailable())
                            new PayFailDialog(this).show();
                    } else if (str.equalsIgnoreCase("cancel")) {
                        if (activityIsAvailable())
                            new PayCancelDialog(this).show();
                    }

                }
            }
        } else if (requestCode == 0) {
            if (data != null) {

                Bundle bundle = data.getExtras();
                String respCode = bundle.getString("respCode");
                String errorCode = bundle.getString("errorCode");
                String respMsg = bundle.getString("respMsg");
                LogUtil.e(TAG, "微信支付:respCode:" + respCode + ",errorCode:" + errorCode + ",respMsg:" + respMsg);

                StringBuilder builder = new StringBuilder();
                if (respCode.equals("00")) {
                    String str = ZenvoNoPaySDK.getString("af_pay_succ");
                    builder.append(str);
                    setResult(20);
                    paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                } else if (respCode.equals("02")) {

                    String str = ZenvoNoPaySDK.getString("af_pay_cancel");
                    builder.append(str);
                    if (activityIsAvailable())
                        new PayCancelDialog(this).show();
                } else if (respCode.equals("01")) {

                    String str = ZenvoNoPaySDK.getString("af_pay_fail");
                    // af_pay_fail is formatted with errorCode and then respMsg; that text is only
                    // logged, while the dialog shows respMsg alone.
                    builder.append(String.format(Locale.ENGLISH, str, errorCode, respMsg));
                    LogUtil.e(getTag(), builder.toString());
                    if (activityIsAvailable())
                        new PayFailDialog(this).setContentChar(respMsg).show();
                } else if (respCode.equals("03")) {

                    String str = ZenvoNoPaySDK.getString("af_pay_fail");
                    builder.append(String.format(Locale.ENGLISH, str, errorCode, respMsg));
                    LogUtil.e(getTag(), builder.toString());
                    if (activityIsAvailable())
                        new PayFailDialog(this).setContentChar(respMsg).show();
                }


            }
        } else if (requestCode == 20) {
            if (resultCode == 101) {
                paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
            } else if (resultCode == 102) {
                if (activityIsAvailable())
                    new PayFailDialog(this).show();
            }

        }
    }


    /**
     * finish only marks the activity to close, so the remaining lines still run and start the
     * success screen. The event carries the user object captured at construction.
     */
    public void paySuccess(String goodName, String payAmount) {
        finish();
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("goods_name", goodName);
        intent.putExtra("pay_amount", payAmount);
        startActivity(intent);
        EventBus.getDefault().post(new ConfigEvents.UserInfoChangedEvent(user));
    }

    /**
     * Receives the Alipay result map on the thread the handler was bound to; any what other than
     * SDK_PAY_FLAG is ignored.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Re-enabled for every Alipay outcome, including the pending 8000 status.
                    mBtnPay.setClickable(true);
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 支付成功,更新用户信息
                        setResult(RESULT_PAY_SC);
                        paySuccess(mOrderInfo.getGoodsName(), String.valueOf(payAmount));
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        showShortToast(ZenvoNoPaySDK.getString("af_recharging"));
                    } else {
                        // 支付失败
                        if (activityIsAvailable())
                            new PayCancelDialog(RechargeActivity.this).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Releasing any digit key deselects the current preset. Returning false lets the view still
     * handle the key itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) && event.getAction() == KeyEvent.ACTION_UP) {
            btns[selectedPos].setSelected(false);
        }
        return false;
    }

    /**
     * Applies a custom amount: payAmount keeps the raw text (for example "35"), while the amount
     * line shows "35.00" in red.
     */
    public void resetAmount(String amount) {
        payAmount = amount;
        mETAmount.setText(amount);
        String amount1 = amount + ".00";
        String fmtstr = String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_money_need_pay"), amount1);
        mTVAmount.setText(AppUtil.textChangerColor(fmtstr, Color.RED, fmtstr.indexOf(amount1), fmtstr.indexOf(amount1) + amount1.length()));
    }

    /**
     * Returns the payment_id stored by the last successful order reply; it is null before any
     * order has succeeded.
     */
    private String setupPaymentId() {
        return mPaymentId;
    }

    /**
     * Called when a real-name guide succeeds; payment continues at once with the current amount
     * and channel.
     */
    @Override
    public void onGuideRealSuccess() {
        //第一次引导实名成功
        //继续走下一次支付
        LogUtil.e(TAG, "onGuideRealSuccess:进行了一次支付");
        pay();
    }

    /**
     * Registered only in the need-but-not-forced case, so declining real-name there still goes on
     * to pay.
     */
    @Override
    public void onGuideRealCancelListener() {
        //第一次放弃了实名引导
        //继续走下一次支付
        LogUtil.e(TAG, "onGuideRealCancelListener:进行了一次支付");
        pay();
    }
}
