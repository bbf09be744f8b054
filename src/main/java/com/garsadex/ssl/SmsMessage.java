/*
 * Message result for an SMS verification step: a phone number, a countdown value and a stillValid
 * flag, on top of the error fields.
 */
package com.garsadex.ssl;

/**
 * 短信验证码
 */
public class SmsMessage extends BaseMessage {
    public String phoneNum = "";
    public int countDown = 0;
    public boolean stillValid = false;

    public int getCountDown() {
        return countDown;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isStillValid() {
        return stillValid;
    }
}
