// Stand-in for the device's system id provider that com.peltalia.identifier.IdentifierClient
// queries (authority IdentifierClient.AUTHORITY). It serves a generated id per uri: a random UUID
// made on first query and kept. update() with a "value" stores that value instead and notifies
// the change, as the device does when the user resets the id.
package com.peltalia.vms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdProvider extends ContentProvider {
    private final Map<String, String> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = ids.get(uri.getPath());
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.put(uri.getPath(), id);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{id});
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ids.put(uri.getPath(), values.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
