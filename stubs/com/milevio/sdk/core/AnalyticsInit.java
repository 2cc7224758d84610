// Stand-in for the init entry of the analytics core (a Kuaishou-style ad-tracking SDK) behind
// com.milevio.sdk.api.StatisticsApi. It only keeps the config it is given.
package com.milevio.sdk.core;

import com.milevio.sdk.api.StatisticsConfig;

public class AnalyticsInit {
    public static StatisticsConfig config;

    public static void init(StatisticsConfig statisticsConfig) {
        config = statisticsConfig;
    }
}
