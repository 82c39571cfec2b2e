package com.beltevo.tuner;

/**
 * process is called for each audio fragment; processingFinished is called once processing ends.
 */
public interface AudioProcessor {
	
	/**
	 * Called when the audio processing is finished.
	 */
	public void processingFinished();
	
	/**
	 * Process the audioEvent.
	 * 
	 * @param audioEvent
	 *            A sound fragment.
	 */
	public boolean process(AudioEvent audioEvent);
}
