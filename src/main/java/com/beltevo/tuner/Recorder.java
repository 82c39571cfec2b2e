package com.beltevo.tuner;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Records the microphone on a thread of its own. It keeps the latest Audio.SAMPLES samples as a
 * window: each read of bufferSize samples moves the window on by bufferSize / Audio.STEP hops, and
 * a copy of the window after each hop is one buffer. The buffers of one read go together to the
 * listener overload with that many arguments.
 */
public class Recorder {
	public int sample = (int) new AudioFormat().getSampleRate();
	public int divisor = 1;
	private int bufferSize;
	private OnAudioBufferListener m_audioBufferListener;
	private OnAudioRecorderInitializeErrorListener m_audioRecorderInitializeError;
	private AudioRecord m_audioRecord;
	private Thread m_thread;
	private volatile boolean m_running = false;
	private final short[] m_window = new short[MainActivity.Audio.SAMPLES];

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getSampleRate() {
		return sample;
	}

	public void setOnAudioBufferListener(OnAudioBufferListener listener) {
		m_audioBufferListener = listener;
	}

	public void setOnAudioRecorderInitializeError(
			OnAudioRecorderInitializeErrorListener listener) {
		m_audioRecorderInitializeError = listener;
	}

	/**
	 * Opens the microphone, mono 16-bit PCM at sample Hz, and starts the reading thread. Where the
	 * AudioRecord does not initialise or start, the error listener is told instead.
	 */
	public void start() {
		int minSize = AudioRecord.getMinBufferSize(sample,
				android.media.AudioFormat.CHANNEL_IN_MONO,
				android.media.AudioFormat.ENCODING_PCM_16BIT);
		m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sample,
				android.media.AudioFormat.CHANNEL_IN_MONO,
				android.media.AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minSize, 2 * bufferSize)); // bytes, two a sample
		if (m_audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
			m_audioRecord.startRecording();
		if (m_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			m_audioRecord.release();
			m_audioRecord = null;
			m_audioRecorderInitializeError.audioRecorderInitializeError();
			return;
		}
		// A new recording starts from silence, not from the end of the last one.
		Arrays.fill(m_window, (short) 0);
		m_running = true;
		m_thread = new Thread(new Runnable() {
			public void run() {
				short[] data = new short[bufferSize];
				while (m_running && read(data))
					deliver(data);
			}
		});
		m_thread.start();
	}

	/** Fills data from the microphone; false when the read fails or recording stops. */
	private boolean read(short[] data) {
		int filled = 0;
		while (m_running && filled < data.length) {
			int count = m_audioRecord.read(data, filled, data.length - filled);
			if (count < 0)
				return false;
			filled += count;
		}
		return filled == data.length;
	}

	/** Moves the window on by one hop per Audio.STEP samples of data and hands on each copy. */
	void deliver(short[] data) {
		int step = MainActivity.Audio.STEP;
		short[][] buffers = new short[data.length / step][];
		for (int hop = 0; hop < buffers.length; hop++) {
			System.arraycopy(m_window, step, m_window, 0, m_window.length - step);
			System.arraycopy(data, hop * step, m_window, m_window.length - step, step);
			buffers[hop] = m_window.clone();
		}
		if (buffers.length == 4)
			m_audioBufferListener.onAudioBuffer(buffers[0], buffers[1], buffers[2], buffers[3]);
		else if (buffers.length == 2)
			m_audioBufferListener.onAudioBuffer(buffers[0], buffers[1]);
		else
			for (short[] buffer : buffers)
				m_audioBufferListener.onAudioBuffer(buffer);
	}

	/** Ends the reading thread, then stops and releases the AudioRecord. Never throws. */
	public void stop() {
		m_running = false;
		try {
			if (m_thread != null)
				m_thread.join();
			if (m_audioRecord != null) {
				m_audioRecord.stop();
				m_audioRecord.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_thread = null;
		m_audioRecord = null;
	}
}
