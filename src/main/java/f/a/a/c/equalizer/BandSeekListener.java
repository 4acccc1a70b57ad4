package f.a.a.c.equalizer;

import android.widget.SeekBar;

import app.ui.animation.ValueMapper;

public class BandSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final BandController myThis;

  public BandSeekListener(BandController bandController) {
    this.myThis = bandController;
  }

  public void onProgressChanged(SeekBar seekBar, int i, boolean bool) {

    double d = ((ValueMapper.QuadraticMapper) myThis.mapper).toValue(i);
    // Only user drags change the band level and redraw. Progress set from code is mapped but
    // ignored, so it never feeds back into the band.
    if (bool) {
      BandController.setBandLevel(myThis, d);
      BandController.refreshDisplay(myThis);
      return;
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {}

  public void onStopTrackingTouch(SeekBar seekBar) {}
}
