package f.a.a.c.equalizer;

import android.widget.SeekBar;

public class BandSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final BandController controller;

  public BandSeekListener(BandController bandController) {
    this.controller = bandController;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    double speed = controller.mapper.toValue(progress);
    // Only user drags change the speed and redraw. Progress set from code is mapped but
    // ignored, so it never feeds back into the speed.
    if (fromUser) {
      BandController.setSpeed(controller, speed);
      BandController.refreshDisplay(controller);
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {}

  public void onStopTrackingTouch(SeekBar seekBar) {}
}
