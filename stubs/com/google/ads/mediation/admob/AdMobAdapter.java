// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (served only as an AAR): the class that
// network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
