package com.cydalia.listener;

/**
 * Told when an audio clip has played to its end.
 */
public interface OnPlayCompletionListener {

	void onCompletion();
}
