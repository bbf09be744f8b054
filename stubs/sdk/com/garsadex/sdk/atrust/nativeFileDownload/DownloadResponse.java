// Stand-in for the vendored VPN and sign-in SDK's download answer
// (com.garsadex.sdk.atrust.nativeFileDownload.DownloadResponse), which no registry serves: its native
// side fills the fields.
package com.garsadex.sdk.atrust.nativeFileDownload;

public class DownloadResponse {
    private boolean success;
    private String errInfo;
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getUrl() {
        return url;
    }
}
