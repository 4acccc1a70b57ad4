/*
 * Stand-in for the media engine's SmoothStreaming media source, under the name the app calls, built
 * from the stand-in's types: it just carries the manifest's Uri.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import c.e.b.b.c1.k;
import c.e.b.b.c1.u;
import c.e.b.b.y0.m;
import c.e.b.b.y0.m0.b_2;
import c.e.b.b.y0.q;

public final class SsMediaSource extends m {
    public SsMediaSource(Object manifest, Uri manifestUri, k.a_2 manifestDataSourceFactory,
                         c.e.b.b.y0.m0.e.b_2 manifestParser, b_2.a_2 chunkSourceFactory,
                         q compositeSequenceableLoaderFactory, u loadErrorHandlingPolicy,
                         long livePresentationDelayMs, Object tag) {
        // Keeps only the Uri, where the engine's source loads the manifest through the ignored
        // factories and parser.
        super(manifestUri);
    }
}
