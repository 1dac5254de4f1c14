/*
 * Static helpers that concatenate, deduplicate and convert arrays and lists of strings and
 * integers.
 */
package com.belronix.generic;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArrayUtils {
    /**
     * Copies A and then B, so join({"a"}, {"b","c"}) gives {"a","b","c"}; a null argument throws.
     */
    public static String[] join(String[] stringA, String[] stringB) {
		String[] result = new String[stringA.length + stringB.length];
        for (int i=0; i< stringA.length; i++) {
            result[i] = stringA[i];
        }
        for (int j=0; j< stringB.length; j++) {
            result[stringA.length + j] = stringB[j];
        }
        return result;
	}

	public static String[] getUnique(String[] input) {
		// The set drops duplicates but keeps no order, so {"b","a","b"} may come back as {"a","b"}
		// or {"b","a"}.
		Set<String> temp = new HashSet<String>(Arrays.asList(input));
		String[] uq = temp.toArray(new String[temp.size()]);
		return uq;
	}
	/*
	 * Convert a List of Integer to an array of int
	 */
	public static int[] toArray(List<Integer> intList) {
		int size = intList.size();
		int[] result = new int[size];
		for (int i = 0; i < size; ++i) {
			// Each element is unboxed, so a null in the list throws NullPointerException.
			result[i] = intList.get(i);
		}
		return result;
	}

	/**
	 * Convert int array to String array by instance representation.
	 * 
	 * @param intArr
	 * @return
	 */
	public static String[] convert(int[] intArr) {
		int size = intArr.length;
		String[] result = new String[intArr.length];
		for (int i = 0; i < size; ++i) {
			result[i] = Integer.toString(intArr[i]);
		}
		return result;
	}
}
