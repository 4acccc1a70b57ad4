/*
 * Listens to player, renderer, load and metadata callbacks and writes most of them to the Android
 * log under the EventLogger tag, stamping each with the seconds elapsed since the logger was
 * built; many callbacks are left empty. When an audio session id arrives, it also builds the
 * equalizer, bass boost and preset reverb on that session. It stores them in static fields of
 * ExoVideoView and applies saved values read from static fields of Devine_HomeActivity at that
 * moment. The track selector given at construction is read on every track change to print the
 * mapped track layout.
 */
package f.a.a.c.playback;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import c.e.b.b.a1.j;
import c.e.b.b.e1.q;
import c.e.b.b.h0;
import c.e.b.b.p0;
import c.e.b.b.r;
import c.e.b.b.r0.n;
import c.e.b.b.s0.d_2;
import c.e.b.b.w0.f_2;
import c.e.b.b.w0.i.e_2;
import c.e.b.b.w0.i.h;
import c.e.b.b.w0.i.k;
import c.e.b.b.w0.i.m;
import c.e.b.b.y;
import c.e.b.b.y0.f0;
import c.e.b.b.y0.g0;
import c.e.b.b.y0.l;
import c.e.b.b.y0.t;
import c.e.b.b.y0.w;
import c.e.b.b.y0.x;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;

public final class PlayerEventLogger implements h0.b_2, n, q, l, t.a_2, f_2.a_2 {

    /**
     * Shared by all instances. The static block below fixes it to exactly two decimals, US digits
     * and no grouping separators.
     */
    public static final NumberFormat TIME_FORMAT = NumberFormat.getInstance(Locale.US);
    /**
     * Read on each track change for its current mapped track info.
     */
    public final c.e.b.b.a1.f_2 trackSelector;
    /**
     * Base for every timestamp, set once when the logger is created.
     */
    public final long startTimeMs = SystemClock.elapsedRealtime();

    @Override
    public void a() {
    }

    @Override
    public void a(int reason) {
        // Only the event name is logged; the reason value is dropped.
        Log.d("EventLogger", "positionDiscontinuity");
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void a(int i, w.a_2 mediaPeriodId) {
    }

    @Override
    public void a(int i, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void a(int i, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData, IOException exception, boolean z) {
    }

    @Override
    public void a(int i, w.a_2 mediaPeriodId, x.c_2 mediaLoadData) {
    }

    @Override
    public void a(Surface surface) {
    }

    @Override
    public void a(c.e.b.b.g0 playbackParameters) {
    }

    @Override
    public void a(y format) {
        Log.d("EventLogger", "videoFormatChanged [" + getTimeString() + ", " + y.c(format) + "]");
    }

    @Override
    public void a(p0 timeline, Object manifest, int reason) {
    }

    @Override
    public void a(r error) {
        // Errors go to the error level with the throwable attached, so its stack trace is logged
        // too.
        Log.e("EventLogger", "playerFailed [" + getTimeString() + "]", error);
    }

    /**
     * Brackets the dump and indents each entry by two spaces through the helper below.
     */
    @Override
    public void a(c.e.b.b.w0.a_2 metadata) {
        Log.d("EventLogger", "onMetadata [");
        a(metadata, "  ");
        Log.d("EventLogger", "]");
    }

    @Override
    public void a(g0 trackGroups, c.e.b.b.a1.k selections) {
        String selectedMark;
        // Null mapped info prints an empty list and nothing else.
        c.e.b.b.a1.f_2.a_2 mappedInfo = this.trackSelector.b;
        if (mappedInfo == null) {
            Log.d("EventLogger", "Tracks []");
            return;
        }
        Log.d("EventLogger", "Tracks [");
        // Walks renderers by index. The renderer's track groups and its selection share that
        // index, and a renderer with no groups prints nothing.
        for (int i = 0; i < mappedInfo.a; i++) {
            g0 rendererGroups = mappedInfo.d[i];
            j selection = selections.b[i];
            if (rendererGroups.b > 0) {
                Log.d("EventLogger", "  Renderer:" + i + " [");
                int i2 = 0;
                while (i2 < rendererGroups.b) {
                    f0 group = rendererGroups.c[i2];
                    int adaptiveSupport = mappedInfo.a(i, i2, false);
                    // A group with fewer than two tracks prints N/A. Otherwise the adaptive
                    // support code maps 0 to NO, 8 to YES_NOT_SEAMLESS, 16 to YES and anything
                    // else to ?.
                    String adaptiveSupported = group.b < 2 ? "N/A" : adaptiveSupport != 0 ? adaptiveSupport != 8 ? adaptiveSupport != 16 ? "?" : "YES" : "YES_NOT_SEAMLESS" : "NO";
                    Log.d("EventLogger", "    Group:" + i2 + ", adaptive_supported=" + adaptiveSupported + " [");
                    for (int i4 = 0; i4 < group.b; i4++) {
                        // A track is marked [X] only when the renderer's selection is on this very
                        // group and its a(i4) lookup does not return -1. A null selection leaves
                        // every track unmarked.
                        if (selection == null || ((c.e.b.b.a1.c_2) selection).a != group || ((c.e.b.b.a1.c_2) selection).a(i4) == -1) {
                            selectedMark = "[ ]";
                        } else {
                            selectedMark = "[X]";
                        }
                        // Only the low three bits of the support value are kept, so 0x14 becomes 4
                        // and prints YES.
                        Log.d("EventLogger", "      " + selectedMark + " Track:" + i4 + ", " + y.c(group.c_4[i4]) + ", supported=" + getFormatSupportString(mappedInfo.f[i][i2][i4] & 7));
                    }
                    Log.d("EventLogger", "    ]");
                    i2++;
                }
                // Prints the metadata of the first selected format that has any, then stops.
                // Formats without metadata are skipped.
                if (selection != null) {
                    int i5 = 0;
                    while (true) {
                        if (i5 >= ((c.e.b.b.a1.c_2) selection).c_4.length) {
                            break;
                        }
                        c.e.b.b.w0.a_2 trackMetadata = ((c.e.b.b.a1.c_2) selection).d[i5].h;
                        if (trackMetadata != null) {
                            Log.d("EventLogger", "    Metadata [");
                            a(trackMetadata, "      ");
                            Log.d("EventLogger", "    ]");
                            break;
                        }
                        i5++;
                    }
                }
                Log.d("EventLogger", "  ]");
            }
        }
        // Groups that no renderer took are listed under Renderer:None, always unmarked and always
        // reported as NO, since support 0 is passed in.
        g0 unmappedGroups = mappedInfo.g;
        if (unmappedGroups.b > 0) {
            Log.d("EventLogger", "  Renderer:None [");
            for (int i6 = 0; i6 < unmappedGroups.b; i6++) {
                Log.d("EventLogger", "    Group:" + i6 + " [");
                f0 unmappedGroup = unmappedGroups.c[i6];
                for (int i7 = 0; i7 < unmappedGroup.b; i7++) {
                    Log.d("EventLogger", "      [ ] Track:" + i7 + ", " + y.c(unmappedGroup.c_4[i7]) + ", supported=" + getFormatSupportString(0));
                }
                Log.d("EventLogger", "    ]");
            }
            Log.d("EventLogger", "  ]");
        }
        Log.d("EventLogger", "]");
    }

    @Override
    public void a(boolean isLoading) {
        Log.d("EventLogger", "loading [" + isLoading + "]");
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Playback states 1 to 4 print as I, B, R and E; any other value prints ?.
        Log.d("EventLogger", "state [" + getTimeString() + ", " + playWhenReady + ", "
                + (playbackState != 1 ? playbackState != 2 ? playbackState != 3 ? playbackState != 4 ? "?" : "E" : "R" : "B" : "I") + "]");
    }

    /**
     * Runs in three stages against one audio session: fresh effects, then saved bass and reverb,
     * then saved equalizer levels. Each stage works on the objects the stage before it stored in
     * ExoVideoView's static fields.
     */
    @Override
    public void b(int audioSessionId) {
        // The effects are bound to this session at priority 0. A failure here is swallowed, so the
        // blocks below still run, and their own failures are swallowed too.
        try {
            // If a constructor here throws, that field and the ones after it keep whatever they
            // held before this call.
            ExoVideoView.equalizer = new Equalizer(0, audioSessionId);
            ExoVideoView.equalizer.setEnabled(true);
            ExoVideoView.bassBoost = new BassBoost(0, audioSessionId);
            ExoVideoView.bassBoost.setEnabled(false);
            // Settings are rebuilt from the current properties string, so only the strength
            // changes. 52 is applied while the effect stays disabled.
            BassBoost.Settings settings = new BassBoost.Settings(ExoVideoView.bassBoost.getProperties().toString());
            settings.strength = 52;
            ExoVideoView.bassBoost.setProperties(settings);
            ExoVideoView.presetReverb = new PresetReverb(0, audioSessionId);
            ExoVideoView.presetReverb.setPreset((short) 0);
            ExoVideoView.presetReverb.setEnabled(false);
        } catch (Exception ignored) {
        }
        // With the equalizer switch on, bass boost is enabled at the saved strength and reverb at
        // the saved preset. A -1 in either counts as unsaved and falls back to 52 or preset 0.
        if (Devine_HomeActivity.equalizerEnabled) {
            try {
                ExoVideoView.bassBoost.setEnabled(true);
                BassBoost.Settings settings2 = new BassBoost.Settings(ExoVideoView.bassBoost.getProperties().toString());
                if (Devine_HomeActivity.savedBassStrength == -1) {
                    settings2.strength = 52;
                } else {
                    settings2.strength = Devine_HomeActivity.savedBassStrength;
                }
                ExoVideoView.bassBoost.setProperties(settings2);
                if (Devine_HomeActivity.savedReverbPreset == -1) {
                    ExoVideoView.presetReverb.setPreset((short) 0);
                } else {
                    ExoVideoView.presetReverb.setPreset(Devine_HomeActivity.savedReverbPreset);
                }
                ExoVideoView.presetReverb.setEnabled(true);
            } catch (Exception ignored) {
            }
        }
        // A nonzero savedPreset is a preset index plus one, so 3 selects preset 2. Zero means
        // custom levels for bands 0 to 4 taken from savedBandLevels. A device with fewer bands, or a
        // shorter array, throws, and the exception is swallowed.
        if (Devine_HomeActivity.equalizerEnabled && Devine_HomeActivity.settingsLoaded) {
            try {
                Devine_HomeActivity.equalizerEnabled = true;
                if (Devine_HomeActivity.savedPreset != 0) {
                    ExoVideoView.equalizer.usePreset((short) (Devine_HomeActivity.savedPreset - 1));
                } else {
                    for (short s = 0; s < 5; s = (short) (s + 1)) {
                        ExoVideoView.equalizer.setBandLevel(s, (short) Devine_HomeActivity.savedBandLevels[s]);
                    }
                }
                // Bass and reverb are set again here only when both saved values differ from -1.
                // If either one is -1, the values from the block above stand.
                if (!(Devine_HomeActivity.savedBassStrength == -1 || Devine_HomeActivity.savedReverbPreset == -1)) {
                    ExoVideoView.bassBoost.setEnabled(true);
                    ExoVideoView.bassBoost.setStrength(Devine_HomeActivity.savedBassStrength);
                    ExoVideoView.presetReverb.setEnabled(true);
                    ExoVideoView.presetReverb.setPreset(Devine_HomeActivity.savedReverbPreset);
                }
            } catch (Exception ignored) {
            }
        }
        // Logged whether or not any effect was created.
        Log.d("EventLogger", "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void b(int i, w.a_2 mediaPeriodId) {
    }

    @Override
    public void b(int i, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void b(int i, w.a_2 mediaPeriodId, x.c_2 mediaLoadData) {
    }

    /**
     * The audio and video enable and disable events each log only their name and time; the
     * counters are not read.
     */
    @Override
    public void b(d_2 counters) {
        Log.d("EventLogger", "audioEnabled [" + getTimeString() + "]");
    }

    @Override
    public void b(y format) {
        Log.d("EventLogger", "audioFormatChanged [" + getTimeString() + ", " + y.c(format) + "]");
    }

    @Override
    public void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("EventLogger", "audioDecoderInitialized [" + getTimeString() + ", " + decoderName + "]");
    }

    @Override
    public void c(int i, w.a_2 mediaPeriodId) {
    }

    @Override
    public void c(int i, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void c(d_2 counters) {
        Log.d("EventLogger", "videoEnabled [" + getTimeString() + "]");
    }

    @Override
    public void d(d_2 counters) {
        Log.d("EventLogger", "videoDisabled [" + getTimeString() + "]");
    }

    @Override
    public void a(d_2 counters) {
        Log.d("EventLogger", "audioDisabled [" + getTimeString() + "]");
    }

    /**
     * Only the dropped count is logged, not the span it covers.
     */
    @Override
    public void a(int count, long elapsedMs) {
        Log.d("EventLogger", "droppedFrames [" + getTimeString() + ", " + count + "]");
    }

    public final String getTimeString() {
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.startTimeMs;
        // Milliseconds become seconds as a float before formatting, so 61250 ms prints as 61.25.
        return elapsedRealtime == -9223372036854775807L ? "?" : TIME_FORMAT.format(((float) elapsedRealtime) / 1000.0f);
    }
    static {
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    /**
     * Keeps the selector so later track-change callbacks can read its mapped info.
     */
    public PlayerEventLogger(c.e.b.b.a1.f_2 trackSelector) {
        c.e.b.b.y0.i0.a_2 unused = c.e.b.b.y0.i0.a_2.f;
        this.trackSelector = trackSelector;
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("EventLogger", "videoDecoderInitialized [" + getTimeString() + ", " + decoderName + "]");
    }

    /**
     * Logs each metadata entry on its own line after the given indent, choosing the fields to
     * print by the entry's type. Entries of any other type are skipped without output.
     */
    public final void a(c.e.b.b.w0.a_2 metadata, String str) {
        int i2 = 0;
        while (true) {
            c.e.b.b.w0.a_2.b_2[] entries = metadata.b;
            if (i2 < entries.length) {
                c.e.b.b.w0.a_2.b_2 entry = entries[i2];
                if (entry instanceof c.e.b.b.w0.i.l) {
                    c.e.b.b.w0.i.l textFrame = (c.e.b.b.w0.i.l) entry;
                    Log.d("EventLogger", str + String.format("%s: value=%s", textFrame.b, textFrame.d));
                } else if (entry instanceof m) {
                    m urlFrame = (m) entry;
                    Log.d("EventLogger", str + String.format("%s: url=%s", urlFrame.b, urlFrame.d));
                } else if (entry instanceof k) {
                    k ownerFrame = (k) entry;
                    Log.d("EventLogger", str + String.format("%s: owner=%s", ownerFrame.b, ownerFrame.c_4));
                } else if (entry instanceof c.e.b.b.w0.i.f_2) {
                    c.e.b.b.w0.i.f_2 fileFrame = (c.e.b.b.w0.i.f_2) entry;
                    Log.d("EventLogger", str + String.format("%s: mimeType=%s, filename=%s, description=%s", fileFrame.b, fileFrame.c_4, fileFrame.d, fileFrame.e));
                } else if (entry instanceof c.e.b.b.w0.i.a_2) {
                    c.e.b.b.w0.i.a_2 mediaFrame = (c.e.b.b.w0.i.a_2) entry;
                    Log.d("EventLogger", str + String.format("%s: mimeType=%s, description=%s", mediaFrame.b, mediaFrame.c_4, mediaFrame.d));
                } else if (entry instanceof e_2) {
                    e_2 commentFrame = (e_2) entry;
                    Log.d("EventLogger", str + String.format("%s: language=%s, description=%s", commentFrame.b, commentFrame.c_4, commentFrame.d));
                } else if (entry instanceof h) {
                    Log.d("EventLogger", str + String.format("%s", ((h) entry).b));
                } else if (entry instanceof c.e.b.b.w0.g.a_2) {
                    c.e.b.b.w0.g.a_2 eventMessage = (c.e.b.b.w0.g.a_2) entry;
                    // The id is boxed as a Long to fit the %d conversion.
                    Log.d("EventLogger", str + String.format("EMSG: scheme=%s, id=%d, value=%s", eventMessage.b, Long.valueOf(eventMessage.e), eventMessage.c_4));
                }
                i2++;
            } else {
                return;
            }
        }
    }

    /**
     * Maps a support code to text. Only 0, 1, 3 and 4 have names; every other value, including 2,
     * gives ?.
     */
    public static String getFormatSupportString(int i) {
        if (i == 0) {
            return "NO";
        }
        if (i == 1) {
            return "NO_UNSUPPORTED_TYPE";
        }
        if (i == 3) {
            return "NO_EXCEEDS_CAPABILITIES";
        }
        if (i != 4) {
            return "?";
        }
        return "YES";
    }

    /**
     * Load failures are logged at error level with the exception, labelled internalError and
     * loadError.
     */
    public void a(IOException error) {
        Log.e("EventLogger", "internalError [" + getTimeString() + ", loadError]", error);
    }
}
