/*
 * Stores a single recommendation as three preference entries. query builds a fresh MatrixCursor
 * from them on every call, insert and update both overwrite all three, and delete clears the file.
 * The URI, projection and selection arguments are never read.
 */
package com.pelvoza.wifihelper.logical;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Holds the stored daily recommendation (columns id, imageUrl, reward) in preferences and hands
 * it out as a one-row cursor, or an empty one when none is stored.
 */
public class RecommendProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.pelvoza.wifihelper.recommend/daily");
	static final String[] COLUMNS = { "id", "imageUrl", "reward" };

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("daily_recommend", Context.MODE_PRIVATE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SharedPreferences p = prefs();
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// The id key marks whether anything is stored. Without it, the cursor has columns but no
		// row.
		if (p.contains("id")) {
			cursor.addRow(new Object[] { p.getString("id", ""), p.getString("imageUrl", ""), p.getLong("reward", 0) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.com.pelvoza.wifihelper.recommend";
	}

	/** Replaces the stored recommendation. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// commit writes synchronously, so a query right after insert sees the new row.
		prefs().edit().putString("id", values.getAsString("id")).putString("imageUrl", values.getAsString("imageUrl"))
				.putLong("reward", values.getAsLong("reward")).commit();
		return CONTENT_URI;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		insert(uri, values);
		// Always reports one row, since only one can exist.
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Counted before clearing, so the result is 1 only when a row existed.
		int count = prefs().contains("id") ? 1 : 0;
		prefs().edit().clear().commit();
		return count;
	}
}
