/*
 * Runs PaddyGetBackgroundActivity under Robolectric and checks what it previews, what it writes to
 * the default SharedPreferences, the blurred bitmap it leaves in MyApplication.blurredBackground,
 * and the broadcast and activity-result flows it starts. setUp resets the shared static blur so
 * that a cached bitmap from one test cannot satisfy another. The pick-from-other-app test writes a
 * small PNG into a temporary folder and registers MediaStoreImages under the "media" authority, so
 * content Uris for image 42 resolve to that file.
 */
package lockscreen.gpaddy.com.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.widget.Gallery;
import android.widget.ImageView;

import com.iphone.lockscreen.prank.R;

import java.io.File;
import java.io.FileOutputStream;

import lockscreen.gpaddy.com.lockscreen.util.BitmapBlurer;
import lockscreen.gpaddy.com.lockscreen.util.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaddyGetBackgroundActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // blurredBackground is a static field, so it keeps its value across tests unless it is
        // cleared here.
        MyApplication.blurredBackground = null;
    }

    /** Starts the chooser the way the launcher does: through the manifest's launch intent. */
    private PaddyGetBackgroundActivity open() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(PaddyGetBackgroundActivity.class, launch).setup().get();
    }

    /**
     * Tests compare the decoded full-size drawable against what the activity shows, pixel for
     * pixel, using sameAs.
     */
    private static Bitmap decode(int resourceId) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resourceId);
    }

    /**
     * This assumes the view holds a BitmapDrawable; any other drawable type fails with a
     * ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void openShowsDefaultOrSavedBackgroundAndThirtyThumbnails() {
        PaddyGetBackgroundActivity activity = open();
        assertTrue(activity.getApplication() instanceof MyApplication);
        // With no saved background_resource_id, the preview shows drawable b2.
        assertTrue(shown(activity.findViewById(R.id.kenburnsview_background_choice)).sameAs(decode(R.drawable.b2)));
        Gallery gallery = activity.findViewById(R.id.galery_picture_background);
        assertEquals(30, gallery.getAdapter().getCount());
        // Thumbnails use their own drawables, so the last position, 29, shows b30s rather than a
        // full-size picture.
        assertTrue(shown((ImageView) gallery.getAdapter().getView(29, null, gallery)).sameAs(decode(R.drawable.b30s)));

        // commit() writes synchronously, so the next activity that opens reads b7 and previews it
        // in place of the default.
        preferences.edit().putInt("background_resource_id", R.drawable.b7).commit();
        activity = open();
        assertTrue(shown(activity.findViewById(R.id.kenburnsview_background_choice)).sameAs(decode(R.drawable.b7)));
    }

    @Test
    public void tapOnThumbnailPreviewsItsFullSizePictureAndStoresNothing() {
        PaddyGetBackgroundActivity activity = open();
        Gallery gallery = activity.findViewById(R.id.galery_picture_background);
        // Positions are zero-based while drawable names count from 1, so a tap on position 5
        // previews b6.
        gallery.performItemClick(gallery.getAdapter().getView(5, null, gallery), 5, 5);
        assertTrue(shown(activity.findViewById(R.id.kenburnsview_background_choice)).sameAs(decode(R.drawable.b6)));
        // A tap only previews the picture; no preference key is written.
        assertTrue(preferences.getAll().isEmpty());
    }

    @Test
    public void applyStoresHighlightedPictureCachesItsBlurAndBroadcasts() {
        PaddyGetBackgroundActivity activity = open();
        Gallery gallery = activity.findViewById(R.id.galery_picture_background);
        // setSelection highlights position 3 without clicking it, and apply then stores that
        // highlighted item, b4.
        gallery.setSelection(3);
        activity.findViewById(R.id.image_apply_choice_background).performClick();

        assertEquals(R.drawable.b4, preferences.getInt("background_resource_id", 0));
        assertTrue(preferences.getBoolean("background_resource_boolean", false));
        // The cache must equal a radius-25 blur of the full-size b4, not of its thumbnail.
        assertTrue(MyApplication.blurredBackground.sameAs(BitmapBlurer.blur(activity, decode(R.drawable.b4), 25)));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        // Other components are told of the change through a broadcast with this action.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.gppady.launcher.change".equals(intent.getAction())));
    }

    @Test
    public void pickFromOtherAppStoresTheFilePathAndCachesItsBlur() throws Exception {
        File image = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 7x5 bitmap gives known dimensions that can be checked after the blur.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreImages.path = image.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreImages.class, "media");

        PaddyGetBackgroundActivity activity = open();
        activity.findViewById(R.id.text_choice_from_other).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12457, request.requestCode);
        assertEquals("image/*", request.intent.getType());

        // A cancelled result with null data must be ignored without a crash.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Neither resolver finds image 99: nothing is stored and the chooser stays open.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        // Both the cancel and the unknown id 99 leave the preferences empty.
        assertTrue(preferences.getAll().isEmpty());
        assertFalse(activity.isFinishing());

        // The document id "image:42" is split at the colon and sent as a selection argument, while
        // the media Uri is queried directly with no arguments; both routes must reach image 42.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42");
        Uri media = Uri.parse("content://media/external/images/media/42");
        for (Uri picked : new Uri[]{document, media}) {
            // Each round starts from empty preferences and a null cache, so its assertions prove
            // this round wrote them.
            preferences.edit().clear().commit();
            MyApplication.blurredBackground = null;
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(image.getAbsolutePath(), preferences.getString("background_uri", null));
            // The default here is true, so reading false shows the flag was actually written as
            // false.
            assertFalse(preferences.getBoolean("background_resource_boolean", true));
            assertTrue(activity.isFinishing());
            // Robolectric decodes a file's size but not its pixels through Drawable.createFromPath.
            assertEquals(7, MyApplication.blurredBackground.getWidth());
            assertEquals(5, MyApplication.blurredBackground.getHeight());
        }
    }

    /** Stands in for Android's MediaStore images table: image 42 is the file at path. */
    public static class MediaStoreImages extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Document lookups pass the id in selectionArgs, while direct media Uris pass none, so
            // the id is taken from the Uri's last path segment, e.g. "42".
            String id = selectionArgs == null ? uri.getLastPathSegment() : selectionArgs[0];
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other id returns an empty cursor, so the resolver's moveToFirst fails and it
            // throws IllegalArgumentException.
            if ("42".equals(id)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded successfully.
            return true;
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

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
