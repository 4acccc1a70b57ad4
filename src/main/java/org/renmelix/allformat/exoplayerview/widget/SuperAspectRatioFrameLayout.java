/*
 * Measures like a FrameLayout, then, when an aspect ratio is set, changes one or both sides as the
 * static resizeMode directs and measures again with exact sizes. The mode is shared by every
 * instance and reset by each constructor. The last step always rebuilds one side from the other,
 * so apart from mode 3, which keeps the plain measurement, the result has the requested width to
 * height ratio.
 */
package org.renmelix.allformat.exoplayerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.renmelix.allformat.videoplayer.R;

public class SuperAspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height. 0 means no adjustment, and onMeasure keeps the plain FrameLayout
     * size.
     */
    public float aspectRatio;
    /**
     * Static, so setResizeMode on one instance changes the measuring of all of them.
     */
    public static int resizeMode = 0;

    
    public SuperAspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    
    public SuperAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each new instance resets the shared mode to 0 or to the XML attribute at index 0,
        // overriding any mode set earlier.
        resizeMode = 0;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SuperAspectRatioFrameLayout, 0, 0);
            try {
                resizeMode = a.getInt(0, 0);
            } finally {
                a.recycle();
            }
        }
    }

    
    public void setAspectRatio(float widthHeightRatio) {
        // Only a real change triggers a relayout.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    
    public void setResizeMode(int resizeMode) {
        if (SuperAspectRatioFrameLayout.resizeMode != resizeMode) {
            SuperAspectRatioFrameLayout.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public static int getResizeMode() {
        return resizeMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Deformation is the target ratio over the measured ratio, minus 1. Positive means the
        // content is wider than the space it got.
        if (this.aspectRatio != 0.0f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float aspectDeformation = (this.aspectRatio / (((float) width) / ((float) height))) - 1.0f;
            // This step only runs when the measured shape is within 1 percent of the target ratio.
            if (Math.abs(aspectDeformation) <= 0.01f) {
                if(resizeMode != 1) {
                    if(resizeMode != 2 ) {
                        if(resizeMode != 3) {
                            if(resizeMode == 4) {
                                height = (int) (height / this.aspectRatio);
                                width = (int) (width / this.aspectRatio);
                            } else {
                                if (!(aspectDeformation > 0.0f)) {
                                    return;
                                }
                                height = (int) (width / this.aspectRatio);
                            }
                        } else
                            return;
                    } else {
                        width = ((int) (height * this.aspectRatio)) * 2;
                    }
                } else {
                    height = (int) (height / 1.5);
                }
            }
            // Mode 1 derives height from width, mode 2 width from height, mode 4 divides both
            // measured sides by the ratio, and mode 3 keeps the plain measurement.
            if(resizeMode != 1){
                if (resizeMode != 2) {
                    if (resizeMode != 3) {
                        if (resizeMode == 4) {
                            // Uses the originally measured size, not the values adjusted above
                            height = (int) (getMeasuredHeight() / this.aspectRatio);
                            width = (int) (getMeasuredWidth() / this.aspectRatio);
                        }
                    }
                    else return;
                } else {
                    width = (int) (height * this.aspectRatio);
                }
            } else {
                height = (int) (width / this.aspectRatio);
            }
            // For example, with 1920x1080 and ratio 4/3, deformation is about -0.25, so mode 0
            // gives 1440x1080. Mode 1 first sets height to 1440 and then gets 1920x1440, and mode
            // 4 gets 1080x810.
            if (aspectDeformation > 0.0f) {
                height = (int) (width / this.aspectRatio);
            } else {
                width = (int) (height * this.aspectRatio);
            }
            // The second measure with EXACTLY specs makes the children lay out in the adjusted
            // box.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
