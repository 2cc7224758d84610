/*
 * Shows the goods name and paid amount taken from the starting intent's extras. The close button
 * ends every SDK page, not just this one. All text is set in onCreateView, and the amount line is
 * the currency string followed by the formatted number.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.utils.AppUtil;

import java.util.Locale;

/**
 * 支付成功页面：显示商品和金额，完成后关闭所有 SDK 页面
 * extras：goods_name、pay_amount(元)，游戏支付另带 generateOrderId、vip
 */
public class PaySuccessActivity extends BaseActivity {

    private Button mBtnClose;

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("af_pay_succ");
    }

    @Override
    public View onCreateView() {
        View view = inflateViewByXML("activity_pay_success");
        TextView tvGoods = (TextView) findViewByName(view, "tv_goods_name");
        TextView tvAmount = (TextView) findViewByName(view, "tv_pay_amount");
        mBtnClose = (Button) findViewByName(view, "bt_close");

        String goodsName = getIntent().getStringExtra("goods_name");
        String payAmount = getIntent().getStringExtra("pay_amount");
        LogUtil.i(getTag(), "支付成功:" + goodsName + "," + payAmount + ",订单:" + getIntent().getStringExtra("generateOrderId"));

        // Locale.ENGLISH keeps the format output the same whatever the device locale is.
        tvGoods.setText(String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_pay_success_goods"), goodsName));
        //游戏支付传 "6.0"，充值传 "10.00" 或 "30"，统一显示两位小数
        String amount = AppUtil.minTwo(Double.parseDouble(payAmount));
        // The amount is parsed to a double first, so "30" and "10.00" both go through the same
        // formatter before the currency text is put in front.
        tvAmount.setText(String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_pay_success_amount"),
                ZenvoNoPaySDK.getString("af_cny") + amount));
        mBtnClose.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onMyClick(View v) {
        if (v == mBtnClose) {
            // Closes all SDK activities rather than only this page.
            BaseActivity.paySucessFinishAll();
        }
    }
}
