package com.belronix.generic;

import android.graphics.Color;

import java.util.Random;

public class ColorHelper {
	public static final String TAG = ColorHelper.class.getSimpleName();
	public static final int[] PRESET_COLOR = { 0xFFFF5746, 0xFFFFA975, 0xFFFFEE6E, 0xFF48FF48, 0xFF649AFF, 0xFFABF9FF, 0xFFD564FF };
	/**
	 * Static, so every instance shares one rotation through PRESET_COLOR.
	 */
	static int index = 0;

	public static int genRandomColor() {
		Random rnd = new Random();
		return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
	}

	public int getColorByPos(int pos) {
		// Positions cycle over all presets, so pos 7 gives index 0.
		int adjustedPos = pos % PRESET_COLOR.length;
		return PRESET_COLOR[adjustedPos];
	}	
	
	/**
	 * Returns the presets in order, wrapping to the first after the last.
	 */
	public int getColor() {
		int color = PRESET_COLOR[index];
		index++;
		if (index >= PRESET_COLOR.length) {
			index = 0;
		}
		return color;
	}
	
	/**
	 * Return a new color to be used with the given color in the list.
	 * 
	 * If the given color is not in the list, then #0 will be returned.
	 * 
	 * NOTE: This method does not check if newly generated color found to be existed.
	 * 
	 * @param previousColor
	 * @return
	 */
	public int getColor(int previousColor) {
		// The first preset is the answer when previousColor is the last preset or not a preset at
		// all.
		int result = PRESET_COLOR[0];
		for (int i=0; i < PRESET_COLOR.length; i++) {
			if (previousColor == PRESET_COLOR[i]) {
				ChakLog.d(TAG, "Previous color index : " + i);
				if (i != PRESET_COLOR.length -1) {
					result = PRESET_COLOR[i + 1];
				} else {
					result = PRESET_COLOR[0];
				}
				break;
			}
		}
		return result;
	}
}
