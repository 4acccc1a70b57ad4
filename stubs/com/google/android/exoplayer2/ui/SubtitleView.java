/*
 * Stand-in for the media engine's subtitle view, under the name the app calls: a View built from the
 * stand-in's types. No subtitles are decoded, so it shows nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.e.b.b.z0.b_2;

import java.util.List;

/**
 * Its style and cue setters are empty, so it never draws the cues or caption style the engine's
 * view does.
 */
public final class SubtitleView extends View {
    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Uses the user's caption style. */
    public void a() {
    }

    /** Uses the user's caption text size. */
    public void b() {
    }

    /** Sets the cues to show. */
    public void a(List<b_2> cues) {
    }
}
