package com.belronix.rainbow.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	RainbowCompareActivity activity;

	@Before
	public void setUp() throws Exception {
		Device.freshAtoms();
		activity = Robolectric.buildActivity(RainbowCompareActivity.class).setup().get();
	}

	@Test
	public void startShowsFourEmptyBubblesBottomBarHelpAndAd() throws Exception {
		Device.attachSurface(activity.bolaSurfaceView);
		Thread.sleep(200);
		Device.detachSurface(activity.bolaSurfaceView);

		TreeSet<String> labels = new TreeSet<String>();
		for (Atom atom : activity.atomManager) {
			assertTrue(atom.hasDefaultUnitPrice());
			assertNotNull("drawn by the drawing thread", atom.timeDiff);
			labels.add(atom.getDefaultUnitPriceStr());
		}
		assertEquals(Arrays.asList("Product A", "Product B", "Product C", "Product D"), Arrays.asList(labels.toArray()));
		for (int id : new int[] { R.id.layout_bottom_bar, R.id.btn_new, R.id.btn_rate, R.id.btn_rainbow_list, R.id.adView }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		View help = ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(1);
		assertTrue(help instanceof ImageButton && help.isShown());
		assertEquals(1, Preferences.getInt(activity, "VERSION_CODE", 0));
	}
}
