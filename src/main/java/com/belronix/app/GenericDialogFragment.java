/*
 * Wraps a dialog that shows a layout resource under a title, with one Dismiss button. The
 * two-argument constructor stores both values in the argument bundle, and onCreateDialog reads
 * them back from it, so a fragment the system rebuilds through the empty constructor still gets
 * them.
 */
package com.belronix.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

public class GenericDialogFragment extends DialogFragment {
	public final static String TAG = GenericDialogFragment.class.getSimpleName();
	private String title;
	private int layoutRes;
	RainbowDialog dialog;
	View dialogView;

	/** Used by the support library when it recreates the fragment; the arguments hold both. */
	public GenericDialogFragment() {
	}

	public GenericDialogFragment(int layoutRes, String title) {
		this.layoutRes = layoutRes;
		this.title = title;
		Bundle args = new Bundle();
		args.putInt("layoutRes", layoutRes);
		args.putString("title", title);
		// The argument bundle survives recreation and the fields set above do not, which is why
		// onCreateDialog reloads them from here.
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		layoutRes = getArguments().getInt("layoutRes");
		title = getArguments().getString("title");
		setCancelable(true);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// A null parent inflates the view without attaching it, and the builder then places it in
		// the dialog.
		dialogView = inflater.inflate(layoutRes, null);

		// Use the Builder class for convenient dialog construction
		RainbowDialog.Builder builder = new RainbowDialog.Builder(getActivity());
		final GeneralButtonListener listener = new GeneralButtonListener();
		builder.setPositiveButton("Dismiss", listener);
		builder.setView(dialogView);
		builder.setTitle(title);

		dialog = builder.create();
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Only the positive button is handled; any other value of which does nothing.
	 */
	class GeneralButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
			}
		}
	}

}
