package lockscreen.gpaddy.com.lockscreen.util;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The app's Application; it keeps the blurred copy of the chosen background for the lock screen.
 */
public class MyApplication extends Application {

    public static Bitmap blurredBackground;
}
