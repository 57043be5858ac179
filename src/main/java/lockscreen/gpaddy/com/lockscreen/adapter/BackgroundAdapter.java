/*
 * Adapts a list of BackgroundItem objects to a Gallery, building or reusing one ImageView per
 * position and loading that item's drawable resource into it.
 */
package lockscreen.gpaddy.com.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import lockscreen.gpaddy.com.lockscreen.model.BackgroundItem;

/**
 * Feeds the chooser's Gallery: each item is shown as an image of its drawable.
 */
public class BackgroundAdapter extends ArrayAdapter<BackgroundItem> {

    public BackgroundAdapter(Context context, int resource, List<BackgroundItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already an ImageView; null or any other view
        // type gets a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height fills the Gallery and width wraps, so keeping the aspect ratio lets the width
        // follow the image's proportions.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(getItem(position).getResourceId());
        return imageView;
    }
}
