/*
 * Stand-in for the media engine's DASH media source, under the name the app calls, built from the
 * stand-in's types: it just carries the manifest's Uri.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import c.e.b.b.c1.k;
import c.e.b.b.c1.u;
import c.e.b.b.y0.k0.h;
import c.e.b.b.y0.k0.k.c_2;
import c.e.b.b.y0.m;
import c.e.b.b.y0.q;

public final class DashMediaSource extends m {
    public DashMediaSource(Object manifest, Uri manifestUri, k.a_2 manifestDataSourceFactory, c_2 manifestParser,
                           h.a_2 chunkSourceFactory, q compositeSequenceableLoaderFactory,
                           u loadErrorHandlingPolicy, long livePresentationDelayMs,
                           boolean livePresentationDelayOverridesManifest, Object tag) {
        // Keeps only the Uri, where the engine's source loads the manifest through the ignored
        // factories and parser.
        super(manifestUri);
    }
}
