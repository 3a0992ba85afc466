package com.AlvoRa.videoeditor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind a Uri that a picker hands back, since the ffmpeg commands take plain
 * paths.
 */
public class ImageFilePath {

	/**
	 * Takes file: Uris, content: Uris with a "_data" column, and the document Uris of the
	 * external-storage and media providers; returns null for anything else.
	 */
	public static String getPath(Context context, Uri uri) {
		// Document ids have the form "type:rest", for example "primary:Movies/a.mp4" or
		// "video:42".
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped; any other volume falls through to return
				// null.
				if ("primary".equalsIgnoreCase(split[0])) {
					// For example, "primary:Movies/a.mp4" becomes <external storage>/Movies/a.mp4.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// The audio table is the default for any type other than video or image.
				Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				// For example, "video:42" queries the video table for the row with _id 42.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Any other content: Uri is queried as-is and must expose a "_data" column.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		// The query can return null, for example for an unknown authority.
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null; the finally block closes the cursor on every path,
			// including a throw from getColumnIndexOrThrow.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
