// Stand-in for Google Play services: why a client could not connect. The stand-in client never
// fails, so nothing makes one.
package com.google.android.gms.common;

public class ConnectionResult {
}
