// Stand-in for the outside app-install receiver (com.game.alarm.receiver.InstallationReceiver):
// records each package added/replaced/removed broadcast it is given.
package com.game.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class InstallationReceiver extends BroadcastReceiver {

    /** "action package" of every broadcast received, oldest first. */
    public final List<String> received = new ArrayList<>();

    public InstallationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        received.add(intent.getAction() + " " + pkg);
    }
}
