/*
 * Stand-in for the AdMob SDK's AdRequest, which cannot be had here. It only keeps the test
 * devices it is given; nothing is sent anywhere.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    private final Set<String> mTestDevices = new HashSet<String>();

    public AdRequest addTestDevice(String testDevice) {
        // The ids are stored but never read, so unlike the AdMob SDK, where listed devices get
        // test ads, they change nothing.
        mTestDevices.add(testDevice);
        return this;
    }
}
