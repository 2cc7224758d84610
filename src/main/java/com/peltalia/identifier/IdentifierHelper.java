/*
 * Static shortcuts that fetch the IdentifierClient for a Context and ask it for support status or
 * one kind of identifier. Every method goes through IdentifierClient.getInstance(context), so they
 * all share whatever instance that returns.
 */
package com.peltalia.identifier;

import android.content.Context;

public class IdentifierHelper {
    public static boolean isIdentifierSupported(Context context) {
        return IdentifierClient.getInstance(context).isIdentifierSupported();
    }

    public static String getIdentifier(Context context) {
        return IdentifierClient.getInstance(context).getIdentifier();
    }

    public static String getIdentifierByKey(Context context, String subIdentifierKey) {
        return IdentifierClient.getInstance(context).getIdentifierByKey(subIdentifierKey);
    }

    public static String getIdentifierByPackage(Context context, String packageName) {
        return IdentifierClient.getInstance(context).getIdentifierByPackage(packageName);
    }

    public static String getUniqueId(Context context) {
        return IdentifierClient.getInstance(context).getUniqueId();
    }
}
