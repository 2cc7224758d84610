/*
 * Carries one payment order between Android components as a Parcelable. The four values passed to
 * the public constructor are set at creation, while generateOrderId starts null and is filled
 * later through setGenerateOrderId. The Parcel constructor and writeToParcel must keep the same
 * five-field order, because a Parcel is read back by position.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息：游戏订单号、金额（元）、商品名称、商品描述，以及服务器生成的订单号
 */
public class OrderInfo implements Parcelable {

    private String orderId;
    private String payAmount;
    private String goodsName;
    private String goodsDesc;
    private String generateOrderId;

    public OrderInfo(String orderId, String payAmount, String goodsName, String goodsDesc) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on only one side shifts every later value into the wrong field.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        payAmount = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        generateOrderId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild OrderInfo objects and arrays
     * from a Parcel.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(generateOrderId);
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", payAmount=" + payAmount + ", goodsName=" + goodsName
                + ", goodsDesc=" + goodsDesc + ", generateOrderId=" + generateOrderId + "}";
    }
}
