/*
 * Stand-in for the media engine's PlaybackParameters, under the name the app calls (c.e.b.b.g0):
 * the playback speed and pitch.
 */
package c.e.b.b;

public final class g0 {
    public final float speed;
    public final float pitch;

    public g0(float speed, float pitch) {
        if (!(speed > 0f) || !(pitch > 0f)) {
            throw new IllegalArgumentException("speed and pitch must be positive: " + speed + ", " + pitch);
        }
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "speed=" + speed + ", pitch=" + pitch;
    }
}
