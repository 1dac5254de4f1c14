/*
 * Builds a cancelable dialog titled "What's New" that shows the dialog_whats_new layout with a
 * single Dismiss button. onCreateDialog inflates the view, hands it and an inner click listener to
 * a RainbowDialog.Builder, and keeps both the view and the built dialog in fields.
 */
package com.belronix.rainbow.compare.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.belronix.app.RainbowDialog;
import com.belronix.rainbow.compare.R;

public class WhatsNewDialogFragment extends DialogFragment {

	public static final String TAG = WhatsNewDialogFragment.class.getSimpleName();
	RainbowDialog dialog;
	View dialogView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		setCancelable(true);
		
		// Inflated with a null parent, so the layout's root gets no parent layout params; the
		// builder places it in the dialog.
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_whats_new, null);

		RainbowDialog.Builder builder = new RainbowDialog.Builder(getActivity());
		
		GeneralButtonListener listener = new GeneralButtonListener();
		builder.setPositiveButton("Dismiss", listener);
		builder.setView(dialogView);
		builder.setTitle("What's New");
		
	    dialog = builder.create();
	    
		return dialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	class GeneralButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only a positive button is registered, so any other code reaches the empty default
			// branch.
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	
}
