/*
 * Drives a TV player's seek bar and elapsed-time label from a bound PlayController, using
 * milliseconds throughout and scaling the bar to position/duration times unitMs (1000). bind must
 * run first: it wires the controller, bar and labels, reads the duration and picks a starting seek
 * step from it. After startProgressUpdates, a main-looper Handler polls the player once a second
 * and moves the bar. fastForward and rewind build up a pending target in position with a step that
 * grows on each press, and commitSeek sends that target to the controller and resets the step.
 */
package com.tv.core.service.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import app.live.presenter.LivePresenter.PlaybackCallback;

import com.tv.core.utils.AppDataStore;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.text.MessageFormat;

public class PlaySeekHelper {

    /**
     * Shared singleton, so every caller reads and writes the same seek state below.
     */
    public static PlaySeekHelper instance = new PlaySeekHelper();
    /**
     * Serves both as milliseconds per second and as the bar scale: 30,000 ms of a 60,000 ms video
     * gives progress 500.
     */
    private int unitMs = 1000;
    private float duration = 0;
    private SignSeekBar seekBar;
    private PlayController playController;
    private boolean ready;
    private int seekStep;
    /**
     * Pending seek target in ms, or -1 when none is pending; fastForward and rewind set it, and
     * commitSeek and bind clear it.
     */
    private float position = -1;
    /**
     * Seconds added to the step after each press, and 18 times this value caps the step (see
     * seekByStep).
     */
    private int stepIndex;
    private int minDiff = 0;
    private boolean forward;
    /**
     * True from the first step until commitSeek; while set, the poller only moves the bar in the
     * seek direction and the time label shows the target.
     */
    private boolean dragging = false;
    private int progress;
    private int lastProgress;
    private int playType;
    private TextView timeView;
    /**
     * For play types other than 1 and 3, commitSeek only seeks to targets below this many ms (five
     * minutes).
     */
    private int limitMs = 300000;
    /**
     * While true, fastForward and rewind do nothing; bind clears it, and so does loadPlayType for
     * types 1 and 3.
     */
    private boolean suspended = false;

    public static PlaySeekHelper getInstance() {
        return instance;
    }

    /**
     * Must be called before startProgressUpdates or any seek, because the handler and the seek
     * methods use the bound bar and label; monitor becomes the ready flag that gates polling and
     * seeking.
     */
    public void bind(PlayController controller, SignSeekBar seekBar, TextView tvTmpPosition, TextView tvDuration, boolean monitor,PlaybackCallback mPlaybackCallback) {
        this.playController = controller;
        this.seekBar = seekBar;
        this.ready = monitor;
        duration = controller.getDuration();
        timeView = tvTmpPosition;
        tvDuration.setText(formatTime((long) (int) duration));
        setupValueFormat();
        applySeekSteps();
        this.seekBar.setProgress(0.0F);
        suspended = false;
        position = -1;
    }

    private void applySeekSteps() {
        try {
            // Example: a 45-minute video is 2700 s, which lands in the 1800–7200 branch and gives
            // a 30 s step with an index of 10.
            int seconds = (int) duration / unitMs;
            if (seconds > 7200) {
                setSeekStep(40);
                setStepIndex(15);
            } else if ((seconds < 7200) && seconds > 1800) {
                setSeekStep(30);
                setStepIndex(10);
            } else if ((seconds < 1800) && seconds > 600) {
                setSeekStep(20);
                setStepIndex(2);
            } else if ((seconds < 600) && seconds > 300){
                setSeekStep(10);
                setStepIndex(2);
            }else{
                setSeekStep(5);
                setStepIndex(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void setSeekStep(int step) {
        this.seekStep = step;
    }

    public  int getCurrentMs() {
        return stepIndex * unitMs;
    }

    public  int getSeekStepMs() {
        return seekStep * unitMs;
    }

    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 drives the polling loop.
            if (msg == null || msg.what != 0) {
                return;
            }
            if (playController != null && ready) {
                float currentPosition = 0.0f;
                try {
                    // If the player throws IllegalStateException, currentPosition stays 0.
                    currentPosition = playController.getCurrentPosition();
                } catch (IllegalStateException ignored){
                }
                // With a seek pending, the bar follows playback only when playback has already
                // passed the target: going forward with a target at progress 400, playback at 450
                // moves the bar to 450, while playback at 350 leaves it alone.
                if (dragging) {
                    if (currentPosition != 0) {
                        if (forward) {
                            if (progress < (int) (currentPosition / duration * unitMs)) {
                                seekBar.setProgress((int) (currentPosition / duration * unitMs));
                            }
                        } else {
                            if (progress > (int) (currentPosition / duration * unitMs)) {
                                seekBar.setProgress((int) (currentPosition / duration * unitMs));
                            }
                        }
                    }
                } else {
                    seekBar.setProgress((int) (currentPosition / duration * unitMs));
                    timeView.setText(formatTime((long) (int) currentPosition));
                }
                if (playType == 3 || playType == 1) {
                }
            }
            // Reschedules itself every second, whether or not it is ready, until
            // stopProgressUpdates removes message 0.
            sendEmptyMessageDelayed(0, 1000L);
        }
    };

    public void setupValueFormat() {
        // Converts a bar value to ms as value / max * duration; while dragging, it also writes the
        // label so the user sees the target time.
        seekBar.setValueFormatListener(new SignSeekBar.OnValueFormatListener() {
            @Override
            public String format(float floatValue) {
                if (dragging) {
                    timeView.setText(formatTime((long) (int) (floatValue * 1.0 / seekBar.getMax() * duration)));
                }
                return formatTime((long) (int) (floatValue * 1.0 / seekBar.getMax() * duration));
            }
        });
    }

    /**
     * Applies the pending target, meant for when the seek keys are released.
     */
    public void commitSeek() {
        dragging = false;
        // position is -1 when no seek is pending, as on a tap or release after the last commit.
        if (playController != null && position >= 0) {
            // 类型 3、1 不受 limitMs 限制
            if (playType == 3 || playType == 1) {
                playController.seekTo((int) position);
            } else if (position < limitMs) {
                playController.seekTo((int) position);
            }
            // Resets the step to the base for this duration, so the next seek starts small again.
            applySeekSteps();
            position = -1;
        }
    }

    public void loadPlayType() {
        playType = AppDataStore.getInstance().getInt("KEY_USER");
        if (playType== 3 || playType == 1) {
            suspended = false;
        }
    }

    public void startProgressUpdates() {
        progressHandler.sendEmptyMessage(0);
    }

    public void stopProgressUpdates() {
        progressHandler.removeMessages(0);
    }

    public void fastForward() {
        if (playController == null || !ready) {
            return;
        }
        if (suspended) {
            return;
        }
        // With minDiff at 0, this returns only when the pending target or the current playback is
        // already past the duration.
        if ((this.duration - position) < minDiff || (this.duration - playController.getCurrentPosition()) < minDiff) {
            return;
        }

        // The first press of a seek starts from the current playback position.
        if (position == -1) {
            position = playController.getCurrentPosition();
        }
        seekByStep(getSeekStepMs(),true);
    }

    private void seekByStep(int ms, boolean isForward) {
        dragging = true;
        forward = isForward;
        // A forward step is applied only if it stays within the duration; otherwise the else
        // branch returns without moving, while a backward step always subtracts.
        if (isForward && (position + ms <= this.duration)) {
            position += ms;
        } else {
            if (forward) {
                return;
            }
            position -= ms;
        }
        // Example: a target of 90,000 ms in a 600,000 ms video gives progress 150.
        progress = (int) (unitMs * position / duration);
        if (position > duration) {
            progress = unitMs;
            position = duration;
        } else if (progress <= 1) {
            progress = 1;
            position = 1;
        }
        // The bar is moved only when progress goes further in the seek direction than the previous
        // step did.
        if (progress != 0) {
            if (forward) {
                if (progress > lastProgress) {
                    seekBar.setProgress(progress);
                }
            } else {
                if (progress < lastProgress) {
                    seekBar.setProgress(progress);
                }
            }
        }
        // 逐次加大步长，上限为 getCurrentMs() 的 18 倍
        ms += getCurrentMs();
        // Example: a 20 s step with index 2 becomes 22,000 ms, so the step is 22 s, and it is
        // capped at 2,000 × 18 = 36 s.
        ms = ms > getCurrentMs() * 18 ? getCurrentMs() * 18 : ms;
        setSeekStep(ms / unitMs);
        lastProgress = progress;
    }

    public  void setStepIndex(int index) {
        this.stepIndex = index;
    }

    public void rewind() {
        if (playController == null || !ready) {
            return;
        }
        if (suspended) {
            return;
        }

        if (position == -1) {
            position = playController.getCurrentPosition();
        }
        seekByStep(getSeekStepMs(),false);
    }

    public String formatTime(long time) {
        // Example: 3,725,000 ms gives 3725 s, which formats as 01:02:05; hours can grow past 99.
        long sec = time / unitMs;

        long hs = sec / 60 / 60;
        long ms = sec / 60 % 60;
        long ss = sec % 60;

        return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", hs, ms, ss);
    }
}
