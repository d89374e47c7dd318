package com.valtarel.sdk;

/**
 * Marker for the SDK's classes and the app classes that work with it. The SDK writes its keys and
 * actions as literals where it uses them, so this interface holds no constants.
 */
public interface IAPMSConsts {
}
