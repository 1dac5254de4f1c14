/*
 * Normalizes a typed decimal string by turning commas into dots, collapsing runs of dots, and
 * dropping a dot at either end.
 */
package com.belronix.rainbow.compare;

import com.belronix.generic.ChakLog;

public class StringProcessor{
    
    public static final String TAG      = StringProcessor.class.getSimpleName();
    private static final boolean DEBUG  = false;
    
    public static String process(String inputStr){
        String outputStr;
    
        // Example: "1,,5," becomes "1..5.", then "1.5.", then "1.5".
        outputStr = inputStr.replace(",", ".");
        ChakLog.d(TAG, DEBUG, "Stage 1: " + outputStr);
        outputStr = outputStr.replaceAll("\\.+", ".");
        ChakLog.d(TAG, DEBUG, "Stage 2: " + outputStr);
        // After stage 2 each end has at most one dot, and the alternation with replaceAll removes
        // both a leading and a trailing one.
        outputStr = outputStr.replaceAll("^\\.|\\.$", "");
        ChakLog.d(TAG, DEBUG, "Stage 3: " + outputStr);
        
        return outputStr;
    }
}
