package com.beltevo.tuner;

/**
 * Told by Recorder when the microphone does not initialise or start.
 */
public interface OnAudioRecorderInitializeErrorListener {
	public void audioRecorderInitializeError();
}
