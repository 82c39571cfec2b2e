/*
 * Returns fixed audio settings: sample rate 44100, frame size 8000.
 */
package com.beltevo.tuner;

public class AudioFormat {
	public float getSampleRate() 
	{
		return 44100;
	}
	public int getFrameSize()
	{
		return 8000;
	}
}
