package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (not served): an ad; the stand-in's ads are blank. */
public interface AppLovinAd {
}
