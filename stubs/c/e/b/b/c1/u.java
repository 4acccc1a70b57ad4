/*
 * Stand-in for the media engine's DefaultLoadErrorHandlingPolicy, under the name the app calls (c.e.b.b.c1.u).
 */
package c.e.b.b.c1;

public final class u {
    /**
     * The retry count is ignored here, unlike ExoPlayer's policy.
     */
    public u(int minimumLoadableRetryCount) {
    }
}
