/*
 * Stand-in for the nend ad network SDK: the SDK's availability check loads this class by name.
 */
package net.nend.android;

public class NendAdVideo {
}
