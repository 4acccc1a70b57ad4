package f.a.a.c.equalizer;

import android.widget.SeekBar;

import app.ui.animation.ValueMapper;

public class GainSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final BandController myThis ;

 public GainSeekListener(BandController BandControllerParam) {
   myThis = BandControllerParam ;
 }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    double perc = ((ValueMapper.QuadraticMapper) myThis.mapper).toValue(progress);
    // Only user drags change the gain and redraw. Progress set from code is ignored, so it cannot
    // loop back into setGain.
    if (fromUser) {
      BandController.setGain(myThis, perc);
      BandController.refreshDisplay(myThis);
    }
  }


  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
