/*
 * Shows a video frame inside a card above a seek bar, chosen by the bar's progress. setUri or
 * setUrl points a MediaMetadataRetriever at the media and stores its duration. updatePreview then
 * grabs the frame at that share of the duration and slides the card along with the thumb. The
 * image and card fields are static, so all instances share the views of the one inflated last.
 */
package org.renmelix.allformat.exoplayerview.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.HashMap;

import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;
import org.renmelix.allformat.videoplayer.R;

public class SeekBarPreview extends LinearLayout {
    /**
     * Static, so every initViews overwrites it, and updatePreview on any instance draws into the
     * latest inflated layout.
     */
    public static ImageView previewImage;
    public View inflatedView;

    public static CardView previewCard;
    public int durationMs;
    public MediaMetadataRetriever retriever;

    
    public SeekBarPreview(Context context) {
        super(context);
        initViews();
    }

    //Init LinearLayout from layout xml
    
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.seekbarpreview_layout, this, true);
        previewImage = inflatedView.findViewById(R.id.imageView);
        previewCard = inflatedView.findViewById(R.id.card);
        // Each instance has its own retriever. setUri or setUrl must run before updatePreview so
        // it has a data source.
        retriever = new MediaMetadataRetriever();
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    
    public SeekBarPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    
    public SeekBarPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    //Specify video to media
    public void setUri(Uri uri){
        retriever.setDataSource(getContext(), uri);
        // Duration metadata comes back as a string of milliseconds. When it is missing, durationMs
        // stays 0 and every preview then uses the frame at time 0.
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if(time != null) {
            durationMs = Integer.valueOf(time);
        } else {
            durationMs = 0;
        }
    }

    public void setUrl(String url) {
        // Same as setUri, but for a remote URL, with an empty header map.
        retriever.setDataSource(url, new HashMap<>());
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if(time != null) {
            durationMs = Integer.valueOf(time);
        } else {
            durationMs = 0;
        }
    }

    //Update preview with the frame at the given progress percentage
    public void updatePreview(int progress){
        // Treats progress as a percent. getFrameAtTime takes microseconds, so ms × progress × 10
        // equals ms × 1000 × progress / 100. For example, 60000 ms at 50 gives 30,000,000 µs,
        // which is 30 s. The long cast keeps the product from overflowing int.
        previewImage.setImageBitmap(retriever.getFrameAtTime((durationMs*(long) progress)*10L));
        // Shifts the card left by progress percent of the image width. At 0 its left edge sits at
        // the thumb's center, at 50 it is centered on it, and at 100 its right edge is. For
        // example, width 200 at 50 puts it 100 px left of the thumb.
        previewCard.setX(ExoVideoPlaybackControlView.seekBar.getThumb().getBounds().centerX() - (previewImage.getWidth() * progress) / 100);
    }
}
