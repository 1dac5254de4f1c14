package com.belronix.rainbow.compare;

import com.belronix.generic.ChakLog;

import java.text.DecimalFormat;

public class PrecisionManager {
	private static final boolean DEBUG = false;

	public static final String TAG = PrecisionManager.class.getSimpleName();

	// Custom price rounding. @2dp for prices $1 and above. @(2dp + n) where n is the next decimal place for usable
	// value under $1
	public static String customUnitPriceRounder( double price ) {
		char[] decChar;
		String strFormat; // To dynamically allocate the the valuable decimal.
		String str_decimal_number = "";
		int decimal_number = 0;
		int iwholeNumber = 0;
		int non_zero_loc = 0;
		
		iwholeNumber = getWholeNumber(price);
		str_decimal_number = getDecimalNumberStr( price );
		
		// At most 9 decimal digits are parsed so the value fits in an int
		decimal_number = Integer.parseInt(str_decimal_number.substring(0, Math.min(9, str_decimal_number.length()) ));
		
		
		if( iwholeNumber > 0 ) {
			/* If number is greater than one do the conventional cent rounding. */
			strFormat = "%.2f";
		} else { 
			// Zero also covers prices like 0.5, because getDecimalNumberStr returns "0" when only
			// the first decimal place is non-zero. Those get two places: "0.50".
			if( decimal_number != 0 ) {
				/* Process the number by first rounding to 5 decimal places.
				 * Then we scan for the last non zero number in the decimal value.
				 * Round accordingly.
				 * */
				strFormat = "%.5f";
				
				// Example: 0.0345 formats as 0.03450, whose decimal digits are "0345". The last
				// non-zero digit is at index 3, so the format becomes %.4f and gives "0.0345".
				// Precision never goes past 5 places.
				decChar = getDecimalNumberStr( Double.parseDouble( String.format(
						strFormat, price).replace(",", ".") ) ).toCharArray();
				
				// Scan for location of the last non zero value
				for( int i = 0; i < decChar.length; i++ ) {
					if( decChar[i] != '0') {
						non_zero_loc = i;
					}					
				}
				
				if ( non_zero_loc < decChar.length ) {
					// +1 because the location is zero based
					strFormat = "%." + (non_zero_loc + 1) + "f";
				}

			} else {
				strFormat = "%.2f";
			}
		}
		return String.format(strFormat, price);		
	}
	
	
	public static int getWholeNumber(double dD)
	{
		String sD = "";
		int whole_part = 0;
		int decimal_loc = 0;
		
		ChakLog.d(TAG, false, "getWholeNumber:: doubleNum: " + dD );

		// Rounds to at most 11 decimal places, so 0.999999999999 becomes "1" and counts as whole
		// number 1.
		sD = new DecimalFormat("#.###########").format(dD).replace(
				",", ".");
		decimal_loc = sD.indexOf('.');
		if( decimal_loc >= 0 && decimal_loc < sD.length() ) {
			whole_part = Integer.valueOf(sD.substring(0, decimal_loc));
		}
		else {
			whole_part = Integer.valueOf(sD);
		}
		
		return whole_part;

	}

	
	public static String getDecimalNumberStr(double dD) {
		int i = 0;
		int decimal_loc = 0;
		int last_non_zero_loc = 0;
		String sD = "";
		String ret_val = "";
		char[] dC;
		
		sD = new DecimalFormat("#.###########").format(dD).replace(
				",", ".");
		decimal_loc = sD.indexOf('.');
				
		if(decimal_loc >= 0 && decimal_loc < sD.length() ) {
			dC = sD.toCharArray();
			
			for( i = (sD.length()-1) ; i > decimal_loc ; i-- ) {
				if( dC[i] != '0' ) {
					last_non_zero_loc = i;
					break;
				}					
			}

			// Fall back to "0" unless a non zero digit lies past the first decimal place.
			if (last_non_zero_loc <= (decimal_loc +1)) {
				ret_val = "0";
			}
			else {
				ret_val  = sD.substring(decimal_loc+1, last_non_zero_loc+1);							
			}
		}
		else {
			ret_val = "0";
		}		
		return ret_val;
	}
	
	
	public static int getDecimalPlaces(double dD)
	{
		int i = 0;
		int decimal_places = 0;
		String sD = "";
		
		sD = Double.toString(dD).replace(",", ".");
		
		i = sD.indexOf(".");
		
		if( i < 0 ) {
			decimal_places = 0;
		} else {			
			// Counts characters after the point in Double.toString, so 2.0 gives 1, not 0.
			decimal_places = sD.length()-1 - i;
		}
		
		return decimal_places;
		
	}

	
	public static double setDecimalPlaces(double decimal ,int places) {
		String decimalStr = "#.";
		double result = 0.00000;
		DecimalFormat decimalformat;
		
		// One '#' per place: 2 places gives "#.##", so 1.23456 becomes 1.23. Trailing zeros are
		// dropped.
		while (places > 0) {
			decimalStr = decimalStr.concat("#");
			places--;
		}
		
		decimalformat = new DecimalFormat(decimalStr);
		result = Double.valueOf(decimalformat.format(decimal).replace(",", "."));
		
		return result;		
	}	
}
