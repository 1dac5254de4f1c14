/*
 * Runs the main comparison screen. onCreate inflates the layout, reads the exit-confirmation
 * preference, records the installed version code, loads three asset fonts, then wires the bottom
 * bar, the BolaSurfaceView and the ad banner. The surface view receives this activity and a
 * UIHandler. When the handler gets an ENTER_INPUT_MODE message carrying an atom id, it opens
 * ProductEditActivity for a result, and onActivityResult then refreshes the AtomManager and takes
 * the surface view out of full screen. An input-mode flag is set before editing starts and cleared
 * on return; saved state records it, so atom state is restored only when the activity was not in
 * input mode.
 */
package com.belronix.rainbow.compare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belronix.app.GenericDialogFragment;
import com.belronix.app.RainbowDialog;
import com.belronix.generic.ChakLog;
import com.belronix.marketing.AppStoreManager;
import com.belronix.marketing.UpgradeManager;
import com.belronix.rainbow.compare.dialog.WhatsNewDialogFragment;
import com.belronix.rainbow.compare.marketing.RainbowListMarketingDialog;
import com.belronix.rainbow.list.MarketingManager;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class RainbowCompareActivity extends BaseActivity{
	
    private static final String TAG                         = RainbowCompareActivity.class.getSimpleName();
    private static final boolean DEBUG                      = false;
    /**
     * Bundle key under which onSaveInstanceState stores 1 for input mode and 0 otherwise.
     */
    private static final String MODE                        = "MODE";
    /**
     * Passed to startActivityForResult, but onActivityResult does not check it, so any returned
     * result runs the same refresh.
     */
    public static final int REQUEST_EDIT                    = 0;
    public static final String ATOM_ID                      = "atom_id";
    /**
     * The only Message.what value UIHandler acts on; other values are ignored.
     */
    public static final int ENTER_INPUT_MODE                = 0;
    
	Dialog 				mMainHelpDialog;
	UIHandler 			mHandler; 
	BolaSurfaceView		bolaSurfaceView;
	Dialog 				mDialogExitConfirmation;
	/**
	 * Overwritten by loadPreferences in onCreate; the exit dialog's checkbox writes only the
	 * preference, so this field keeps its value until loadPreferences runs again.
	 */
	boolean				showExitConfirmation	= true;
	Typeface 			tf, tfRobotoCondensed, tfLobster;
	FrameLayout 		frameLayout;
	AtomManager 		atomManager;
	Atom				activeAtom;
	AdView 				adView;
	/**
	 * True from launchProductInputActivity until onActivityResult.
	 */
	boolean 			mIsInputMode 			= false;
	View 				bottomBarSeparator ;
	ImageButton			btnReset, btnRainbowList;
	Button				btnRate;
	ImageView			bottomBarDiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before setupViews because setupSurfaceView hands it to the surface view; it
        // binds to the looper of the thread running onCreate, the UI thread.
        mHandler 		= new UIHandler();
        setContentView (R.layout.main);
        
        loadPreferences();
        versionMediation();
        
        // The fonts must exist before setupViews, since setupSurfaceView passes tf and tfLobster
        // to the surface view.
        tf 				= Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tfRobotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
        tfLobster 		= Typeface.createFromAsset(getAssets(), "fonts/Lobster_1.3.otf");
        setupViews();
        setupAds();
        
    }
    
    public void setupViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        setupBottomBar();
        setupSurfaceView();
    }
    
    public void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        loadAdsMaybe();
    }

    private void loadAdsMaybe() {
        // Upgraded users get the banner hidden and no ad request is made.
        if (UpgradeManager.isUpgraded(this)){
            adView.setVisibility(View.GONE);
        }
        else{
            AdRequest adRequest = new AdRequest();
            // Requests from the registered test device are served test ads.
            adRequest.addTestDevice("AF6AE46F74AA38CD87DCF76D7F179F6E");
            adView.loadAd(adRequest);
        }
    }
    
    public void setupBottomBar() {
    	btnReset 	= (ImageButton)	findViewById(R.id.btn_new);
    	btnRate 	= (Button) 		findViewById(R.id.btn_rate);
    	btnRainbowList 	= (ImageButton) 		findViewById(R.id.btn_rainbow_list);
    	bottomBarDiv	= (ImageView) 	findViewById(R.id.bottom_bar_divider);
    	
    	btnRate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rateMe();
			}
    	});
    	
    	btnReset.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				resetCompareSession();
			}
    	});
    	
        btnRainbowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRainbowListDialog();
            }
        });
        
        // The rainbow list button is hidden when that app is already installed or on the Samsung
        // store, where the rate button is hidden too.
        if (MarketingManager.isRainbowListInstalled(this) || AppStoreManager.isOnSamsungAppStore()){
            hideRainbowListFromBottomBar();
        }
        
        if (AppStoreManager.isOnSamsungAppStore()){
            hideRateMeButton();
        }
    }
    
    public void hideRainbowListFromBottomBar(){
        btnRainbowList.setVisibility(View.GONE);
        bottomBarDiv.setVisibility(View.GONE);
        // The cast requires btnRate to sit in a LinearLayout; its weight is set to 0.8 once the
        // list button and divider are gone.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnRate.getLayoutParams();
        layoutParams.weight = 0.8F;
        btnRate.setLayoutParams(layoutParams);
    }
    
    public void setupSurfaceView() {
        bolaSurfaceView		= (BolaSurfaceView) findViewById(R.id.bola_surface_view);
        // atomManager is first assigned here, so onSaveInstanceState and onActivityResult depend
        // on setupSurfaceView having run in onCreate.
        atomManager			= AtomManager.getInstance(this);
        bolaSurfaceView.setActivity(this);
        bolaSurfaceView.setHandler(mHandler);
        bolaSurfaceView.passInFontFaces(tf, tfLobster);
    }
    
	public void moreApps(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
		startActivity(intent);
	}
    
	public void gotoChakWebsite(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.facebook.com/SampleStudio"));
		startActivity(intent);
	}
    
	public void launchProductInputActivity(int id){
		Intent i = new Intent(this, ProductEditActivity.class);
		i.putExtra(ATOM_ID, id);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Set before launching so that state saved while the editor is open records mode 1; the
		// no-animation flag matches overridePendingTransition(0,0) on return.
		setInputMode(true);
		startActivityForResult(i, REQUEST_EDIT);
	}
	
    @SuppressWarnings("unused")
    private void launchShareDialog(Context myContext){
    	String shareTitle	= getResources().getString(R.string.share_title);
    	String shareContent = getResources().getString(R.string.share_content);
        // Opens the system chooser for a plain-text send, with share_content as the text and
        // share_title as the chooser title.
        Intent shareIntent 	= new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
        startActivity(Intent.createChooser(shareIntent, shareTitle));
    }
	
	private void resetCompareSession()
	{			
		// One listener serves both buttons and tells them apart by which: Yes resets every atom,
		// No dismisses.
		DialogInterface.OnClickListener resetDialogOnClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	                atomManager.resetAll();
	                break;
	            case DialogInterface.BUTTON_NEGATIVE:
	                dialog.dismiss();
	                break;
	            }
	        }
		};

		new RainbowDialog.Builder (this)
		    .setTitle               ("Reset all?")
            .setPositiveButton      ("Yes",  resetDialogOnClickListener)
            .setNegativeButton      ("No",   resetDialogOnClickListener)
            .show                   ();
	}
	
	private void exitConfirmation(){
		// The dialog is built once and cached, but its listeners are reattached on every call,
		// replacing the previous ones.
		if (mDialogExitConfirmation == null){
			mDialogExitConfirmation = new Dialog (this);
			mDialogExitConfirmation.setTitle("Exit?");
			mDialogExitConfirmation.setContentView(R.layout.dialog_exit_confirmation);
		}
		
		Button 		btnNo 	  = (Button) 		mDialogExitConfirmation.findViewById(R.id.exit_confirmation_btn_no);
		Button 		btnYes 	  = (Button) 		mDialogExitConfirmation.findViewById(R.id.exit_confirmation_btn_yes);
		CheckBox 	cbDontAsk = (CheckBox) 		mDialogExitConfirmation.findViewById(R.id.exit_confirmation_cb);
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogExitConfirmation.dismiss();
			}
		});
		
		btnYes.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		cbDontAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences myPrefs 	= RainbowCompareActivity.this.getSharedPreferences(Settings.PACKAGE, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = myPrefs.edit();
			    // Checked means "don't ask again", so false is stored; unchecking restores true.
			    // commit writes synchronously.
			    if (isChecked)
			    	editor.putBoolean(SHOW_EXIT_CONFIRMATION, false);
			    else
			    	editor.putBoolean(SHOW_EXIT_CONFIRMATION, true);
			    editor.commit();
			}
		});
		
		mDialogExitConfirmation.show();
	}

	public void loadPreferences(){
		// Defaults to true, so the dialog is shown until the user opts out.
		showExitConfirmation = Preferences.getBoolean(this, SHOW_EXIT_CONFIRMATION, true);
	}

	@Override
	public void onBackPressed(){
		if (showExitConfirmation)
			exitConfirmation();
		else
			super.onBackPressed();
	}

	public void popUpMainHelpDialog(View v){
        GenericDialogFragment helpDiag = new GenericDialogFragment(R.layout.dialog_help_main_page_info, "What's This?");
        helpDiag.show(getSupportFragmentManager(), "HELP_DIAG");
	}
    
	class UIHandler extends Handler{
		
		public UIHandler (){
			super();
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
	    	// handleMessage runs on the thread that created the handler, so the activity launch
	    	// happens on the UI thread whichever thread sent the message.
	    	switch (msg.what){
	    	case ENTER_INPUT_MODE:
	    		Bundle bundle = msg.getData(); 
	    		// getInt yields 0 if the bundle lacks ATOM_ID.
	    		launchProductInputActivity( bundle.getInt(ATOM_ID) );
	    		break;
	    	}
		}
	}

	public boolean isInputMode() {
		return mIsInputMode;
	}

	public void setInputMode(boolean inputMode) {
		mIsInputMode = inputMode;
	}

	public void hideBottomBar() {
		findViewById(R.id.layout_bottom_bar).setVisibility(View.GONE);
	}
	
	public void hideRateMeButton(){
	    btnRate.setVisibility(View.GONE);
	}
	
	
	public void versionMediation(){
	    int currentVersionCode = getPackageVersionCode();
	    int savedVersionCodeInPref = getVersionCodeInSharedPref();
	    ChakLog.d(TAG, "Current version code: " + currentVersionCode + "; Save version code: " + savedVersionCodeInPref);
	    // The stored code defaults to 0, so on first run it always differs and the current code is
	    // written.
	    if (currentVersionCode != savedVersionCodeInPref){
	        updateVersionCodeInSharedPref(currentVersionCode);
	    }
	}
	
	public int getPackageVersionCode() {
	    PackageInfo pInfo = null;
	    try {
	        // Looks up this app's own package with no extra flags to read its versionCode.
	        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return pInfo.versionCode;
	}
	
	public int getVersionCodeInSharedPref(){
	    return Preferences.getInt(this, "VERSION_CODE", 0);
	}
	
	public void updateVersionCodeInSharedPref(int newVersionCode){
	    Preferences.putInt(this, "VERSION_CODE", newVersionCode);
	}
	
	
	public void showWhatsNew(){
	    WhatsNewDialogFragment diagFrag = new WhatsNewDialogFragment();
	    diagFrag.show(getSupportFragmentManager(), WhatsNewDialogFragment.TAG);
	}
	
	public void showRainbowListDialog(){
        RainbowListMarketingDialog diagFrag = new RainbowListMarketingDialog();
        diagFrag.show(getSupportFragmentManager(), RainbowListMarketingDialog.TAG);
    }
	
	
    @Override
    protected void onResume() {
        super.onResume();
    
        // Drawing resumes here and is paused in onPause, after super.onPause.
        bolaSurfaceView.setPause(false);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        // The tracker is stopped before super.onStop.
        EasyTracker.getInstance().activityStop(this); 
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        bolaSurfaceView.setPause(true);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        
        // For example, rotating while the edit screen is open saves mode 1.
        int mode = 0;
        if ( isInputMode() )   
            mode = 1;
        savedInstanceState.putInt   (MODE, mode);
        // Atom state is always saved but restored only when the saved mode is 0.
        atomManager.onSave          (savedInstanceState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Suppresses the transition animation on recreation.
        overridePendingTransition(0,0);
        super.onRestoreInstanceState(savedInstanceState);
        
        int mode = savedInstanceState.getInt(MODE);
        if (mode == 0)
            atomManager.onRestore(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(0,0);
    
        ChakLog.d(TAG, DEBUG, "onActivityResult");
        // Dumps the manager state before and after refresh for comparison in logs.
        atomManager.dump("-onActivityResult-pre-refresh");
        atomManager.refresh();
        atomManager.dump("-onActivityResult-post-refresh");
        // Clears the ready flag and input mode, then returns the surface view from full screen,
        // undoing the state set on entering input mode.
        atomManager.setReadyForInputView(false);
        setInputMode(false);
        bolaSurfaceView.setAtomManagerFullScreen(false);
        bolaSurfaceView.exitFullScreen();
                           
    }

}
