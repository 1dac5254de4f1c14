/*
 * Declares an empty class with no fields or methods.
 */
package com.belronix.rainbow.compare.marketing;

public class LocalMarketingManager {
}
