/*
 * Base activity that adds an options menu with an About entry, About and Settings dialogs, and a
 * rating link to the app's store page. Each dialog is built on first use with the context passed
 * then and is reused after that, while its views are looked up and its listeners attached again on
 * each launch. The Settings checkbox reads and writes the exit-confirmation flag in a private
 * shared-preferences file named after the package.
 */
package com.belronix.rainbow.compare;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronix.generic.ChakLog;
import com.belronix.marketing.AppStoreManager;

public class BaseActivity extends FragmentActivity {
	public static final String TAG = BaseActivity.class.getSimpleName();

	Dialog mDialogAbout;
	Dialog mDialogSettings;
	
	/**
	 * Preference key for the exit-confirmation flag; a missing key reads as true.
	 */
	public static final String SHOW_EXIT_CONFIRMATION = "SHOW_EXIT_CONFIRMATION"; 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the About item is consumed. Other items return false, and super is not called.
		boolean result = false;
		switch (menuItem.getItemId()) {
		case R.id.menu_about:
			launchDialogAbout(this);
			result = true;  
			break;
		}
		return result;
	}

	public void launchDialogAbout(Context context) {
		if (mDialogAbout == null) {
			mDialogAbout = new Dialog(context);
			mDialogAbout.setTitle("About");
			mDialogAbout.setContentView(R.layout.dialog_about);
		}

		ImageView image = (ImageView) mDialogAbout.findViewById(R.id.dialog_about_image);
		TextView view = (TextView) mDialogAbout.findViewById(R.id.dialog_about_txt);
		Button btnOk = (Button) mDialogAbout.findViewById(R.id.dialog_about_dismiss);
		Button btnRateMe = (Button) mDialogAbout.findViewById(R.id.dialog_about_rate);

		image.setImageDrawable(context.getResources().getDrawable(R.drawable.dialog_about_img));

		// Setting listeners on every launch replaces the earlier ones rather than adding more.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogAbout.dismiss();
			}
		});

		btnRateMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateMe();
			}
		});

		mDialogAbout.show();
	}
	
	public void launchDialogSettings(Context context) {
		if (mDialogSettings == null) {
			mDialogSettings = new Dialog(context);
			mDialogSettings.setTitle("Settings");
			mDialogSettings.setContentView(R.layout.dialog_settings);
		}

		CheckBox cbExitConfirm = (CheckBox) mDialogSettings.findViewById(R.id.settings_exit_confirmation_cb);
		Button btnOk = (Button) mDialogSettings.findViewById(R.id.settings_btn_ok);
		
		SharedPreferences prefs = getSharedPreferences(Settings.PACKAGE, MODE_PRIVATE);
		boolean isExitConfirmAvailable = prefs.getBoolean(SHOW_EXIT_CONFIRMATION, true);
		cbExitConfirm.setChecked(isExitConfirmAvailable);
		
		// Each change of the box is saved at once under the same key the dialog reads when it
		// opens.
		cbExitConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences myPrefs = getSharedPreferences(Settings.PACKAGE,  MODE_PRIVATE);
				SharedPreferences.Editor editor = myPrefs.edit();
				if (isChecked) {
					editor.putBoolean(SHOW_EXIT_CONFIRMATION, true);
				} else {
					editor.putBoolean(SHOW_EXIT_CONFIRMATION, false);
				}
				// commit writes synchronously, and its success result is ignored.
				editor.commit();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogSettings.dismiss();
			}
		});

		mDialogSettings.show();
	}
	

	/**
	 * Opens the store URI with ACTION_VIEW. If no installed app can handle it, the exception is
	 * logged and nothing else happens.
	 */
	public void rateMe() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(AppStoreManager.getAppStoreUri());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			ChakLog.d(TAG, "Android Market is not installed.");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the About dialog is dismissed here; the Settings dialog is left as it is.
		if (mDialogAbout != null) {
			mDialogAbout.dismiss();
		}
	}
}
