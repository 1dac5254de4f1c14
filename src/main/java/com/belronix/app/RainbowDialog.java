/*
 * Collects dialog settings in the Builder's fields and applies them only when create() runs, so
 * setters can be called in any order or repeated, and the last value wins. Each create() call
 * makes a new dialog from the same stored values, and show() is create() followed by showing that
 * dialog.
 */
package com.belronix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog. Its Builder collects title, message, view and buttons, and hands them
 * to the dialog in create().
 */
public class RainbowDialog extends AlertDialog {

	/**
	 * Protected, so code outside the package and its subclasses makes these dialogs through the
	 * Builder.
	 */
	protected RainbowDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
		private View mView;
		private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public RainbowDialog create() {
			RainbowDialog dialog = new RainbowDialog(mContext);
			// The title is set even when it is still null, unlike the message, view and buttons
			// below.
			dialog.setTitle(mTitle);
			if (mMessage != null) {
				dialog.setMessage(mMessage);
			}
			if (mView != null) {
				dialog.setView(mView);
			}
			// A button is added only when its text is non-null: a listener given with null text is
			// dropped, while text with a null listener still gives a button.
			if (mPositiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
			}
			if (mNegativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
			}
			return dialog;
		}

		public RainbowDialog show() {
			RainbowDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
