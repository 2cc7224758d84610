package com.zenvono.lib.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLEncoder 的 RFC 3986 写法：空格为 %20，* 为 %2A，~ 不编码。
 */
public class MyURLEncoder {

    /**
     * Adjusts the URLEncoder output: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
     */
    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, enc).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
