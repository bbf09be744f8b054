/*
 * Mutable holder for a password-change outcome: a result text and a success flag, each reachable
 * as a public field or through a getter and setter.
 */
package com.garsadex.ssl;

public class ChangePasswordResult {
    public String resultStr;
    public boolean isSuccess;

    public String getResultStr() {
        return resultStr;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
