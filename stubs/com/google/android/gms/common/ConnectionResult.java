// Stand-in for Google Play services' ConnectionResult, not the vendor's code: only the constant
// the app's callers use.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
