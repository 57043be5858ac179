package lockscreen.gpaddy.com.lockscreen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into the path of its file through MediaStore's data column.
 */
public class ImagePathResolver {

    /**
     * For a documents Uri (document id such as "image:42"): looks the id up in MediaStore's images
     * table. Throws IllegalArgumentException for a Uri that is not a document.
     */
    public static String getPathKitKat(Context context, Uri uri) {
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{id});
    }

    /** Queries the Uri itself for MediaStore's data column. */
    public static String getPathLegacy(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("No image for " + uri);
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
    }
}
