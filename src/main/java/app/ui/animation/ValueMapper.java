/*
 * Maps between a double range and integer indices on a square-root scale around a center. Indices
 * near the center step through finer values than indices near the ends.
 */
package app.ui.animation;

public interface ValueMapper {

    final class QuadraticMapper implements ValueMapper {
        public final double lowerSpan;
        public final double upperSpan;
        public final double center;
        public final int halfRange;

        public QuadraticMapper(final double min,
                               final double max,
                               final double center,
                               final int range) {
            // The center must lie in [min, max], which makes lowerSpan <= 0 <= upperSpan below.
            if (center < min || center > max) {
                throw new IllegalArgumentException("Center must be in between minimum and maximum");
            }
            lowerSpan = min - center;
            upperSpan = max - center;
            this.center = center;
            // This is integer division, so an odd range of 201 still gives a halfRange of 100.
            halfRange = range / 2;
        }

        public int toIndex(final double value) {
            final double d = value - center;
            final double dPos;

            if (d >= 0) {
                // With min -100, max 100, center 0 and range 200, halfRange is 100. toIndex(25)
                // takes sqrt(0.25) = 0.5 and gives index 150, and toIndex(-25) gives 50.
                // toValue(150) squares 0.5 back to 25.
                dPos = Math.sqrt(d / upperSpan); // This is 0 <= dPos <= 1
            } else {
                dPos = -Math.sqrt(Math.abs(d / lowerSpan)); // This is -1 <= dPos <= 0
            }

            final double delta = dPos * halfRange;
            return (int) (halfRange + Math.round(delta));
        }

        public double toValue(int index) {
            final int delta = index - halfRange; // Relative to center
            final double deltaPos = delta / (double) halfRange;

            final double rangeDiff;
            if (delta >= 0) {
                rangeDiff = upperSpan;
            } else {
                rangeDiff = lowerSpan;
            }

            return center + Math.pow(deltaPos, 2) * rangeDiff;
        }
    }
}
