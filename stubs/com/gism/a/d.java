// Stand-in for the entry class of UC's ad-conversion SDK (short names as called): a() turns debug
// on, a(config) inits, a(event) reports, c() reports the launch, b() the exit. It sends nothing:
// calls are recorded in `calls` as text ("init:appId:appName:channel", "event:" + the event, ...).
package com.gism.a;

import java.util.ArrayList;
import java.util.List;

public class d {
    public static final List<String> calls = new ArrayList<>();
    public static boolean debug;
    public static b_2 config;

    public static void a() {
        debug = true;
    }

    public static void a(b_2 initConfig) {
        config = initConfig;
        calls.add("init:" + initConfig.appId + ":" + initConfig.appName + ":" + initConfig.channel);
    }

    public static void a(c event) {
        calls.add("event:" + event);
    }

    public static void b() {
        calls.add("exit");
    }

    public static void c() {
        calls.add("launch");
    }
}
