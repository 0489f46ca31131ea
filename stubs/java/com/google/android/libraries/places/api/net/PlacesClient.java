// Stand-in for the Places SDK's PlacesClient; the app only holds it.
package com.google.android.libraries.places.api.net;

public final class PlacesClient {
}
