/*
 * Maps each app lock mode to a fixed int code (0, 1, 2, 4, with 3 unused) and back, so a stored or
 * transmitted code can be turned into a constant.
 */
package com.garsadex.sdk.base.applock;

/**
 * 应用锁类型
 */
public enum AppLockType {

    /**
     * 关闭应用锁
     */
    None(0),

    /**
     * 手势解锁
     */
    Gesture(1),

    /**
     * 指纹解锁
     */
    TouchID(2),

    /**
     * 人脸解锁
     */
    FaceID(4);

    private int value;

    AppLockType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Overloads the built-in name-based valueOf with an int lookup; any code other than 0, 1, 2 or
     * 4, such as 3, throws IllegalArgumentException instead of returning null.
     */
    public static AppLockType valueOf(int value) {
        switch (value) {
            case 0:
                return None;
            case 1:
                return Gesture;
            case 2:
                return TouchID;
            case 4:
                return FaceID;
            default:
                throw new IllegalArgumentException("AppLockType valueOf failed, invalid value = " + value);
        }
    }
}
