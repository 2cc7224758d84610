/*
 * Content observer that, on each change notification, tells its IdentifierClient which identifier
 * type and key changed.
 */
package com.peltalia.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    private static final String TAG = "VMS_IDLG_SDK_Observer";
    private IdentifierClient client;
    private String identifierKey;
    private int identifierType;

    public IdentifierObserver(IdentifierClient client, int identifierType, String identifierKey) {
        // With a null Handler, ContentObserver delivers onChange directly on a binder thread, so
        // the client callback runs there.
        super(null);
        this.client = client;
        this.identifierType = identifierType;
        this.identifierKey = identifierKey;
    }

    public void onChange(boolean selfChange) {
        if (this.client != null) {
            this.client.onIdentifierChanged(this.identifierType, this.identifierKey);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
