package im.baida.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into a file path: file Uris directly, media and document Uris
 * through the media store. Returns null when no path is known.
 */
public class AbsolutePathUtil {

	public static String getAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// Document ids look like "image:42".
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[]{parts[parts.length - 1]});
		}
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (IllegalArgumentException e) {
			// The provider has no data column.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
