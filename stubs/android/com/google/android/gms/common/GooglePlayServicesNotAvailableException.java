/* Plain stand-in for Google Play services' exception of that name, which can't be had here. */
package com.google.android.gms.common;

/**
 * No errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
