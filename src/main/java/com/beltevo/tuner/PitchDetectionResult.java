/*
 * Holds one pitch estimate with its probability and voiced flag, and on each setPitch turns the
 * frequency into a scale-step index, a raw cent value and a cent offset from that step. Every
 * instance reads the same static settings: reference A, mode, transposition, Dastgah, Gam and the
 * cent tables. Modes 0 and 1 round to the nearest tempered semitone or quarter tone relative to A.
 * Modes 2 to 5 fold the pitch into one octave above a transposed C and take the nearest entry of a
 * cent table. GetNoteName then rewrites the step as a quarter-tone index counted from A and stores
 * it in strNote. Changing a static setting only affects later setPitch calls.
 */
package com.beltevo.tuner;

public class PitchDetectionResult {
	/**
	 * Raw frequency in Hz; getPitch hands out a copy rounded to 0.1 Hz.
	 */
	private float pitch;
	private float probability;
	private boolean pitched;
	/**
	 * In modes 0 and 1 this is the signed deviation from the nearest tempered note; in modes 2 to
	 * 5 it is the position within the octave above the tonic, 0 to 1199.
	 */
	private int Cent;
	/**
	 * Distance in cents from the chosen step; this, not Cent, is what getCent returns.
	 */
	private int OffCent;
	/**
	 * Holds the step index until GetNoteName overwrites it with the name index at the end of
	 * setPitch.
	 */
	private int Note;
	public int strNote;
	public String strOctave;
	public String strSharp;
	
	public String correctness = "false";
	
	/**
	 * Static, so retuning it changes the result of every later setPitch call on all instances.
	 */
	public static double a_freqency = 440 ;

	/**
	 * Ratio of one equal-tempered semitone, used to shift the tonic by tranposingC semitones.
	 */
	public final static float P2=(float) Math.pow(2 , 1./12);
	public final static float P3=1.6817929F;
	
	/**
	 * Picks the setPitch branch; in modes 2 and 3 it is also the CCent row that is searched.
	 */
	public static int mode = 1;
	public static String noteNaming = "English";
	public static int tranposingC = 0;
	/**
	 * Dastgah and Gam together select CentDastgah row Dastgah*5+Gam in mode 4.
	 */
	public static int Dastgah = 0;
	public static int Gam = 0;
	 
	public static String DastgahGamsEnglish [][] = { { "C", "F", "G"},
											  { "G", "A", "C", "D"}, 
											  { "C", "D", "F", "G"},
											  { "C", "D", "F", "G"}, 
											  { "D", "E", "G", "A"}, 
											  { "B1", "C", "E1", "F"}, 
											  { "C", "D", "G", "A"},
											  { "A2", "B2", "D2", "E2"},
											  { "A2", "E2", "D2", "B2"},
											  { "C", "G", "F", "D"},
											  { "C", "G", "F"},
											  { "C", "F", "G"},};
	
	/**
	 * Row 0 holds English names and row 1 solfège, 24 per row, one per quarter tone starting at A,
	 * so column 6 is C; strNote values follow this column order.
	 */
	public static String NoteArray [][] = { {"A", "A4", "B1", "B2", "B", "C2", "C", "C4", "D1", "D2", "D", "D4" , "E1" , "E2", "E" , "F2", "F", "F4", "G1", "G2" ,"G", "G4", "A1", "A2"},
                                     {"La", "La4", "Si1", "Si2", "Si", "Do2", "Do", "Do4","Re1", "Re2", "Re", "Re4", "Mi1", "Mi2", "Mi", "Fa2", "Fa", "Fa4", "Sol1", "Sol2", "Sol", "Sol4", "La1", "La2"}};
		
	public static String NoteArraySharp [][] = {{"A", "A4", "A3", "B2", "B", "C2", "C", "C4", "C3", "D2", "D", "D4" , "D3", "E2", "E" , "F2", "F", "F4", "F3", "G2" ,"G", "G4", "A1", "A2"},
									  {"La", "La4", "La3", "Si2", "Si", "Do2", "Do", "Do4","Do3", "Re2", "Re", "Re4", "Re3", "Mi2", "Mi", "Fa2", "Fa", "Fa4", "Sol1", "Sol2", "Sol", "Sol4", "Sol3", "La2"}};

	public static String CustomTempName;

    public static final double InverseLog2 = 1 / Math.log10(2);
	

    /**
     * Cent positions of the 25 steps from tonic to octave, one row per mode; 9999 marks a step
     * that is not in the scale and is never matched.
     */
    public static int[][] CCent = {{0, 9999, 100, 9999, 200, 9999, 300, 9999, 400, 9999, 500, 9999, 600, 9999, 700, 9999, 800, 9999, 900, 9999, 1000, 9999, 1100, 9999, 1200},
        					{0, 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 950, 1000, 1050, 1100, 1150, 1200},
    						{0, 9999, 9999, 140, 200, 9999, 280, 350, 380, 9999, 500, 9999, 580, 640, 700, 9999, 9999, 840, 900, 9999, 980, 1050, 1080, 9999, 1200},
    						{0, 9999, 90, 135, 205, 9999, 295, 340, 410, 9999, 500, 9999, 565, 630, 700, 9999, 790, 835, 905, 9999, 995, 1040, 1110, 9999, 1200},
    						new int[25]
                       		};        
		
	
	
	
	/**
	 * Rows come in groups of five per Dastgah. A value of 9999 or -2 excludes the step. The row
	 * chosen in mode 4 must have 25 entries, because an empty row makes the 25-step search index
	 * past its end.
	 */
	public static int[][] CentDastgah ={		
            	   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 9999, 1080, 9999, 1200},
            	   {0, 9999, 9999, 142, 200, 9999, 285, 9999, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 880, 9999, 1000, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 9999, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 1080, 9999, 1200},
				   {},
				   {},
				   
				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 992, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 292, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 492, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 142, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 9999, 9999, 985, 9999, 9999, 9999, 1200},
				   {-15, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 542, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 9999, 9999, 1185},
				   {0, 9999, 85, 142, 9999, 9999, 285, 9999, 9999, 9999, 500, 9999, 9999, 642, 700, 9999, 800, 9999, 885, 942, 980, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 9999, 9999, 485, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {},

				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 400, 9999, 500, 9999, 9999, 9999, 700, 9999, 9999, 842, 9999, 9999, 9999, 9999, 1080, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 9999, 342, 9999, 9999, 9999, 9999, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {0, 9999, 9999, 142, 9999, 9999, 9999, 9999, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 900, 9999, 1000, 9999, 9999, 9999, 1200},
				   {9999, 9999, 80, 9999, 200, 9999, 9999, 9999, 400, 9999, 485, 542, 600, 9999, 700, 9999, 9999, 9999, 900, 9999, 9999, 1042, 9999, 9999, -2},
				   {},

				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 400, 9999, 500, 9999, 9999, 9999, 700, 9999, 9999, 842, 9999, 9999, 9999, 9999, 1080, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 9999, 342, 9999, 9999, 9999, 9999, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 1100, 9999, 1200},
				   {0, 9999, 9999, 142, 9999, 9999, 9999, 9999, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 900, 9999, 1000, 9999, 9999, 9999, 1200},
				   {9999, 9999, 80, 9999, 200, 9999, 9999, 9999, 400, 9999, 485, 542, 600, 9999, 700, 9999, 9999, 9999, 900, 9999, 9999, 1042, 9999, 9999, -2},
				   {},
				               
				   {0, 9999, 9999, 142, 9999, 9999, 9999, 9999, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 9999, 842, 9999, 9999, 9999, 9999, 1080, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 9999, 342, 9999, 9999, 9999, 9999, 580, 9999, 700, 9999, 9999, 842, 9999, 9999, 9999, 9999, 1080, 9999, 1200},
				   {0, 9999, 9999, 142, 9999, 9999, 9999, 9999, 380, 9999, 500, 9999, 9999, 642, 9999, 9999, 9999, 9999, 880, 9999, 1000, 9999, 9999, 9999, 1200},
				   {},
				   {},

				   {0, 9999, 9999, 9999, 200, 9999, 285, 342, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 9999, 842, 900, 9999, 985, 9999, 1080, 9999, 1200},
				   {0, 9999, 9999, 142, 200, 9999, 285, 9999, 380, 9999, 500, 9999, 9999, 9999, 700, 9999, 785, 842, 880, 9999, 1000, 9999, 9999, 9999, 1200},
				   {0, 9999, 9999, 9999, 200, 9999, 9999, 342, 400, 9999, 485, 9999, 580, 9999, 700, 9999, 9999, 9999, 900, 9999, 985, 1042, 1080, 9999, 1200},
				   {},
				   {},
				   };
			
	public static int[] CustomDastgah;
	
	static {
		
		// The default is a 50-cent grid. Mode 5 reads exactly 25 entries, so a replacement must
		// have at least that many.
		CustomDastgah = new int[]{0, 50, 100, 150 ,200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 950, 1000, 1050, 1100, 1150, 1200};
		
	}
      	
	/**
	 * No setPitch call here, so Note, Cent and OffCent stay zero.
	 */
	public PitchDetectionResult() {
		pitch = -1;
		probability = -1;
		pitched = false;
	}

	public PitchDetectionResult(float Pitch) {
		setPitch(Pitch);
		probability = -1;
		pitched = false;
	}

	/**
	 * setPitch recomputes the note fields under the current static settings instead of copying
	 * them.
	 */
	public PitchDetectionResult(PitchDetectionResult other) {
		this.setPitch(other.pitch);
		this.probability = other.probability;
		this.pitched = other.pitched;
	}

	public float getPitch() {
		// For example, 440.26 becomes 4402.6, rounds to 4403 and is returned as 440.3.
		return Math.round(pitch*10)/10.0f;
	}
	
	public void setPitch(float Pitch) {
		this.pitch = Pitch;
		
		if(mode==0){
			
				// The +48 keeps Note non-negative down to four octaves below A. At A=440, 261.63
				// Hz gives 12*(-0.75)+48 = 39.
				double Note1 = (12.0 * log2(pitch / a_freqency) + 48);
				Note = (int) (Math.round( Note1));
			
				double temp = a_freqency * Math.pow(2, (Math.round( Note1)-48)/12.0);
				// This equals 1200*log2(pitch/temp), cast toward zero. For 445 Hz at A=440, temp
				// is 440 and Cent is 19.
				Cent = (int) (-12.0 * log2(temp / pitch) * 100);
				OffCent = Cent;
				
		}else if(mode==1){
						
			// In quarter-tone steps: 452 Hz gives 96.93, so Note is 97, temp is about 452.89 Hz,
			// and Cent is -3.
			double Note1 = (24.0 * log2(pitch / a_freqency) + 96);
			Note = (int) (Math.round( Note1));
			
			double temp = a_freqency * Math.pow(2, (Math.round( Note1)-96)/24.0);
			Cent = (int) (-24.0 * log2(temp / pitch) * 50);
			OffCent = Cent;
			
		}else if(mode==2 || mode==3){

			// A non-positive pitch would keep the octave loop below from ever stopping. This
			// return also skips GetNoteName, so the previous note fields remain.
			if (pitch<=2) return;
				
			float P4 = 0;
			// Both branches lower A by (tranposingC+9) mod 12 semitones. With 0 this is 2^(9/12),
			// which puts c at 261.63 Hz; with 3 it is 2, which puts c at 220 Hz.
			if (tranposingC > 3) P4 = (float) Math.pow(P2, tranposingC-3);
			else P4 = (float) Math.pow(P2, tranposingC + 9);
			
			float c_freqency = (float) (a_freqency/P4);
			
			double Note1 = (24.0 * log2(pitch / a_freqency) + 96);
    	    Note = (int) (Math.round( Note1));
			
    	    // Moves c by octaves until c <= pitch < 2c. For 100 Hz it goes 261.63 to 130.8 to 65.4
    	    // and then stops.
    	    while (true) {
    	    	if(c_freqency <= pitch && c_freqency*2 > pitch) break;
    	    	if(c_freqency <= pitch) c_freqency = c_freqency *2;
    	    	else c_freqency = c_freqency /2;
    	    }
    	  
    	    // For 300 Hz above 261.63 Hz this gives 236. In mode 2 the nearest step is 200 (index
    	    // 4) rather than 280, so OffCent is 36.
    	    Cent = (int) (1200.0 * log2(pitch / c_freqency));
    	    Note = FindNearest();
    	    OffCent = Cent - CCent[mode][Note];
			
		}else if(mode==4){
			
			if (pitch<=2) return;
				
			float P4 = 0;
			if (tranposingC > 3) P4 = (float) Math.pow(P2, tranposingC-3);
			else P4 = (float) Math.pow(P2, tranposingC + 9);
			
			float c_freqency = (float) (a_freqency/P4);
			
			double Note1 = (24.0 * log2(pitch / a_freqency) + 96);
    	    Note = (int) (Math.round( Note1));
			
    	    while (true) {
    	    	if(c_freqency <= pitch && c_freqency*2 > pitch) break;
    	    	if(c_freqency <= pitch) c_freqency = c_freqency *2;
    	    	else c_freqency = c_freqency /2;
    	    }
    	  
    	    Cent = (int) (1200.0 * log2(pitch / c_freqency));
    	    Note = FindNearestDastgah();
    	    // The same octave fold as above, but searched against the Dastgah/Gam row.
    	    OffCent = Cent - CentDastgah[Dastgah*5+Gam][Note];
		
		
		}else if(mode==5){
			
			if (pitch<=2) return;
				
			float P4 = 0;
			if (tranposingC > 3) P4 = (float) Math.pow(P2, tranposingC-3);
			else P4 = (float) Math.pow(P2, tranposingC + 9);
			
			float c_freqency = (float) (a_freqency/P4);
			
			double Note1 = (24.0 * log2(pitch / a_freqency) + 96);
    	    Note = (int) (Math.round( Note1));
			
    	    while (true) {
    	    	if(c_freqency <= pitch && c_freqency*2 > pitch) break;
    	    	if(c_freqency <= pitch) c_freqency = c_freqency *2;
    	    	else c_freqency = c_freqency /2;
    	    }
    	  
    	    Cent = (int) (1200.0 * log2(pitch / c_freqency));
    	    Note = FindNearestCustom();
    	    // The offset can be negative. Cent 1190 matches 1200 at index 24 and gives -10.
    	    OffCent = Cent - CustomDastgah[Note];
		}
		// Converts Note in place, so after setPitch Note is a name index rather than a step.
		GetNoteName(false);
	}
	
	protected double log2(double d) {
		
			// Natural-log ratio; a zero or negative argument yields infinity or NaN.
			return Math.log(d) / Math.log(2);
    	    
	}		
	
	@Override
	public PitchDetectionResult clone() {
		return new PitchDetectionResult(this);
	}
	
	public float getProbability() {
		return probability;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public boolean isPitched() {
		return pitched;
	}

	public void setPitched(boolean pitched) {
		this.pitched = pitched;
	}
	
	public int getCent() {
		
		return OffCent;
	}

	/**
	 * Leaves strNote and strSharp as they were when Note is negative.
	 */
	public void GetNoteName(boolean sharps) {
		if (Note>=0){
			strNote = 0;
			strSharp ="";
			if (mode==0){
				
				// The semitone number is shifted by the transposition, reduced to 0..11 and
				// doubled to land on even quarter-tone columns. 39 gives 3, then 6, which is C.
				Note = Note + tranposingC;
				Note = Note % 12;
				Note = Note * 2;
	            strNote = Note ;
			
			}else if(mode==1){
				
				// The transposition is doubled because these steps are quarter tones.
				Note = Note + (tranposingC * 2);
				Note = Note % 24;
	            strNote = Note ;
			
			}else if(mode==2 || mode==3 || mode==4 || mode==5){
			
				// Step indices count from C while the name table counts from A, hence +6. Step 0
				// and step 24 both give 6 (C), and step 14 gives 20 (G).
				Note = Note + 6;
				Note = Note % 24;
	            strNote = Note ;	
            
			}
		}

	}
	
	private int FindNearest(){
		// Starts at index 0 with its distance Cent, valid because rows 2 and 3 hold 0 there. The
		// strict < keeps the lower index on a tie.
		int best = 0;
		int dif = Cent;
		for(int i=0; i<25; i++){
			if(CCent[mode][i]!=9999){
				
			    int temp = Math.abs(CCent[mode][i] - Cent);
			    if(temp < dif)
			    {
			        dif = temp;
			        best = i;
			    }
			}
		}
		return best;
	}
	
	private int FindNearestDastgah(){
		int best = 0;
		// A row may leave index 0 out (9999), so only the steps found below set the distance.
		int dif = Integer.MAX_VALUE;
		for(int i=0; i<25; i++){
			// -2 is excluded here just like 9999.
			if(CentDastgah[Dastgah*5+Gam][i]!=9999 && CentDastgah[Dastgah*5+Gam][i] != -2){
				
			    int temp = Math.abs(CentDastgah[Dastgah*5+Gam][i] - Cent);
			    if(temp < dif)
			    {
			        dif = temp;
			        best = i;
			    }
			}
		}
		return best;		
	}
	
	private int FindNearestCustom(){
		int best = 0;
		int dif = Integer.MAX_VALUE;
		// Uses the same rules as the Dastgah search, applied to CustomDastgah.
		for(int i=0; i<25; i++){
			if(CustomDastgah[i]!=9999 && CustomDastgah[i] != -2){
				
			    int temp = Math.abs(CustomDastgah[i] - Cent);
			    if(temp < dif)
			    {
			        dif = temp;
			        best = i;
			    }
			}
		}
		return best;		
	}
	
}
