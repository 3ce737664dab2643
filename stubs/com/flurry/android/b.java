package com.flurry.android;

/**
 * Stand-in for the Flurry analytics SDK's listener type, which the app hands to the SDK.
 */
public interface b
{
}
