/*
 * Shows a cancelable promotional dialog for the com.belronix.rainbow.list package and opens that
 * package's store page when its positive button is pressed. onCreateDialog inflates
 * rainbow_list_promo into a RainbowDialog with an inner listener. A positive click calls
 * gotoRainbowList, which builds an ACTION_VIEW intent from the URI that AppStoreManager returns
 * for the package name.
 */
package com.belronix.rainbow.compare.marketing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;

import com.belronix.app.RainbowDialog;
import com.belronix.marketing.AppStoreManager;
import com.belronix.rainbow.compare.R;

public class RainbowListMarketingDialog extends DialogFragment {

	public static final String TAG = RainbowListMarketingDialog.class.getSimpleName();
	/**
	 * Passed to AppStoreManager to build the store URI; MarketingManager keeps its own copy of the
	 * same string.
	 */
	public static final String RAINBOW_LIST_PACKAGE_NAME = "com.belronix.rainbow.list";
	RainbowDialog dialog;
	View dialogView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		setCancelable(true);
		
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.rainbow_list_promo, null);

		RainbowDialog.Builder builder = new RainbowDialog.Builder(getActivity());
		
		GeneralButtonListener listener = new GeneralButtonListener();
		builder.setPositiveButton("Get it now", listener);
		builder.setView(dialogView);
		builder.setTitle("Do you shop?");
		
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
			// Clicks from any button other than the positive one are ignored.
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				gotoRainbowList();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * If no installed activity can handle the intent, startActivity throws
	 * ActivityNotFoundException. The catch logs a warning instead, so the tap has no visible
	 * effect and the app keeps running.
	 */
	public void gotoRainbowList() {
		
		Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
		appStoreIntent.setData(getRainbowListUri());
		try {
			startActivity(appStoreIntent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "Android Market is not installed; cannot install Rainbow List");
		}
	}
	
	public Uri getRainbowListUri() {
		return AppStoreManager.getAppStoreUri(RAINBOW_LIST_PACKAGE_NAME);
	}
	
	
}
