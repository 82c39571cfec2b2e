package com.beltevo.tuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * This is the class that contains the drawing code for the Tuner face.
 *
 */
public final class TunerDisplay extends SurfaceView implements Runnable {

	// Private constants used internally
	private static final int NUM_LEDS_PER_SIDE = 20,
			AUDIO_LEVEL_OK = -10,
			ANGLE_STEP_NUMBER = 5;
	/**
	 * 100 cents of deviation corresponds to 30 degrees of needle swing.
	 */
	private static final double MAXIMUM_CENT = 100;
	private Typeface Fmusic;
	enum AudioLevel {
		BELOW_MIN, OK, HIGH
	};

	// Resources
	private Paint   m_backgroundPaint = null,
			m_textPaint = null,
			m_gridPaint = null,
			m_indicatorPaint = null,
			m_indicatorPaint1 = null,
			m_indicatorPaint2 = null,
			m_indicatorPaint3 = null;
	private Bitmap m_background = null; // cached background bitmap

	private int m_backgroundColor = Color.rgb(255, 255, 255),
			m_ledOffColor = m_backgroundColor;

	private Paint m_gridSquarePaint = null;
	private int   m_gridSquareColor = Color.rgb(15, 15, 15);
	/**
	 * Decremented once per drawn frame. Since every loop pass redraws, the thread stops itself
	 * after 10 frames, but only if it reaches exactly zero while m_initialized is true. Only
	 * onResumeDisplay(boolean) resets it.
	 */
	private int   init_counter      = 10; // Counts the number of redraws before pausing

	/** Whether GUI is dirty and we need a redraw */
	private boolean m_dirty = true;

	/** How long we sleep before drawing the Screen again (in ms) */
	private long m_redrawSleep = 35;

	// Current Cent of the note being currently played
	private int m_cents = 0;     // measurement: cents off from perfect
	/**
	 * Default is -96 dB. setMinimumInputLevel only ever stores negative values here.
	 */
	private float m_minimumLevel = -96;   // decided if to indicate measurement or not

	// Size of various components of the tuner
	private float m_borderWidth = 0.025f,
			m_displayWidth  = 0f,
			m_displayHeight = 0f;
	private final float
			m_indicatorWidth   = .85f,
			m_indicatorLeft    = (1f - m_indicatorWidth) / 2,
			m_indicatorHeight  = .17f,
			m_indicatorTop     = m_borderWidth * 2,
			m_levelHeight      = .17f;
	private float
			m_verticalMarg     = 0,
			m_horizontalMarg   = 0;

	RectF m_gridBackgroundRect = new RectF(m_horizontalMarg,
			m_verticalMarg,
			1.0f - m_horizontalMarg,
			1.0f - m_verticalMarg);

	float m_maxGreaterGridDimension = 1.5f;

	private final float
			m_levelWidth             = .85f,
			m_textSize               = .35f,
			m_textWidthScale         = 1.2f;

	private RectF m_fullRect = new RectF(0f, 0f, 1f, 1f);

	private volatile boolean m_running = false; // true when Surface is running
	private SurfaceHolder m_surfaceHolder = null;
	private Thread m_thread = null;

	/**
	 * Whether this Display is initialized, to prevent erroneous drawing operations before the display is ready,
	 * since the display dimensions might not have been initialized.
	 */
	private boolean m_initialized = false;

	// indicator line properties
	private final float
			m_linestart   = 0.1f,
			m_linelength  = 0.8f;
	/**
	 * Angles are in degrees, with 90 pointing straight up (0 cents). angle is the target and
	 * angleDraw is the angle currently drawn, moved toward the target over ANGLE_STEP_NUMBER
	 * frames.
	 */
	private double        angle          = 90,
			angleStep      = 0,
			angleDraw      = 90;
	private int anglecounter = 0;

	private AudioLevel  m_currentLevel = AudioLevel.BELOW_MIN;
	private int m_drawnBackgrounds     = 0; // When this number is less than 2 background is drawn
	private int m_previousRenderedCanvasWidth = -1,
			m_previousRenderedCanvasHeight = -1;

	private Context main;


	public TunerDisplay(Context context) {
		super(context);
		main=context;
		initialize();
		m_surfaceHolder = getHolder();
		initDrawingTools();
	}

	public TunerDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		main=context;
		initialize();
		m_surfaceHolder = getHolder();
		initDrawingTools();
	}

	public TunerDisplay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		main=context;
		initialize();
		m_surfaceHolder = getHolder();
		initDrawingTools();
	}

	private void initialize() {
		this.Fmusic = Typeface.createFromAsset(this.main.getAssets(), "fonts/TIMES.TTF");
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		while (m_running) {
			if (m_surfaceHolder.getSurface().isValid()) {
				updateDrawingValues();
				if (m_dirty) {
					Canvas canvas = m_surfaceHolder.lockCanvas();
					// null when the surface went away after the isValid check: try that check again.
					if (canvas == null) continue;
					// createBitmap throws on zero width or height. The dimensions are only set by
					// onResumeDisplay(boolean) or onSizeChanged, so this runs only once
					// initialized.
					if (m_initialized) regenerateBackground();
					drawDisplay(canvas);
					m_surfaceHolder.unlockCanvasAndPost(canvas);
					m_dirty = false;
					// When this reaches zero on the drawing thread, onPauseDisplay runs on that
					// same thread. It then skips the join and just ends the loop.
					init_counter--;
					if(init_counter == 0 && m_initialized) // Pause the display only when the surface is initialized
						onPauseDisplay();
				}

				try {
					// A 35 ms sleep caps drawing at roughly 28 frames per second. An interrupt is
					// only logged, and the loop continues.
					Thread.sleep(m_redrawSleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts a new drawing thread only if none is running. It changes neither m_initialized nor
	 * init_counter.
	 */
	public void onResumeDisplay() {
		if(m_running) m_drawnBackgrounds = 0;
		else {
			m_running = true;
			m_drawnBackgrounds = 0;
			m_thread = new Thread(this);
			m_thread.start();
		}
	}

	/**
	 * Reads the current view size, so it must be called after layout. Otherwise the width and
	 * height are 0.
	 */
	public void onResumeDisplay(boolean initialized) {
		m_initialized = initialized; // initialize the surface now
		m_displayWidth = getWidth();
		m_displayHeight = getHeight();
		init_counter = 10;	// Reset the initialization ticks countdown
		if(m_running) m_drawnBackgrounds = 0;
		else {
			m_running = true;
			m_drawnBackgrounds = 0;
			m_thread = new Thread(this);
			m_thread.start();
		}
	}

	/**
	 * The caller blocks in join until the loop ends, which can take up to one sleep interval plus
	 * one frame.
	 */
	public void onPauseDisplay() {
		m_initialized = false;
		if (m_running) {
			m_running = false;
			// the drawing thread cannot wait for itself to finish
			boolean retry = Thread.currentThread() != m_thread;
			while (retry) {
				try {
					m_thread.join();
					retry = false;
				} catch (InterruptedException e) {
					// we will try it again and again...
					e.printStackTrace();
				}
			}
		}
	}

	public void erase() {
		setCents(0);
	}

	/**
	 * Sets the deviation shown by the needle.
	 * @param cents the cents off from the target note
	 */
	public synchronized void setCents(int cents) {
		// Worked example: +50 cents gives 90 - 15 = 75 degrees, and -100 cents gives 120. Beyond
		// ±100 cents the angle is clamped to 58 or 122, two degrees past the end ticks. The int is
		// divided by a double, so nothing is truncated.
		m_cents = cents;
		// Restarts the animation from the previous target, so a move still in progress is cut
		// short.
		angleDraw = angle;
		angle = 90 - (30 * (m_cents / MAXIMUM_CENT));
		if(angle <60)
			angle = 58;
		else if(angle >120)
			angle =122;

		if(angle != angleDraw)
		{
			// Worked example: moving from 90 to 75 degrees steps -3 degrees per frame over 5
			// frames.
			angleStep = (angle-angleDraw)/ANGLE_STEP_NUMBER;
			anglecounter=ANGLE_STEP_NUMBER;
		}
		else
		{
			// An unchanged target still restarts the countdown, so the moving-needle ring shows
			// for the next frames.
			angleStep = 0;
			anglecounter=ANGLE_STEP_NUMBER;
		}
		m_dirty = true;
	}

	/**
	 * Sets the minimum input level below which the audio level counts as too low.
	 * @param minimumLevel the minimum acceptable input level, in dB
	 */
	public void setMinimumInputLevel(float minimumLevel) {
		// Zero or positive values are replaced with -0.0001, which keeps the threshold below 0 dB.
		if (minimumLevel < 0d)
			m_minimumLevel = minimumLevel;
		else
			m_minimumLevel = -0.0001f;
		m_dirty = true;
	}

	public void setAudioLevel(float audioLevel) {
		// Worked example with a minimum of -55: -60 is BELOW_MIN, -30 is OK, and -5 is HIGH, since
		// HIGH starts at -10.
		if (audioLevel < m_minimumLevel)
			m_currentLevel = AudioLevel.BELOW_MIN;
		else if (audioLevel < AUDIO_LEVEL_OK)
			m_currentLevel = AudioLevel.OK;
		else
			m_currentLevel = AudioLevel.HIGH;
		m_dirty = true;
	}


	private void initDrawingTools() {
		m_backgroundPaint = new Paint();
		m_backgroundPaint.setFilterBitmap(true);
		m_backgroundPaint.setAntiAlias(false);
		m_backgroundPaint.setAlpha(0xFF);

		m_textPaint = new Paint();
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_textPaint.setTextScaleX(0.24000001f);
		// Sizes and stroke widths are fractions of the view, because drawing happens on a canvas
		// scaled to 1x1.
		m_textPaint.setTextSize(m_textSize);
		m_textPaint.setAntiAlias(false);

		m_gridPaint = new Paint();
		m_gridPaint.setAlpha(0xFF);
		m_gridPaint.setAntiAlias(false);
		m_gridPaint.setColor(m_ledOffColor);

		m_indicatorPaint = new Paint();
		m_indicatorPaint.setAlpha(0xFF);
		m_indicatorPaint.setAntiAlias(false);
		m_indicatorPaint.setAntiAlias(true);
		m_indicatorPaint.setStrokeWidth(0.01f);
		m_indicatorPaint.setColor(Color.GRAY);


		m_indicatorPaint1 = new Paint();
		m_indicatorPaint1.setAlpha(0xFF);
		m_indicatorPaint1.setAntiAlias(false);
		m_indicatorPaint1.setColor(Color.TRANSPARENT);
		m_indicatorPaint1.setTextSize(.03f);
		m_indicatorPaint1.setStyle(Paint.Style.FILL);
		m_indicatorPaint1.setTypeface(this.Fmusic);
		m_indicatorPaint1.setColor(Color.GRAY);
		m_indicatorPaint1.setTextSize(.05f);


		m_indicatorPaint2 = new Paint();
		m_indicatorPaint2.setAlpha(0xFF);
		m_indicatorPaint2.setAntiAlias(false);

		m_indicatorPaint3 = new Paint();
		m_indicatorPaint3.setAlpha(0xFF);
		m_indicatorPaint3.setAntiAlias(false);

		m_gridSquarePaint = new Paint();
		m_gridSquarePaint.setColor(m_gridSquareColor);

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Measure size and allocate in the parent component.
		int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(desiredWidth, desiredHeight);
	}



	private void drawBackground(Canvas c) {
	}

	private void drawDisplay(Canvas c) {
		// A canvas of a new size forces the background to be drawn again.
		if(c.getHeight() != m_previousRenderedCanvasHeight || c.getWidth() != m_previousRenderedCanvasWidth) {
			m_drawnBackgrounds = 0;
			m_previousRenderedCanvasHeight = c.getHeight();
			m_previousRenderedCanvasWidth = c.getWidth();
		}
		// Saves the matrix so the scale below is undone by the last restore. The two saves pair
		// with the two restores.
		c.save(Canvas.MATRIX_SAVE_FLAG);
		// all drawing is done on a 1x1 scaled canvas
		c.scale(m_displayWidth, m_displayHeight);
		if(m_drawnBackgrounds < 2) {
			drawBackground(c);
		}

		c.save();
		drawIndicator(c);
		c.restore();
		c.restore();
		if(m_drawnBackgrounds < 2) m_drawnBackgrounds++;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_displayWidth = getWidth();
		m_displayHeight = getHeight();

		// Update the background
		regenerateBackground();

		// Since we reset the background, we need to redraw it
		m_drawnBackgrounds = 0;
	}

	private synchronized void regenerateBackground() {
		// free the old bitmap
		if (m_background != null) {
			m_background.recycle();
		}
		m_background = Bitmap.createBitmap((int) m_displayWidth,
				(int) m_displayHeight,
				Bitmap.Config.ARGB_8888);
		Canvas backgroundCanvas = new Canvas(m_background);
		backgroundCanvas.drawColor(m_backgroundColor);

		backgroundCanvas.scale(m_displayWidth, m_displayHeight);

	}

	private void updateDrawingValues() {
		m_dirty = true;
	}

	private synchronized void drawIndicator(Canvas c) {

		c.drawRect(m_fullRect, m_backgroundPaint);
		c.save();

		// Moves the origin to the needle pivot, centred horizontally and 90% down. Up is negative
		// y, hence -sin below.
		c.translate(.5f , .9f);

		double startangle = 120;
		// 21 ticks run from 120 to 60 degrees in 3 degree steps, each step worth 10 cents. Ticks 9
		// and 11 sit at 93 and 87 degrees, which is ±10 cents.
		for (int i=0;i<21;i++) {
			if(i==9 || i==11) m_indicatorPaint.setColor(Color.GREEN);
			else m_indicatorPaint.setColor(Color.GRAY);
			float x0 = (float) (0.82f * Math.cos(Math.toRadians(startangle)));
			float x1 = (float) (0.85f * Math.cos(Math.toRadians(startangle)));

			float y0 = (float) (-0.82f * Math.sin(Math.toRadians(startangle)));
			float y1 = (float) (-0.85f * Math.sin(Math.toRadians(startangle)));

			c.drawLine(x0, y0, x1, y1, m_indicatorPaint);
			startangle-=3;
		}

		// Draws "-100" near the left end tick (120 degrees) and "+100" near the right one (60
		// degrees), one character at a time, 0.02 apart.
		float x = (float) (0.82f * Math.cos(Math.toRadians(120)) - .07f);
		float y = (float) (-0.82f * Math.sin(Math.toRadians(120)) - .05f);
		c.drawText("-", x, y, m_indicatorPaint1);
		c.drawText("1", x+.02f, y, m_indicatorPaint1);
		c.drawText("0", x+.04f, y, m_indicatorPaint1);
		c.drawText("0", x+.06f, y, m_indicatorPaint1);

		x = (float) (0.82f * Math.cos(Math.toRadians(60)) - .01f);
		y = (float) (-0.82f * Math.sin(Math.toRadians(60)) - .05f);
		c.drawText("+", x, y, m_indicatorPaint1);
		c.drawText("1", x+.02f, y, m_indicatorPaint1);
		c.drawText("0", x+.04f, y, m_indicatorPaint1);
		c.drawText("0", x+.06f, y, m_indicatorPaint1);
		
		

		int color =  Color.YELLOW;
		m_indicatorPaint2.setColor(Color.YELLOW);

		// White within ±6 cents, yellow otherwise. Red, when the drawn needle is at or beyond a
		// scale end, overrides both. The colour uses the angle before this frame's step.
		if(Math.abs(m_cents) <=MainActivity.CENT_ACCEPT_THRESHOLD) color =  Color.WHITE;
		if(angleDraw >= 120 || angleDraw <= 60)
		color = Color.RED;
		angleDraw += angleStep;
		anglecounter--;

		// On the last step the needle snaps to the exact target, so rounding from the steps cannot
		// accumulate. After that angleStep is 0 and the needle stays still.
		if(anglecounter==0)
		{
			// final angle
			angleDraw = angle;
			angleStep=0;
		}

		// The outer ring appears only while the needle is still moving.
		if(anglecounter >0)
		{
			m_indicatorPaint2.setColor(color);

			c.drawCircle(0, 0, .03f, m_indicatorPaint2);
			m_indicatorPaint2.setColor(Color.BLACK);
			c.drawCircle(0, 0, .025f, m_indicatorPaint2);
			m_indicatorPaint2.setColor(color);
			c.drawCircle(0, 0, .02f, m_indicatorPaint2);
		}
		else {
			m_indicatorPaint2.setColor(color);
			c.drawCircle(0, 0, .02f, m_indicatorPaint2);
		}



		m_indicatorPaint2.setStrokeWidth(0.01f);
		// The needle length of 0.80 ends just inside the ticks, which start at 0.82.
		x = (float) (0.80f * Math.cos(Math.toRadians(angleDraw)));
		y = (float) (-0.80f * Math.sin(Math.toRadians(angleDraw)));
		c.drawLine(0, 0, x, y, m_indicatorPaint2);


		c.restore();


	}


}
