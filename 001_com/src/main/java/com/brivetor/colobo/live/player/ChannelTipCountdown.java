/*
 * Shows a seconds countdown in a given text view and, when it runs out, asks the presenter to play
 * the next channel. startCountdown cancels any running timer, makes the view visible and starts a
 * CountDownTimer of tipSeconds that ticks once a second. Each tick posts a text update to the
 * view. stopCountdown hides the last view it was given and cancels the timer. Both methods share
 * the timer and tipText fields, so only one countdown runs at a time.
 */
package com.brivetor.colobo.live.player;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.live.presenter.LivePresenter;

import com.tv.core.utils.Logger;

public class ChannelTipCountdown {
    private TextView tipText=null;
    private CountDownTimer timer;
    /**
     * Countdown length in seconds; startCountdown multiplies it by 1000, so 40 gives a 40000 ms
     * timer with 1000 ms ticks.
     */
    private int tipSeconds=40;


    public ChannelTipCountdown(LiveView liveView) {
    }

    /**
     * Cancelling and nulling the field means a stopped countdown never reaches onFinish, and the
     * next start builds a new timer.
     */
    private void cancelCountdown(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
    public void startCountdown(TextView textView, final LivePresenter presenter){
        // Cancel first so that a repeated call restarts from the full length instead of leaving
        // two timers that would both switch channel.
        cancelCountdown();
        tipText=textView;
        if (timer==null) {
            textView.setVisibility(View.VISIBLE);
            timer = new CountDownTimer(tipSeconds * 1000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Integer division truncates, so 39500 ms remaining is shown as 39.
                    final int sec = (int) (millisUntilFinished / 1000);
                    // Posting queues the text change on the view's own message queue rather than
                    // setting it inside the timer callback.
                    tipText.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("addTipsimer:" + sec);
                            tipText.setText(sec + "\u79d2\u540e\u81ea\u52a8\u6362\u53f0  ");
                        }
                    });
                }

                @Override
                public void onFinish() {

                    // onFinish only fires if the timer was not cancelled; with a null presenter
                    // the countdown just ends.
                    if (presenter!=null){
                        presenter.playNextChannel();
                    }
                }
            };
            timer.start();
        }
    }

    public void stopCountdown(){
        // tipText is null until the first startCountdown, in which case only the (empty) cancel
        // runs.
        if (tipText!=null){

            tipText.setVisibility(View.GONE);
        }
        cancelCountdown();
    }
}
