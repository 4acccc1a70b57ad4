/*
 * Stand-in for the media engine's track Format, under the name the app calls (c.e.b.b.y):
 * only the metadata and the log string the app reads.
 */
package c.e.b.b;

import c.e.b.b.w0.a_2;

public final class y {
    public final a_2 h;

    public y(a_2 metadata) {
        this.h = metadata;
    }

    public static String c(y format) {
        // The log string holds only the metadata, where the engine's Format.toLogString lists the
        // id, MIME type and other fields.
        return format == null ? "null" : "metadata=" + format.h;
    }
}
