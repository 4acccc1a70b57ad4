package f.a.a.c.equalizer;

import android.widget.SeekBar;

public class GainSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final BandController controller;

 public GainSeekListener(BandController bandController) {
   controller = bandController;
 }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    double pitch = controller.mapper.toValue(progress);
    // Only user drags change the pitch and redraw. Progress set from code is ignored, so it cannot
    // loop back into setPitch.
    if (fromUser) {
      BandController.setPitch(controller, pitch);
      BandController.refreshDisplay(controller);
    }
  }


  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
