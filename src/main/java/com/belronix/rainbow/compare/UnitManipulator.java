/*
 * Lazily creates one shared instance that forwards unit lookups and conversion factors to
 * UnitBuilder and rounds converted quantities to two decimals.
 */
package com.belronix.rainbow.compare;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitManipulator{
    public  final static String             CLASS_TAG   = "UnitsClass";
    private static UnitManipulator          mUnitManipulator;
    private static UnitBuilder              mUnitBuilder;
    
    protected UnitManipulator()
    {    
    }
    
    public static UnitManipulator getInstance()
    {
        // The first call creates the instance and caches the builder in a static field, which
        // every other method reads.
        if(mUnitManipulator == null) {
             mUnitManipulator   = new UnitManipulator();
             mUnitBuilder       = UnitBuilder.getInstance();
        }
        return mUnitManipulator;
    }
    
    public boolean isUnitSupported(String unit){
        selfAssert();
        return mUnitBuilder.isSupported(unit);
    }
    
    public void selfAssert(){

    }
    
    public double convert(double qtyFrom, String from, String to){
        selfAssert();
        // Example: 3 with a factor of 0.3048 gives 0.9144, which is rounded to 0.91.
        double newAmount        = qtyFrom * getConversionFactor(from, to);
        
        return setDecimalPlaces(newAmount,2);
    }
    
    public double getConversionFactor(String from, String to){
        return mUnitBuilder.getConversionFactor(from, to);
    }
    
    public String getCategory(String unit){
        return mUnitBuilder.getCategory(unit);
    }
    
    public String getName(String unit){
        return mUnitBuilder.getName(unit);
    }
    
    public double setDecimalPlaces(double num, int decimalPlaces){
        // For 2 places the pattern is "#.##"; each '#' drops trailing zeros, so 2.50 formats as
        // "2.5".
        String decimalFormatStr = "#.";
        for (int i =  decimalPlaces; i > 0; i--){
            decimalFormatStr += "#";
        }
        // Fixed symbols so the formatted text can be parsed back by Double.valueOf
        DecimalFormat   decForm = new DecimalFormat(decimalFormatStr, DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default, so 0.125 becomes "0.12" before being parsed
        // back to a double.
        return Double.valueOf(decForm.format(num));
    }
}
