package lockscreen.gpaddy.com.lockscreen.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks another app for an image; the answer comes back to the activity's onActivityResult.
 */
public class GalleryPicker {

    public static void openPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 12457);
    }
}
