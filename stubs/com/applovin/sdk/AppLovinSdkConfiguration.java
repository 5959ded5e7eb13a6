// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (served only as an AAR).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
