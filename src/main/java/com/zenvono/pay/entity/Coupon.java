/*
 * A plain coupon holder that is filled only by parseList from a JSON array; it has no setters.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券，来自下单返回的 coupons 数组
 */
public class Coupon {

    private String id;
    private String name;
    //抵扣金额(元)
    private double fee;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getFee() {
        return fee;
    }

    public static List<Coupon> parseList(JSONArray array) {
        List<Coupon> list = new ArrayList<Coupon>();
        // A null array gives an empty list, never null, so callers can iterate without a check.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Array entries that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            if (obj == null) {
                continue;
            }
            Coupon coupon = new Coupon();
            coupon.id = obj.optString("id");
            coupon.name = obj.optString("name");
            // A missing or non-numeric fee becomes 0, and a missing id or name becomes an empty
            // string through optString.
            coupon.fee = obj.optDouble("fee", 0);
            list.add(coupon);
        }
        return list;
    }
}
