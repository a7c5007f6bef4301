/*
 * Stand-in for Google Play services' Api token (Play services is a host app that is absent here).
 */
package com.google.android.gms.common.api;

public final class Api {
}
