// Stand-in for the ByteDance app-log SDK's init config: it keeps what it is set to.
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;
    public int uriConfig;
    public boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
