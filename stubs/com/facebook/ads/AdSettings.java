/*
 * Stand-in for the Facebook Audience Network SDK: the SDK's availability check loads this class by
 * name.
 */
package com.facebook.ads;

public class AdSettings {
}
