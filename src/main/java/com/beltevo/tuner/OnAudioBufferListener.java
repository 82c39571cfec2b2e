package com.beltevo.tuner;

/**
 * Receives the buffers of one microphone read from Recorder: one, two or four overlapping windows
 * of Audio.SAMPLES samples, oldest first.
 */
public interface OnAudioBufferListener {
	public void onAudioBuffer(short[] buffer);

	public void onAudioBuffer(short[] buffer1, short[] buffer2);

	public void onAudioBuffer(short[] buffer1, short[] buffer2,
			short[] buffer3, short[] buffer4);
}
