/*
 * Synthesizes tones for up to 24 notes and streams them as 16-bit mono PCM to an Android
 * AudioTrack. SetNotes turns a scale-degree index into a frequency, using tuning tables in
 * PitchDetectionResult, and appends it to freqs; ClearNotes empties the list. start launches a
 * thread that repeatedly fills a buffer with CreateSineWave and writes it to the track. stop
 * interrupts and joins that thread, then releases the track. freqs, NumberOfNotes and m_curAngle
 * are shared between the thread calling SetNotes or ClearNotes and the playback thread.
 */
package com.beltevo.tuner;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioGenerator{

	/**
	 * Per-note phase in radians, carried across buffers so each buffer continues the waveform
	 * where the previous one ended.
	 */
	private double[] m_curAngle = new double[24];
	private float[] freqs     = new float[24];
	/**
	 * Count of filled entries in freqs; SetNotes writes at this index and then increments it.
	 */
	private int NumberOfNotes =0;
	private int sampleRate;
	
	private AudioTrack audioTrack;
    /**
     * Samples per buffer, replaced in the constructor by half the minimum buffer size in bytes,
     * because each 16-bit sample takes two bytes; a 4000-byte minimum gives 2000 samples.
     */
    private int arrayLength = 16000;
    
    
    
	public AudioGenerator()
	{
		for(int i=0;i<m_curAngle.length; i++)
		{
			m_curAngle[i]=0;
		}
		// try the sample rates in turn until an AudioTrack initializes
		int[] mSampleRates = new int[] {44100, 22050, 11025, 32000, 16000, 8000 };
		// The loop returns at the first rate whose track reaches STATE_INITIALIZED; if none does,
		// sampleRate keeps the last rate tried and start's state check blocks playback.
		for (int rate : mSampleRates)
    	{
		try 
		{
	        this.sampleRate = rate;
	    	
	    	audioTrack = new AudioTrack(
	    			AudioManager.STREAM_MUSIC,
	    			sampleRate,
	    			AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 
					AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 
					AudioTrack.MODE_STREAM);
			 arrayLength=AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)/2; 
			 if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) 
			 {
				 return;
        	 }
		    } catch (Exception e) {Log.e("Log:",rate+"Exception, keep trying.",e); }
    	}
	}
    public byte[] CreateSineWave()
    {
    	double[] mSound = new double[arrayLength];
    	// With NumberOfNotes at 0 the buffer stays all zeros, giving silence.
    	for (int j=0; j<NumberOfNotes; j++)
    	{
    		// SetNotes stores doubled frequencies, so halving here plays the intended pitch. The
    		// halved value stays local: SetNotes may write freqs from another thread meanwhile.
    		final float freq = freqs[j]/2;
	    	// Phase step per sample; 440 Hz at 44100 gives about 0.0627 radians.
	    	final double dAngle = freq / sampleRate * Math.PI * 2.0;
			for (int i = 0; i < arrayLength; i++) 
			{ 
				// Each note adds four harmonics weighted 10, 1, 1.1 and 0.6, divided by
				// (NumberOfNotes+1)*20. The peak is at most N*12.7/((N+1)*20), which is below
				// 0.635 for any N; one note peaks near 0.32. The mix therefore stays inside the
				// short range in get16BitPcm.
				mSound[i] += 10*Math.sin(m_curAngle[j]) 	 / ( (NumberOfNotes+1)*20 );
				mSound[i] += 1*Math.sin(m_curAngle[j] * 2.0) / ( (NumberOfNotes+1)*20 );
				mSound[i] += 1.1*Math.sin(m_curAngle[j] * 3.0) /( (NumberOfNotes+1)*20 );
				mSound[i] += 0.6*Math.sin(m_curAngle[j] * 4.0) /( (NumberOfNotes+1)*20 );
	            m_curAngle[j] += dAngle; 
	            // Wrapping keeps the phase bounded so sin keeps its precision during long
	            // playback.
	            while(m_curAngle[j] > Math.PI)
	            	m_curAngle[j] -= 2*Math.PI; 
			}
    	}
		return get16BitPcm(mSound);
    }
    
    public byte[] get16BitPcm(double[] samples) 
    {
        // Samples should lie in [-1, 1]; each becomes a little-endian short, so 0.5 gives 16383
        // (0x3FFF), written as bytes 0xFF then 0x3F.
        byte[] generatedSound = new byte[2 * samples.length];
        int index = 0;
        for (double sample : samples) {
            // scale to maximum amplitude
            short maxSample = (short) ((sample * Short.MAX_VALUE));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSound[index++] = (byte) (maxSample & 0x00ff);
            // maxSample is sign-extended to int, so the mask clears the upper bits before the
            // shift; -32767 (0x8001) yields 0x01 then 0x80.
            generatedSound[index++] = (byte) ((maxSample & 0xff00) >>> 8);
        }
	return generatedSound;
    }
    /**
     * Writes straight to the track, so it needs audioTrack to be non-null, which stop undoes.
     */
    public void writeSound(final double[] samples) {
   	    byte[] generatedSnd = get16BitPcm(samples);
	    audioTrack.write(generatedSnd, 0, generatedSnd.length);
	}

    private Thread m_beapingThread=null;
    
    public synchronized void start() 
    {
        //initialize the AudioTrack instance
        if (audioTrack == null) 
        {
			audioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					sampleRate, 
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
					AudioTrack.MODE_STREAM);
		}
        
        //create the playing thread only if there is none yet
        if (m_beapingThread == null) 
        {
            // A Thread can run only once, so a new one is created whenever stop has cleared the
            // field.
            m_beapingThread = new Thread(new BeapingRunnable());	
        }
        
        
     		if (!m_beapingThread.isAlive()) 
     		{
		        try
		        {
		        	// Throwing here skips the start, so an uninitialized track is never played;
		        	// the failure is only printed.
		        	if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED) { throw new Exception();}
		            m_beapingThread.start();
		        }
		        catch (Exception ie)
		        {
		            ie.printStackTrace();
		        }
     		}
    }

    public synchronized void stop() 
    {
        // Interrupting and then joining lets the loop's last write finish before the track is
        // stopped and released. If the thread is not alive, the track is left untouched.
        if ((m_beapingThread != null) && (m_beapingThread.isAlive())) 
        {
            m_beapingThread.interrupt(); //the playing thread polls isInterrupted()
            try 
            {
                m_beapingThread.join();
            }
            catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
            // Clearing the field lets the next start create a fresh thread.
            m_beapingThread = null;
            
            audioTrack.stop();
    		audioTrack.release();
    		audioTrack=null;
        }
    	
    }
    
    public class BeapingRunnable implements Runnable 
    {
        @Override
        public void run()
        {
        	 audioTrack.play(); 
        	 audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
        	 
        	 // The field is still set here, because stop clears it only after join returns.
        	 while(!m_beapingThread.isInterrupted())
        	 {
	        	 // Writes the whole buffer: arrayLength samples times two bytes each.
	        	 audioTrack.write(CreateSineWave(), 0,  arrayLength*2);
        	 }
        }    
    }
    
    /**
     * R is a zero-based index among the usable entries of a 24-slot cents table, and the stored
     * frequency is returned; oct plays no part.
     */
    public float SetNotes(int R,int oct)
    {
    	float P4;
    	float c_freqency;
    	final int mode   = PitchDetectionResult.mode;
    	final int dastgah= PitchDetectionResult.Dastgah;
    	final int gam    = PitchDetectionResult.Gam;
    	// Mode 4 reads CentDastgah row dastgah*5+gam, mode 5 reads CustomDastgah, and other modes
    	// read CCent[mode]; 9999 marks an unused slot, and in CCent so does -1.
    	if(mode==4)
    	{
    		// P2 is 2^(1/12), one semitone. With tranposingC 0, P4 = 2^(9/12) ≈ 1.682,
    		// so a_freqency 440 gives c ≈ 261.6 Hz.
    		if(PitchDetectionResult.tranposingC>3)
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC-3));
    		else
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC+9));
    		c_freqency=(float)(PitchDetectionResult.a_freqency/P4);
    		// R is raised by one and then lowered at each usable slot, so the loop stops at the
    		// (R+1)th usable slot; with R=0, slot 0 at 9999 and slot 1 usable, i ends at 1.
    		R=R+1;
    		int i=0;
    		for(i=0;i<24;i++)
    		{
    			if(PitchDetectionResult.CentDastgah[(dastgah*5)+gam][i] != 9999)
    			{
    				R=R-1;
    			}
    			if(R<=0)
    			{
    				break;
    			}			
    		}
    		// R is reused to hold the chosen entry's cents above C.
    		R=PitchDetectionResult.CentDastgah[(dastgah*5)+gam][i];
    		// The frequency is stored doubled; with c at 261.6 Hz and 700 cents it is
    		// 2*261.6*1.498, about 784, which CreateSineWave halves back to about 392 Hz.
    		freqs[NumberOfNotes] = (float)(2 * c_freqency * Math.pow(2, R/1200f));
    		NumberOfNotes++;
    	}
    	else if(mode==5)
    	{
    		// Same C calculation and slot search as mode 4, over the single custom table.
    		if(PitchDetectionResult.tranposingC>3)
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC-3));
    		else
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC+9));
    		c_freqency=(float)(PitchDetectionResult.a_freqency/P4);
    		R=R+1;
    		int i=0;
    		for(i=0;i<24;i++)
    		{
    			if(PitchDetectionResult.CustomDastgah[i] != 9999)
    			{
    				R=R-1;
    			}
    			if(R<=0)
    			{
    				break;
    			}			
    		}
    		R=PitchDetectionResult.CustomDastgah[i];
    		freqs[NumberOfNotes] = (float)(2 * c_freqency * Math.pow(2, R/1200f));
    		NumberOfNotes++;
    	}
    	else
    	{
    		if(PitchDetectionResult.tranposingC>3)
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC-3));
    		else
    			P4=(float) Math.pow(PitchDetectionResult.P2,(PitchDetectionResult.tranposingC+9));
    		c_freqency=(float)(PitchDetectionResult.a_freqency/P4);
    		R=R+1;
    		int i=0;
    		for(i=0;i<24;i++)
    		{
    			if( PitchDetectionResult.CCent[mode][i] != -1)
    				if(PitchDetectionResult.CCent[mode][i] != 9999)
    				{
    					R=R-1;
    				}
    			if(R<=0)
    			{
    				break;
    			}			
    		}
    		R=PitchDetectionResult.CCent[mode][i];
    		freqs[NumberOfNotes] = (float)(2 * c_freqency * Math.pow(2, R/1200f));
    		NumberOfNotes++;
    	}
    	return freqs[NumberOfNotes-1];
    }
    /**
     * Phases are reset as well, so the next notes start from zero phase.
     */
    public void ClearNotes()
    {
    	NumberOfNotes =0;
    	for(int i=0;i<m_curAngle.length; i++)
    	{
    		m_curAngle[i]=0;
    	}	
    	for(int i=0;i<freqs.length; i++)
    	{
    		freqs[i]=0;
    	}
    }

}
