/*
 * Gives each binding approval state an int code from 1 to 3, converted to the code with intValue
 * and back with valueOf.
 */
package com.garsadex.sdk.base.authdevice;

/**
 * 绑定审核应用系统状态
 */
public enum   SFApplyStatus {

    /**
     * 审批中
     */
    Approvaling(1),

    /**
     * 审批通过，允许该应用系统绑定本台设备
     */
    BindSuccess(2),

    /**
     * 审批拒绝
     */
    ApprovalReject(3);

    private int mValue;

    SFApplyStatus(int value) {
        this.mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    /**
     * Only 1, 2 and 3 are accepted; 0, negatives or anything above 3 throw
     * IllegalArgumentException.
     */
    public static SFApplyStatus valueOf(int value) {
        switch (value) {
            case 1:
                return Approvaling;
            case 2:
                return BindSuccess;
            case 3:
                return ApprovalReject;
            default:
                throw new IllegalArgumentException("SFApplyStatus valueOf failed, invalid value = " + value);
        }
    }
}
