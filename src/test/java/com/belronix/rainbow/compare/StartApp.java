/*
 * Runs the activity under Robolectric with native graphics. It prints where each bubble is, how
 * big it is and its price text, and whether four controls are shown. It then combines the window
 * and the bubble surface's bitmap into one PNG.
 */
package com.belronix.rainbow.compare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): runs the app in Robolectric, prints what the main screen shows and
 * writes it as target/screen.png. Not part of the default test pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		RainbowCompareActivity activity = Robolectric.buildActivity(RainbowCompareActivity.class).setup().get();
		BolaSurfaceView surfaceView = activity.bolaSurfaceView;
		Device.BitmapSurfaceHolder holder = Device.attachSurface(surfaceView);
		Thread.sleep(3000);
		Device.detachSurface(surfaceView);

		System.out.println("== Main screen ==");
		for (Atom atom : activity.atomManager) {
			// A bubble's default unit price text, when it has one, takes the place of the text
			// built from its own price.
			String text = atom.hasDefaultUnitPrice() ? atom.getDefaultUnitPriceStr() : atom.getUnitPriceStr();
			System.out.println("Bubble at (" + (int) atom.x + ", " + (int) atom.y + ") radius " + (int) atom.radius + ": " + text);
		}
		printShown(activity, R.id.btn_new, "Reset button");
		printShown(activity, R.id.btn_rate, "Rate button");
		printShown(activity, R.id.btn_rainbow_list, "Rainbow List button");
		printShown(activity, R.id.adView, "Ad view");

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		// Drawing the window leaves out the surface view's content, so the holder's bitmap is
		// painted at the surface's position.
		drawAt(canvas, surfaceView, holder.bitmap, null);
		// The views that the frame holds above the surface, such as the help button.
		ViewGroup frame = (ViewGroup) surfaceView.getParent();
		// Later children of the frame sit above the surface, and the bitmap just covered them, so
		// each is drawn again in child order.
		for (int i = frame.indexOfChild(surfaceView) + 1; i < frame.getChildCount(); i++) {
			drawAt(canvas, frame.getChildAt(i), null, frame.getChildAt(i));
		}
		// This path is relative to the working directory. If target is missing, the stream throws
		// FileNotFoundException and nothing is written.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}

	private static void printShown(RainbowCompareActivity activity, int id, String name) {
		View view = activity.findViewById(id);
		System.out.println(name + (view.isShown() ? " shown" : " hidden"));
	}

	/**
	 * Moves to place's window position, which matches the decor bitmap's origin. It draws the
	 * bitmap, or view if there is none, then restores so offsets don't pile up.
	 */
	private static void drawAt(Canvas canvas, View place, Bitmap bitmap, View view) {
		int[] location = new int[2];
		place.getLocationInWindow(location);
		canvas.save();
		canvas.translate(location[0], location[1]);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		} else {
			view.draw(canvas);
		}
		canvas.restore();
	}
}
