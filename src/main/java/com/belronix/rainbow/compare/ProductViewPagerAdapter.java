/*
 * Supplies a view pager with four product pages, building a new ProductFragment for whichever
 * position the pager requests.
 */
package com.belronix.rainbow.compare;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belronix.generic.ChakLog;

import java.util.ArrayList;

public class ProductViewPagerAdapter extends FragmentPagerAdapter
{
	public static final String TAG = ProductViewPagerAdapter.class.getSimpleName();
	
	public static final int ITEM_COUNT = 4;
	
	public static final int LOOP_COUNT = 100;
	
	ArrayList<Fragment> mItems = new ArrayList<Fragment>();
	
	public ProductViewPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}
	
	public void initItems()
	{
		ChakLog.d(TAG, "initItems");
		// Each call appends four fragments indexed 0 to 3; nothing clears mItems first, so a
		// second call leaves eight.
		for (int idx = 0; idx < ITEM_COUNT; idx++)
			mItems.add(new ProductFragment(idx));
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// The position, 0 to 3 given getCount, becomes the fragment's index.
		ProductFragment fragment = new ProductFragment(position);
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return ITEM_COUNT;
	}
	
}
