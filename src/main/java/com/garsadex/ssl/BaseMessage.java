/*
 * Base result that carries an error code, which starts as the generic other-error value, and an
 * error text.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public class BaseMessage {
    public ErrorCode errorCode = ErrorCode.SF_ERROR_OTHER_ERROR;

    public String errorStr = "";

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
