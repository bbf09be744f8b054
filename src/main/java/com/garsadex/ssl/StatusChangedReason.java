package com.garsadex.ssl;

import com.garsadex.ssl.common.ReasonCode;

/**
 * A structure used as status changed callback reason
 *
 */
public class StatusChangedReason {
    /**
     * Public fields that stay null unless a caller sets them.
     */
    public ReasonCode reasonCode;
    public String reasonDes;

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public String getReasonDes() {
        return reasonDes;
    }
}
