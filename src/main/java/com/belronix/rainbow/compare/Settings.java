/*
 * Holds build-wide constants; PACKAGE names the preferences file, and TARGET_MARKET equals
 * MARKET_GOOGLE_PLAY.
 */
package com.belronix.rainbow.compare;

public class Settings
{
    public static final boolean DEBUG = false;
    public static final String PACKAGE = "com.belronix.rainbow.compare";
    public static final int TARGET_MARKET = 0;
    public static final int MARKET_GOOGLE_PLAY = 0;
    public static final int MARKET_AMAZON = 1;
    public static final int MARKET_SAMSUNG = 2;
}
