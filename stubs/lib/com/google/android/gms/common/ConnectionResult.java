/*
 * Stand-in for Google Play services' ConnectionResult (Play services is a host app that is absent here).
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
