/*
 * Draws a screen-sized background and the atoms of an AtomManager on a render thread that starts
 * when the surface is created and is joined when it is destroyed. A quick tap on an atom hands it
 * to the manager for full-screen display, while a press held still for LONG_PRESS_THRESHOLD opens
 * a reset dialog through the handler. When the manager is ready for input, the thread sends the
 * handler one ENTER_INPUT_MODE message with the atom's id, and exitFullScreen rearms it.
 * setHandler must come before any touch or input-mode entry.
 */
package com.belronix.rainbow.compare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.belronix.app.RainbowDialog;
import com.belronix.generic.ScreenManager;

import java.util.ArrayList;

public class BolaSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int USER_MOVING_DEFINITION = 50;

	// Constants
	private static final Long LONG_PRESS_THRESHOLD = 400L; // in milliseconds

	/**
	 * onResume replaces this only when it is null or finished, since a Thread can be started only
	 * once.
	 */
	SurfaceViewThread mThread = null;
	SurfaceHolder mHolder = null;

	// Essential member variables
	volatile boolean mRunning = false;
	AtomManager mAtomManager;
	boolean mMoveAfterTouch = false;

	// Touch time related.
	boolean mDown = false;
	Atom mActiveAtom = null;
	boolean mDragAtom = false;
	boolean mUserMoved = false;

	ArrayList<Atom> mAtomList;
	Paint mPaint;
	Bitmap mBmpBackground;
	boolean mPause = false;
	/**
	 * Set by the render thread once it sends ENTER_INPUT_MODE, so the message goes out only once
	 * per full-screen entry.
	 */
	boolean mMsgSentToUIThread = false;

	TextView mAtomInfo = null;

	Long mTimeActionDown;
	Long mTimeActionUp;
	Long mTimeDelta;
	Long mReverseDelta;

	Long mTimeDeltaAccum = 0L;
	Long mFrameCount = 0L;
	Long mFrameRate = 0L;

	float preMoveX = 0;
	float preMoveY = 0;
	float activeRadius;

	/**
	 * True while the reset dialog is up. ACTION_UP then keeps mActiveAtom so the dialog's buttons
	 * can act on it.
	 */
	boolean mIsActiveResetDialog = false;

	ScreenManager mScreenManager;
	RainbowCompareActivity mBolaActivity;

	Runnable mPostDelayResetDialogRunnable;

	RainbowCompareActivity.UIHandler mHandler;

	public BolaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenManager = new ScreenManager(context);
		mBmpBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
		// Scaled to the screen size once here, so each frame draws it at 0,0 without further
		// scaling.
		mBmpBackground = Bitmap.createScaledBitmap(mBmpBackground, mScreenManager.getScreenWidth(),
				mScreenManager.getScreenHeight(), false);
		mAtomManager = AtomManager.getInstance(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.BLACK);

		// Posted on ACTION_DOWN over an atom and removed on ACTION_UP or on a move beyond the
		// atom's radius, so it runs only after a press held still for LONG_PRESS_THRESHOLD.
		mPostDelayResetDialogRunnable = new Runnable() {
			@Override
			public void run() {
				resetActiveAtom();
			}
		};
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// All touches are ignored while an atom is full screen, and the method still returns true
		// so the events are consumed.
		if (!mAtomManager.isFullScreen()) {
			float x = e.getX();
			float y = e.getY();
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Atom atom = mAtomManager.isMemberAtomTouched(x, y);
				preMoveX = x;
				preMoveY = y;
				mUserMoved = false;
				if (atom != null) {
					postDelayResetDialog();
					mActiveAtom = atom;
					mActiveAtom.isSelected = true;
					// The radius is captured now, so isUserMoving measures against the atom's size
					// at touch time.
					activeRadius = mActiveAtom.radius;
				}
				break;
			case MotionEvent.ACTION_UP:
				removePostDelayResetDialog();
				if (!mUserMoved) {
					// A tap without movement opens the atom full screen, unless the manager is
					// busy or the reset dialog has already appeared.
					if (mActiveAtom != null && !mAtomManager.isBusy() && !mIsActiveResetDialog) {
						mAtomManager.provideFullScreenAttention(mActiveAtom);
						mActiveAtom.isSelected = false;
					}
				}
				if (mActiveAtom != null) {
					mActiveAtom.isSelected = false;
				}

				// While the dialog is up the atom is kept for its button handler, which clears it.
				if (!mIsActiveResetDialog) {
					mActiveAtom = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mActiveAtom != null) {
					// Once movement passes the atom's radius, the pending long press is cancelled
					// and the atom is deselected. Moving back inside clears mUserMoved again.
					if (isUserMoving(x, y)) {
						mUserMoved = true;
						removePostDelayResetDialog();
						mActiveAtom.isSelected = false;
						break;
					} else {
						mUserMoved = false;
					}
					break;
				}
			}
		} else if (!mAtomManager.isFullScreen()) {
			mThread.isAlive();
		}

		return true;
	}

	public AtomManager getAtomManager() {
		return mAtomManager;
	}

	/**
	 * Compares the straight-line distance from the ACTION_DOWN point with the radius. With radius
	 * 40, a move from (100,100) to (130,130) covers about 42.4, so it counts as moving.
	 */
	public boolean isUserMoving(float x, float y) {
		double dx = Math.pow((x - preMoveX), 2);
		double dy = Math.pow((y - preMoveY), 2);
		double distance = Math.sqrt(dx + dy);

		return distance > activeRadius;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onPause();
	}

	class SurfaceViewThread extends Thread {

		/**
		 * Loop flag that run reads on each pass; it is volatile so a setRunning call from the UI
		 * thread becomes visible to the loop.
		 */
		volatile boolean mRunning = false;

		private Long mTimeStart = 0L;
		private Long mTimeEnd = 0L;
		private Long mFrameTime = 0L;
		private Long mCurrentTime = 0L;

		public SurfaceViewThread() {
			mRunning = false;
		}

		public void setRunning(boolean running) {
			mRunning = running;
		}

		public boolean isRunning() {
			return mRunning;
		}

		@Override
		public void run() {
			mCurrentTime = System.currentTimeMillis();
			while (isRunning()) {
				if (!mPause) {
					Canvas canvas = null;
					try {
						mTimeStart = System.currentTimeMillis();

						if (mTimeStart > mTimeEnd) {
							mCurrentTime += (mTimeStart - mTimeEnd);
						}

						// Locking and drawing happen inside the holder lock, and the canvas is
						// posted in finally so a throwing draw still releases it.
						synchronized (mHolder) {
							if (mAtomManager.isReadyForInputView()) {
								// Sends ENTER_INPUT_MODE only once per entry, then keeps drawing
								// frames as in the normal case.
								if (!mMsgSentToUIThread) {
									mMsgSentToUIThread = true;
									Message msg = new Message();
									msg.what = RainbowCompareActivity.ENTER_INPUT_MODE;

									Bundle b = new Bundle();
									b.putInt(RainbowCompareActivity.ATOM_ID, mAtomManager.mFullScreenAtom.id);
									msg.setData(b);

									mHandler.sendMessage(msg);
								}
								canvas = mHolder.lockCanvas();
								draw(canvas, mTimeStart);
							} else {
								canvas = mHolder.lockCanvas();
								draw(canvas, mTimeStart);
							}
						}

						mTimeEnd = System.currentTimeMillis();
						mTimeDelta = mTimeEnd - mTimeStart;
					} finally {
						if (canvas != null) {
							mHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
		}
	}

	public void onResume() {
		if (mThread == null || !mThread.isAlive()) {
			mThread = new SurfaceViewThread();
		}
		mThread.setRunning(true);
		mThread.start();
	}

	public void onPause() {
		if (mThread != null && mThread.isAlive()) {
			boolean retry = true;
			// Clears the loop flag and waits for the thread to end, so a surface created again at
			// once starts a new thread.
			mThread.setRunning(false);
			while (retry) {
				mThread.setRunning(false);
				try {
					mThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Clears the whole screen area to transparent with the CLEAR transfer mode, then removes that
	 * mode from the shared paint so later draws are not cleared; the style and color set here stay
	 * on the paint.
	 */
	public void requestTransparency() {
		Canvas canvas = mHolder.lockCanvas();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawRect(0, 0, mAtomManager.getScreenWidth(), mAtomManager.getScreenHeight(), mPaint);
		mPaint.setXfermode(null);
		mHolder.unlockCanvasAndPost(canvas);
	}

	public synchronized void draw(Canvas canvas, Long currentTime) {
		// Draws every frame when not full screen; in full screen, only when the manager asks for a
		// frame. A null canvas, from a surface being destroyed, draws nothing.
		if (canvas != null && (!mAtomManager.isFullScreen() || mAtomManager.requestForDraw())) {
			mPaint.setDither(true);
			canvas.drawBitmap(mBmpBackground, 0, 0, mPaint);
			mAtomManager.draw(canvas, currentTime);
		}
	}

	public void setTypeface(Typeface tf) {
		mAtomManager.setTypeface(tf);
	}

	public void passInFontFaces(Typeface tfOne, Typeface tfTwo) {
		mAtomManager.passInFontFaces(tfOne, tfTwo);
	}

	public void exitFullScreen() {
		mAtomManager.exitFullScreen();
		mMsgSentToUIThread = false;
	}

	public void setAtomManagerFullScreen(boolean full) {
		mAtomManager.setFullScreen(full);
	}

	public void setPause(boolean pause) {
		mPause = pause;
	}

	public void setActivity(RainbowCompareActivity activity) {
		mBolaActivity = activity;
	}

	public void setHandler(RainbowCompareActivity.UIHandler handler) {
		mHandler = handler;
	}

	/**
	 * Runs on the handler's thread after a long press: it vibrates for 50 ms, marks the dialog
	 * active and asks whether to reset the atom.
	 */
	private void resetActiveAtom() {
		int duration = 50; // 50 ms
		Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(duration);
		mIsActiveResetDialog = true;
		final DialogInterface.OnClickListener resetDialogOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes resets the held atom and refreshes the manager, and No only dismisses; both
				// drop the atom and clear the dialog flag.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mActiveAtom.reset();
					mActiveAtom = null;
					mAtomManager.refresh();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					mActiveAtom = null;
					break;
				}
				mIsActiveResetDialog = false;
			}
		};

		new RainbowDialog.Builder(getContext()).setTitle("Reset this product?").setPositiveButton("Yes", resetDialogOnClickListener)
				.setNegativeButton("No", resetDialogOnClickListener).show();
	}

	public void postDelayResetDialog() {
		// LONG_PRESS_THRESHOLD is 400 ms, and setHandler must have been called first.
		mHandler.postDelayed(mPostDelayResetDialogRunnable, LONG_PRESS_THRESHOLD);
	}

	public void removePostDelayResetDialog() {
		mHandler.removeCallbacks(mPostDelayResetDialogRunnable);
	}
}
