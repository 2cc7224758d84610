/*
 * An immutable holder built through a fluent builder that keeps only the app id, the channel and
 * the OAID provider. The builder's context, app name and debug flag are accepted and discarded, so
 * setting them changes nothing. Any value left unset stays null.
 */
package com.milevio.sdk.api;

import android.content.Context;

/**
 * What StatisticsApi.init hands to the analytics core: the app id, the channel and where the OAID
 * is read from. Built with {@link Builder}.
 */
public class StatisticsConfig {
    private final String appId;
    private final String channel;
    private final OaidProvider oaidProvider;

    private StatisticsConfig(Builder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.oaidProvider = builder.oaidProvider;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private OaidProvider oaidProvider;

        /**
         * The context is not stored.
         */
        public Builder(Context context) {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Returns the builder without keeping the name.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOaidProvider(OaidProvider oaidProvider) {
            this.oaidProvider = oaidProvider;
            return this;
        }

        /**
         * Returns the builder without keeping the flag.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public StatisticsConfig build() {
            return new StatisticsConfig(this);
        }
    }
}
