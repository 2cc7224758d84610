/*
 * Converts dp to pixels using the screen density, and derives one side of a 4:3 notice image from
 * the other.
 */
package com.zenvono.pay.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * 公告图片的宽高比（宽:高 = 4:3）
     */
    private static final int IMAGE_RATIO_WIDTH = 4;
    private static final int IMAGE_RATIO_HEIGHT = 3;

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * 按公告图片宽高比由高算宽
     */
    public static int getWidthByHeight(int height) {
        // Multiplying before dividing means integer division truncates only once: a height of 300
        // gives 400, and a height of 10 gives 40 / 3 = 13.
        return height * IMAGE_RATIO_WIDTH / IMAGE_RATIO_HEIGHT;
    }

    /**
     * 按公告图片宽高比由宽算高
     */
    public static int getHeightByWidth(int width) {
        return width * IMAGE_RATIO_HEIGHT / IMAGE_RATIO_WIDTH;
    }
}
