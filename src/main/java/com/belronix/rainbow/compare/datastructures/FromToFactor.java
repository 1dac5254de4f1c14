/*
 * Bundles two strings and a double as public, mutable fields, all set once by the constructor.
 */
package com.belronix.rainbow.compare.datastructures;

public class FromToFactor {

	public String from;
	public String to;
	public double factor;
	
	public FromToFactor(String from, String to, double factor) {
		this.from = from;
		this.to = to;
		this.factor = factor;
	}
}
