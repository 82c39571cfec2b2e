/*
 * Stand-in for the GIF player library that the app was built with, which can't be had here: a
 * small replacement written from MainActivity's calls alone. It decodes the GIF's first frame
 * with Android's BitmapFactory and draws it, scaled to width x height, on the SurfaceView's holder
 * from a thread of its own until Stop(). Where the holder gives no canvas it draws nothing.
 */
package gif.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class GifRun implements Runnable {
	public int width, height;
	private SurfaceHolder holder;
	private Bitmap frame;
	private volatile boolean running = false;

	public void LoadGiffWithhoutRunning(SurfaceView view, Context context, InputStream stream) {
		holder = view.getHolder();
		frame = BitmapFactory.decodeStream(stream);
	}

	public void LoadGiffWithhoutRunning(SurfaceView view, Context context, int drawableId) {
		LoadGiffWithhoutRunning(view, context, context.getResources().openRawResource(drawableId));
	}

	public void StartAnim() {
		if (frame != null && !running) {
			running = true;
			new Thread(this).start();
		}
	}

	public void Stop() {
		running = false;
	}

	@Override
	public void run() {
		Rect target = new Rect(0, 0, width, height);
		while (running) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(frame, null, target, null);
				holder.unlockCanvasAndPost(canvas);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
