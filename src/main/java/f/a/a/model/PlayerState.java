/*
 * A plain field holder with no logic. A new instance has five zero levels, position 0 and both
 * indexes at -1.
 */
package f.a.a.model;

/**
 * The saved equalizer, stored as JSON in the "equalizer" preference. position is the preset index
 * plus one, 0 meaning the custom band levels; -1 in currentIndex (bass strength) or previousIndex
 * (reverb preset) means none was saved.
 */
public class PlayerState {
    public boolean enabled;
    public int[] levels = new int[5];
    public int position;
    public short currentIndex = -1;
    public short previousIndex = -1;
}
