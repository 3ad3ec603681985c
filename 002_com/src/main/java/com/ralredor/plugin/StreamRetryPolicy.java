/*
 * Limits automatic restarts after playback completes. onBuffering allows up to three restarts
 * within a 60-second window that opens with the first restart, then hands over to onDecodeError.
 * onDecodeError tries one decoder switch and otherwise resets and raises error 900.
 */
package com.ralredor.plugin;

import android.util.Log;

import com.ralredor.plugin.decoder.DecoderSwitchLimit;

class StreamRetryPolicy {
	private static final String TAG = "StreamController";

	private static final long MAX_PERIOD_MS = 60000;

	private static final int MAX_RETRIES = 3;

	private long periodMs = MAX_PERIOD_MS;

	private int maxRetries = MAX_RETRIES;

	private int retryCount = 0;

	private long windowStart = 0;

	private boolean toggled = false;


	public StreamRetryPolicy() {

	}

	public void reset() {
		retryCount = 0;
		windowStart = 0;
		toggled = false;
	}

	public void onDecodeError(final int what,final int error) {
		if (LivePlugin_1.getDecoderType() == 2 && !toggled && DecoderSwitchLimit.availableCount() > 0) {
			Log.i(TAG, "complete Toggle another decoder");
			LivePlugin_1.toggleAnotherDecoder();
			toggled = true;
		} else {
			reset();
			LivePlugin_1.handleError(-20000, 900);
		}
	}

	public void onBuffering() {


		// windowStart starts at 0, so the first call opens a window. For example, calls at 0, 10
		// and 20 s restart, a fourth at 30 s switches decoder, and a fifth before 60 s finds
		// toggled set and raises error 900.
		if (System.currentTimeMillis() - windowStart > periodMs) {
			retryCount = 0;
		}
		retryCount +=1;
		if (retryCount == 1) {
			windowStart = System.currentTimeMillis();
		}

		if (retryCount <= maxRetries) {
			LivePlugin_1.restartPlay();
		} else {
			onDecodeError(-20000, 600);
		}
	}
}
