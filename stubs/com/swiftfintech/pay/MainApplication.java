// Stand-in for the SwiftPass (WFT) pay SDK's constants holder: the trade type of a WeChat
// mini-program payment.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_MINI_PROGRAM = "pay.weixin.mini.program";
}
