/*
 * Helpers the Robolectric tests share: freshAtoms clears AtomManager's static through reflection,
 * install and idle drive Robolectric's package manager and main looper, and attachSurface and
 * detachSurface run a BolaSurfaceView's surface lifecycle in order, created then destroyed,
 * writing mHolder and reading mThread directly.
 */
package com.belronix.rainbow.compare;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays the device's part for the start and the tests: Robolectric's SurfaceView never creates a
 * surface, so a Bitmap-backed SurfaceHolder is handed to BolaSurfaceView and announced with
 * surfaceCreated, as the window system would.
 */
class Device {

	/** A SurfaceHolder whose canvas draws into a Bitmap, one frame about every 16 ms. */
	static class BitmapSurfaceHolder implements SurfaceHolder {
		final Bitmap bitmap;

		BitmapSurfaceHolder(int width, int height) {
			// The bitmap keeps whatever the drawing thread last painted, since unlockCanvasAndPost
			// does nothing.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override public Canvas lockCanvas() {
			try {
				// An interrupt ends the sleep early; the flag is set again so the drawing thread's
				// own loop can still see it.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new Canvas(bitmap);
		}
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) {}
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		/**
		 * No real Surface exists behind this holder.
		 */
		@Override public Surface getSurface() { return null; }
		/**
		 * Registered callbacks are never called; the tests call surfaceCreated and
		 * surfaceDestroyed on the view themselves.
		 */
		@Override public void addCallback(Callback callback) {}
		@Override public void removeCallback(Callback callback) {}
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) {}
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
	}

	/** Forgets the products of an earlier test: Robolectric keeps statics between tests. */
	static void freshAtoms() throws Exception {
		// setAccessible opens the private field, and a static field is set with a null target
		// object; here it is set to null.
		Field instance = AtomManager.class.getDeclaredField("atomManager");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Installs a package on the device, as only a test's own call may. */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void idle() {
		// Runs every message already due on the main looper, such as posted layout passes and
		// handler callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the window out, then gives the surface view a surface and starts its drawing thread. */
	static BitmapSurfaceHolder attachSurface(BolaSurfaceView view) {
		// Idling first lets layout run, so the view has its size before the bitmap is made.
		idle();
		// Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
		// gets a 1 by 1 bitmap.
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
		view.mHolder = holder;
		view.surfaceCreated(holder);
		return holder;
	}

	/** Takes the surface away and waits for the drawing thread to end. */
	static void detachSurface(BolaSurfaceView view) throws InterruptedException {
		view.surfaceDestroyed(view.mHolder);
		// join waits at most 5 seconds and returns even if the thread is still alive, so a stuck
		// drawing thread cannot hang the test.
		view.mThread.join(5000);
	}
}
