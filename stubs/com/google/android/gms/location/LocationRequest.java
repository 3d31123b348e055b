// Stand-in for Google Play services' LocationRequest (play-services-location needs Google Play
// services on a device): only a field type in ApplicationManager, never built.
package com.google.android.gms.location;

public class LocationRequest {
}
