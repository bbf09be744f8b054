// Stand-in for the vendored VPN and sign-in SDK's older status-change reasons
// (com.garsadex.ssl.common.ReasonCode), which no registry serves.
package com.garsadex.ssl.common;

public enum ReasonCode {
}
