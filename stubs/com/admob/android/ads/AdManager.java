/*
 * Stand-in for the ad SDK's AdManager. The ad service is not rebuilt here: the call is accepted
 * and nothing is fetched or shown.
 */
package com.admob.android.ads;

public class AdManager {
	public static void setTestDevices(String[] devices) {
	}
}
