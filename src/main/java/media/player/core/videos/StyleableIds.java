package media.player.core.videos;

import org.renmelix.allformat.videoplayer.R;

/**
 * Attribute index tables of the custom views, as declared in res/values/attrs.xml.
 */
public final class StyleableIds {
    public static final int[] ExoVideoView = R.styleable.ExoVideoView;
    public static final int[] SuperAspectRatioFrameLayout = R.styleable.SuperAspectRatioFrameLayout;
}
