/*
 * Shows a short toast telling the user a feature is unavailable in this build.
 */
package com.belronix.generic;

import android.content.Context;
import android.widget.Toast;

public class BetaToast {

	public static void go(Context context) {
		Toast t = Toast.makeText(context, "This feature is not supported in the Beta version.", Toast.LENGTH_SHORT);
		t.show();
	}

}
