/*
 * Hosts a pager whose adapter supplies product fragments, opening on the page given by the
 * intent's RainbowCompareActivity.ATOM_ID extra, or page 0 without extras. A preferences flag
 * makes the swipe hint dialog show only until it is first displayed. saveAtomInfo visits every
 * adapter position, looks up each page's fragment by its tag and has it save into its atom.
 */
package com.belronix.rainbow.compare;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belronix.app.GenericDialogFragment;

public class ProductEditActivity extends FragmentActivity {

	private static final String TAG = ProductEditActivity.class.getSimpleName();

	/**
	 * The adapter that provides a product fragment for each page.
	 */
	ProductViewPagerAdapter viewPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager viewPager;

	Typeface tf;
	Typeface tfRobotoBoldCondensed;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_edit_viewpager);

		int index = 0;

		viewPagerAdapter = new ProductViewPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.product_edit_viewpager);

		// The adapter must be set before setCurrentItem, or there are no pages to select.
		viewPager.setAdapter(viewPagerAdapter);

		Bundle args = getIntent().getExtras();

		if (null != args) {
			index = args.getInt(RainbowCompareActivity.ATOM_ID);
		}

		// Passing false jumps straight to the page without a scroll animation.
		viewPager.setCurrentItem(index, false);

		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		tfRobotoBoldCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");

		showOneTimeDialog();
	}
	
	public void showOneTimeDialog() {
		if( false == Preferences.getBoolean(this,
				"ONE_TIME_INITIALIZATION_PROD_EDIT", false) ) {
			GenericDialogFragment diagFrag = new GenericDialogFragment(R.layout.dialog_one_time_product_edit,
					"Right/Left Swipe");

			diagFrag.show(getSupportFragmentManager(), "OneTimeProdEdTag");
			
			// The flag is set right after show(), so later calls skip the dialog even if it was
			// dismissed at once.
			Preferences.putBoolean(this,
					"ONE_TIME_INITIALIZATION_PROD_EDIT", true);
		}
	}
	
	public void saveAtomInfo() {
		int count = viewPagerAdapter.getCount();
		FragmentManager fm = getSupportFragmentManager();
		int paId = viewPager.getId();
		ProductFragment f;

		for (int i = 0; i < count; i++) {
			// The tag is built from the pager's view id and the position, so it must match the tag
			// the adapter gave the fragment.
			f = (ProductFragment) fm.findFragmentByTag(FragmentPagerAdapter.makeFragmentName(paId, i));
			// Pages the pager has not created yet have no fragment to save
			if (f == null) {
				continue;
			}
			
			// Update atom info
			f.saveInfoToAtom(true);	
		}
	}
}
