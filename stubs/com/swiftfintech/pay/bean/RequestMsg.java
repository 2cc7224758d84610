// Stand-in for the SwiftPass (WFT) pay SDK's request bean: it holds what the caller sets.
package com.swiftfintech.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String appId;
    private String miniProgramId;
    private String tradeType;
    private int miniProgramType;
    private String pathVersion;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setPathVersion(String pathVersion) {
        this.pathVersion = pathVersion;
    }
}
