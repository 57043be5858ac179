/*
 * Lets the user pick a lock-screen background, either from 30 built-in drawables shown as
 * thumbnails in a Gallery or from an image returned by another app. onCreate inflates the layout
 * and builds a holder, which binds the views, fills two index-aligned lists (full-size and
 * thumbnail) and attaches the listeners. Applying a choice writes it to the default
 * SharedPreferences: a resource id with the flag true, or a file path with the flag false. It then
 * stores a blurred copy (radius 25) in MyApplication.blurredBackground and finishes the activity.
 * The gallery shows thumbnails, while the preview and apply actions read the full-size list at the
 * same position, so both lists must keep the same order and length.
 */
package lockscreen.gpaddy.com.lockscreen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iphone.lockscreen.prank.R;

import java.util.ArrayList;

import lockscreen.gpaddy.com.lockscreen.adapter.BackgroundAdapter;
import lockscreen.gpaddy.com.lockscreen.model.BackgroundItem;
import lockscreen.gpaddy.com.lockscreen.util.BitmapBlurer;
import lockscreen.gpaddy.com.lockscreen.util.GalleryPicker;
import lockscreen.gpaddy.com.lockscreen.util.ImagePathResolver;
import lockscreen.gpaddy.com.lockscreen.util.MyApplication;

/**
 * Lint's InflateParams warning is suppressed because onCreate inflates the root layout with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class PaddyGetBackgroundActivity extends Activity {

    /**
     * Also stored as the root view's tag, so it can be recovered from backgroundRootView.
     */
    private BackgroundChoiceHolder backgroundHolder;

    private ViewGroup backgroundRootView;

    /**
     * Last built-in resource id read from preferences by restoreSavedBackground; 0 means none has
     * been saved yet.
     */
    private int backgroundResourceId;

    /**
     * Assigned in onCreate and assigned again in restoreSavedBackground.
     */
    private SharedPreferences preferences;
    /**
     * Shared by the built-in and picked-image paths; commit() writes synchronously before the
     * activity finishes.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Full-size images; index i must be the same picture as index i of thumbnailBackgrounds.
     */
    private ArrayList<BackgroundItem> primaryBackgrounds = new ArrayList<>();
    private ArrayList<BackgroundItem> thumbnailBackgrounds = new ArrayList<>();

    /**
     * Only results with request code 12457, RESULT_OK and a non-null Intent are handled; any other
     * result only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the image picked from another app
        if(requestCode == 12457 && resultCode == RESULT_OK && data != null)
        {
            String path = "";
            // Below API 19 only the legacy resolver is tried. From API 19 the KitKat resolver runs
            // first, and the legacy one is the fallback if it throws. If every attempt throws, path
            // keeps its initial empty value and nothing is stored.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                try
                {
                    path = ImagePathResolver.getPathLegacy(this, data.getData());
                } catch(Exception exception)
                {
                }
            } else {
                try
                {
                    path = ImagePathResolver.getPathKitKat(this, data.getData());
                } catch(Exception exception)
                {
                    try
                    {
                        path = ImagePathResolver.getPathLegacy(this, data.getData());
                    } catch(Exception legacyException)
                    {
                    }
                }
            }
            // With no resolvable path the method returns early, so preferences stay unchanged and
            // the activity stays open.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The false flag marks the picked path as the current background, and the earlier
            // background_resource_id entry is left in place.
            preferencesEditor.putBoolean("background_resource_boolean", false);
            preferencesEditor.putString("background_uri", path);
            preferencesEditor.commit();
            // finish() only schedules the close, so the decode and blur below still run on the
            // main thread before the activity goes away.
            finish();
            // A null or non-bitmap drawable fails the instanceof test, so the blur is skipped and
            // blurredBackground keeps its old value even though the preferences already point to
            // the new path.
            Drawable drawable = Drawable.createFromPath(path);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                MyApplication.blurredBackground = BitmapBlurer.blur(this, bitmap, 25);
            }
        }
    }

    /**
     * Preferences and the editor are set up first, because the listeners attached later write
     * through preferencesEditor.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        // On a fresh instance the field is still null, so the layout is inflated and a new holder
        // is created and tagged.
        if (backgroundRootView == null) {
            backgroundRootView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.paddy_activity_choice_background, null);
            backgroundHolder = new BackgroundChoiceHolder(backgroundRootView);
            backgroundRootView.setTag(backgroundHolder);
        } else {
            backgroundHolder = (BackgroundChoiceHolder) backgroundRootView.getTag();
        }
        setContentView(backgroundRootView);
        // Runs after setContentView; it sets the adapter, restores the preview and attaches the
        // click handlers.
        backgroundHolder.setupListeners();
    }

    /**
     * Caches the screen's views; its constructor fills both image lists through bindViews, so they
     * are ready before setupListeners sets the adapter.
     */
    class BackgroundChoiceHolder {
        private ImageView backgroundPreview;
        private RelativeLayout bottomActionLayout;
        private Gallery galleryView;
        private TextView fromOtherLabel;
        private ImageView applyButton;

        public BackgroundChoiceHolder(ViewGroup viewgroup) {
            bindViews(viewgroup);
        }

        /**
         * Appends without clearing, so each call adds 30 more entries to each list; it runs once
         * per holder. Position 4, for example, is b5 here and b5s in the thumbnail list.
         */
        private void loadBackgroundList() {
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b1));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b2));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b3));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b4));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b5));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b6));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b7));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b8));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b9));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b10));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b11));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b12));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b13));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b14));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b15));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b16));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b17));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b18));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b19));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b20));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b21));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b22));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b23));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b24));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b25));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b26));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b27));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b28));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b29));
            primaryBackgrounds.add(new BackgroundItem(R.drawable.b30));

            // Same order as primaryBackgrounds, because gallery positions index both lists.
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b1s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b2s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b3s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b4s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b5s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b6s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b7s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b8s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b9s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b10s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b11s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b12s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b13s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b14s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b15s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b16s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b17s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b18s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b19s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b20s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b21s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b22s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b23s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b24s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b25s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b26s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b27s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b28s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b29s));
            thumbnailBackgrounds.add(new BackgroundItem(R.drawable.b30s));
        }

        /**
         * Finishes by loading the image lists, so constructing the holder is enough to fill them.
         */
        private void bindViews(ViewGroup viewgroup) {
            backgroundPreview = (ImageView) viewgroup.findViewById(R.id.kenburnsview_background_choice);
            bottomActionLayout = (RelativeLayout) viewgroup.findViewById(R.id.layout_action_bottom_choice_background);
            galleryView = (Gallery) viewgroup.findViewById(R.id.galery_picture_background);
            fromOtherLabel = (TextView) viewgroup.findViewById(R.id.text_choice_from_other);
            applyButton = (ImageView) viewgroup.findViewById(R.id.image_apply_choice_background);
            loadBackgroundList();
        }

        private void setupListeners() {
            // The gallery displays the thumbnail list, and its positions are later used to index
            // primaryBackgrounds.
            galleryView.setAdapter(new BackgroundAdapter(PaddyGetBackgroundActivity.this, 0, thumbnailBackgrounds));
            restoreSavedBackground();
            galleryView.setSpacing(10);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the gallery's selected (centred) position rather than the last clicked
                    // one; for example, position 2 applies b3 from the full-size list.
                    BackgroundItem item = primaryBackgrounds.get(galleryView.getSelectedItemPosition());
                    preferencesEditor.putInt("background_resource_id", item.getResourceId());
                    // Setting the flag true marks the built-in resource as current, and any stored
                    // background_uri is left in place.
                    preferencesEditor.putBoolean("background_resource_boolean", true);
                    preferencesEditor.commit();
                    // The full-size resource is decoded only so it can be blurred into the shared
                    // MyApplication field.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), item.getResourceId());
                    MyApplication.blurredBackground = BitmapBlurer.blur(PaddyGetBackgroundActivity.this, bitmap, 25);
                    finish();
                    // The change broadcast is sent after the preference commit and the blur, so
                    // the new values exist when it goes out.
                    sendBroadcast(new Intent("com.gppady.launcher.change"));
                    // Sets the slide animation for the closing transition.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            fromOtherLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picked image comes back through onActivityResult, which saves it and
                    // closes the screen.
                    GalleryPicker.openPicker(PaddyGetBackgroundActivity.this);
                }
            });
            galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Clicking only previews the full-size image; nothing is saved until the apply
                    // button is pressed.
                    BackgroundItem item = primaryBackgrounds.get(pos);
                    backgroundPreview.setImageResource(item.getResourceId());
                }
            });
        }

        /**
         * Shows only the saved built-in resource: a saved picked path is not read here, so after
         * one the preview shows the older resource id, or b2 if none was stored.
         */
        private void restoreSavedBackground() {
            preferences = PreferenceManager.getDefaultSharedPreferences(PaddyGetBackgroundActivity.this);
            // A missing key returns the default 0, which selects the b2 fallback below.
            backgroundResourceId = preferences.getInt("background_resource_id", 0);
            if (backgroundResourceId == 0) {
                backgroundPreview.setImageResource(R.drawable.b2);
            } else {
                backgroundPreview.setImageResource(backgroundResourceId);
            }
        }

    }


}
