/*
 * Stand-in for Audience Network's ad type, handed to the listener with each event.
 */
package com.facebook.ads;

public interface Ad {
}
