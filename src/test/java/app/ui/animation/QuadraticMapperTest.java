/*
 * Checks ValueMapper.QuadraticMapper with min 0.1, max 3.0 and center 1.0 over 100 steps: index 50
 * gives the center, each half curves quadratically, and toIndex inverts toValue for every index.
 */
package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class QuadraticMapperTest {

    @Test
    public void mapsIndexesToValuesAndBackOnBothSidesOfTheCenter() {
        ValueMapper.QuadraticMapper mapper = new ValueMapper.QuadraticMapper(0.1, 3.0, 1.0, 100);

        assertEquals(0.1, mapper.toValue(0), 1e-9);
        assertEquals(1.0, mapper.toValue(50), 1e-9);
        assertEquals(3.0, mapper.toValue(100), 1e-9);
        // Halfway up the upper half: 1 + (3 - 1) × 0.5² = 1.5.
        assertEquals(1.5, mapper.toValue(75), 1e-9);
        // Halfway down the lower half: 1 - (1 - 0.1) × 0.5² = 0.775.
        assertEquals(0.775, mapper.toValue(25), 1e-9);

        for (int index = 0; index <= 100; index++) {
            assertEquals(index, mapper.toIndex(mapper.toValue(index)));
        }
    }

    @Test
    public void refusesACenterOutsideMinAndMax() {
        // Center 2.5 is above max and 0.4 is below min, so both are refused.
        assertThrows(IllegalArgumentException.class, () -> new ValueMapper.QuadraticMapper(0.5, 2.0, 2.5, 100));
        assertThrows(IllegalArgumentException.class, () -> new ValueMapper.QuadraticMapper(0.5, 2.0, 0.4, 100));
    }
}
