// Stand-in for the vendored VPN and sign-in SDK's older error codes (com.garsadex.ssl.common.ErrorCode),
// which no registry serves.
package com.garsadex.ssl.common;

public enum ErrorCode {
    SF_ERROR_OTHER_ERROR
}
