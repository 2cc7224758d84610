/*
 * Describes one payment option from an order reply. parseList builds one PayMethod per JSON object
 * in the array. Where code or show_type is missing, it falls back to the type or pay_type value,
 * so either key name fills them.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式，来自下单返回的 pay_methods 数组。
 * code：alipay/wechat...；show_type："2" 为 H5；type：alipay/wechat/unionpay/qrcode/wft
 */
public class PayMethod {

    private String code;
    private String show_type;
    private String type;
    private String name;
    private String api;
    private String pay_type;

    public String getCode() {
        return code;
    }

    public String getShowType() {
        return show_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setPayType(String payType) {
        this.pay_type = payType;
    }

    /**
     * 没有 code/show_type 时分别取 type/pay_type
     */
    public static List<PayMethod> parseList(JSONArray array) {
        List<PayMethod> list = new ArrayList<PayMethod>();
        // A null array gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not JSON objects, such as numbers, strings or null, are skipped, so
            // the result can be shorter than the array.
            if (obj == null) {
                continue;
            }
            PayMethod method = new PayMethod();
            // type and pay_type are read first because the next two lines use them as defaults:
            // for {"type":"alipay"} with no code key, code becomes "alipay". A code key that is
            // present but empty stays empty.
            method.type = obj.optString("type");
            method.pay_type = obj.optString("pay_type");
            method.code = obj.optString("code", method.type);
            method.show_type = obj.optString("show_type", method.pay_type);
            method.name = obj.optString("name");
            method.api = obj.optString("api");
            list.add(method);
        }
        return list;
    }

    @Override
    public String toString() {
        return "PayMethod{code=" + code + ", show_type=" + show_type + ", type=" + type + ", name=" + name
                + ", api=" + api + ", pay_type=" + pay_type + "}";
    }
}
