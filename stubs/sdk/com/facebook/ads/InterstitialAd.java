// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): ad services are not rebuilt
// here. The app names this type only.
package com.facebook.ads;

/**
 * Has no members here, unlike the Audience Network class, which is built from a context and a
 * placement id.
 */
public class InterstitialAd {
}
