/*
 * Checks BitmapBlurer.blur at radius 5 on a 40x40 black bitmap whose bottom-right quadrant is
 * white: pixels next to each edge become grey, pixels far from them keep their colour, and the
 * source is left unchanged.
 */
package lockscreen.gpaddy.com.lockscreen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapBlurerTest {

    /**
     * A red value strictly between 0 and 255 means black and white were mixed.
     */
    private static boolean grey(int pixel) {
        return Color.red(pixel) > 0 && Color.red(pixel) < 255;
    }

    @Test
    public void blurSoftensSharpEdgesAcrossRowsAndColumnsAndLeavesTheSource() {
        // Black, with a white bottom-right quadrant: a vertical and a horizontal edge.
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int y = 20; y < 40; y++) {
            for (int x = 20; x < 40; x++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = BitmapBlurer.blur(RuntimeEnvironment.getApplication(), source, 5);

        // At x=19 the row window spans x 14..24, 5 of them white, so red is 255*5/11 = 115.
        // (30,19) gets the same mix along the column.
        assertTrue(grey(blurred.getPixel(19, 30)));
        assertTrue(grey(blurred.getPixel(30, 19)));
        // The window at (30,5) covers rows 0..10, all black. At (39,39) the clamped edges repeat
        // white, so it stays fully white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.BLACK, blurred.getPixel(30, 5));
        assertEquals(Color.WHITE, blurred.getPixel(39, 39));
        assertEquals(Color.BLACK, source.getPixel(19, 30));
    }
}
