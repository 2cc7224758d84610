// Stand-in for the init config of UC's ad-conversion SDK (short names as called): b_2.a(app) gives a
// builder; a(appId), b(appName), c(channel) set it; a() builds the config.
package com.gism.a;

import android.app.Application;

public class b_2 {
    public final Application application;
    public final String appId;
    public final String appName;
    public final String channel;

    private b_2(Builder builder) {
        this.application = builder.application;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.channel = builder.channel;
    }

    public static Builder a(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String appId;
        private String appName;
        private String channel;

        Builder(Application application) {
            this.application = application;
        }

        public Builder a(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder b(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder c(String channel) {
            this.channel = channel;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
