/*
 * Reads device identifiers from a system content provider and caches them per type and key in one
 * map guarded by that map's lock. The first getValue for a pair queries the provider, caches the
 * result (null included) and registers an observer on that pair's uri; later calls return the
 * cached value without querying. When a change notice arrives, onIdentifierChanged queries again
 * and overwrites the entry. The singleton keeps the application context, so it does not hold on to
 * the caller's activity.
 */
package com.peltalia.identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device identifiers from the system id provider (content://AUTHORITY/...), one row
 * with a "value" column per identifier. Each value is read once, then cached; an
 * IdentifierObserver is registered for it, and a change notice from the provider reads it again.
 */
public class IdentifierClient {
    private static final String TAG = "VMS_IDLG_SDK_Client";
    public static final String AUTHORITY = "com.peltalia.vms.IdProvider";
    public static final String COLUMN_VALUE = "value";

    public static final int TYPE_OAID = 0;
    public static final int TYPE_BY_KEY = 1;
    public static final int TYPE_BY_PACKAGE = 2;
    public static final int TYPE_UNIQUE_ID = 3;
    /**
     * Indexed by the TYPE_ constants, so those must stay 0 to 3 in this order. Any other type
     * makes identifierUri throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPE_PATHS = {"oaid", "key", "package", "unique"};

    private static IdentifierClient instance;

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    private IdentifierClient(Context context) {
        this.context = context;
    }

    public static synchronized IdentifierClient getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Later calls ignore their argument and
            // return the same instance.
            instance = new IdentifierClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The uri of one identifier: content://AUTHORITY/oaid, /unique, /key/{key}, /package/{name}.
     */
    public static Uri identifierUri(int identifierType, String identifierKey) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(TYPE_PATHS[identifierType]);
        if (identifierKey != null) {
            builder.appendPath(identifierKey);
        }
        return builder.build();
    }

    public boolean isIdentifierSupported() {
        // True only when the package manager resolves a provider for this authority. The getters
        // do not check this and return null when the query fails.
        return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public String getIdentifier() {
        return getValue(TYPE_OAID, null);
    }

    public String getIdentifierByKey(String subIdentifierKey) {
        return getValue(TYPE_BY_KEY, subIdentifierKey);
    }

    public String getIdentifierByPackage(String packageName) {
        return getValue(TYPE_BY_PACKAGE, packageName);
    }

    public String getUniqueId() {
        return getValue(TYPE_UNIQUE_ID, null);
    }

    /**
     * Called by the IdentifierObserver of this identifier: the cached value is read again.
     */
    void onIdentifierChanged(int identifierType, String identifierKey) {
        synchronized (values) {
            // Uses the same key format as getValue, type + "/" + key, so TYPE_OAID with no key is
            // "0/null".
            values.put(identifierType + "/" + identifierKey, queryValue(identifierType, identifierKey));
        }
    }

    private String getValue(int identifierType, String identifierKey) {
        String cacheKey = identifierType + "/" + identifierKey;
        synchronized (values) {
            // Tests containsKey rather than checking for null, so a cached null is returned
            // without querying again.
            if (values.containsKey(cacheKey)) {
                return values.get(cacheKey);
            }
            // The query runs while the lock is held, so concurrent callers for any identifier wait
            // for it.
            String value = queryValue(identifierType, identifierKey);
            values.put(cacheKey, value);
            // Runs only on the first miss for a key, so each pair gets one observer. If
            // registration fails, the value stays cached but is never refreshed.
            try {
                context.getContentResolver().registerContentObserver(identifierUri(identifierType, identifierKey), false,
                        new IdentifierObserver(this, identifierType, identifierKey));
            } catch (Exception e) {
                Log.e(TAG, "registerContentObserver failed: " + e);
            }
            return value;
        }
    }

    private String queryValue(int identifierType, String identifierKey) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(identifierUri(identifierType, identifierKey), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. No row is logged and gives null, and any exception
                // is caught and also gives null.
                return cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
            }
            Log.e(TAG, "no identifier for type " + identifierType);
        } catch (Exception e) {
            Log.e(TAG, "query identifier failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
