// Stand-in for the vendored VPN and sign-in SDK's download request parameters
// (com.garsadex.sdk.atrust.nativeFileDownload.DownloadParams), which no registry serves: handed to its
// native side, which reads the fields.
package com.garsadex.sdk.atrust.nativeFileDownload;

import java.util.HashMap;

public class DownloadParams {
    private HashMap<String, String> headers;
    private int timeout;

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
