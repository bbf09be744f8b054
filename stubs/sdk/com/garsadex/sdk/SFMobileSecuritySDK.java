// Stand-in for the vendored VPN and sign-in SDK's entry point under its other name
// (com.garsadex.sdk.SFMobileSecuritySDK), which no registry serves: the same entry point as SFUemSDK,
// so getInstance() (inherited) gives the one SFUemSDK instance.
package com.garsadex.sdk;

public class SFMobileSecuritySDK extends SFUemSDK {
}
