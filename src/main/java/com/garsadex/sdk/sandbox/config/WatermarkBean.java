/*
 * Carries raw watermark settings, keeping most sizes and spacings as strings and converting them
 * on read. Each numeric getter returns 0 for a null or empty string, or for text that
 * Integer.parseInt rejects, and passes a message to Garsadex_b first. The two NewVersion spacing
 * getters also scale the parsed number through UIHelper.dp2px with the GarsadexCore context.
 * Sparse mode is on only when its string is exactly "1". Colors and the show/timestamp switches
 * are plain fields that are returned as set.
 */
package com.garsadex.sdk.sandbox.config;

import android.text.TextUtils;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b;
import com.garsadex.sdk.sso.activity.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class WatermarkBean {
    private String text;
    private int textColor;
    /**
     * Size, gradient and spacing values are stored as text and parsed on every get, so a bad value
     * is accepted here and only turns into 0 when read.
     */
    private String textSize;
    private int borderColor;
    private String borderSize;
    private String gradient;
    private String horizontalSpacing;
    private String lineSpacing;
    private String userName;
    private boolean timeStampOn;
    private boolean showUserName;
    private boolean showDisplayUserName;
    private boolean showPhoneNumber;
    private String extraText;
    private String timeStamp;
    private String enableSparse;
    private String horizontalSpacingNewVersion;
    private String lineSpacingNewVersion;
    /**
     * Filled only through setNames, which stores a copy. It stays null until a non-null list is
     * given.
     */
    private List<String> names;

    /**
     * Plain switch. Setting it changes no other field, unlike setEnabled in WatermarkConfig.
     */
    private boolean enabled;

    public int getBorderColor() {
        return borderColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    /**
     * Example: "45" gives 45, while null, "" and "4.5" all give 0. No range is checked, so "-10"
     * gives -10.
     */
    public int getGradient() {
        if (TextUtils.isEmpty(gradient)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mGradient invalid");
            return 0;
        }

        int mGradient;
        try {
            mGradient = Integer.parseInt(gradient);
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mGradient StringToInt NumberFormatException");
            Garsadex_b.Garsadex_b("WatermarkBean", "set water mark config mGradient: [%d]", gradient);
            return  0;
        }
        return mGradient;
    }

    /**
     * Returns the parsed number unscaled. getHorizontalSpacingNewVersion applies dp2px instead.
     */
    public int getHorizontalSpacing() {
        if (TextUtils.isEmpty(horizontalSpacing)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mHorizontalSpacing invalid");
            return 0;
        }

        int mHorizontalSpacing;
        try {
            mHorizontalSpacing = Integer.parseInt(horizontalSpacing);
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mHorizontalSpacing StringToInt NumberFormatException");
            Garsadex_b.Garsadex_b("WatermarkBean", "set water mark config mHorizontalSpacing: [%d]", horizontalSpacing);
            return  0;
        }
        return mHorizontalSpacing;
    }

    public void setLineSpacing(String lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Same parse rule as getGradient, with no scaling. Example: "8" gives 8 and "abc" gives 0.
     */
    public int getLineSpacing() {
        if (TextUtils.isEmpty(lineSpacing)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mLineSpacing invalid");
            return 0;
        }

        int mLineSpacing;
        try {
            mLineSpacing = Integer.parseInt(lineSpacing);
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mLineSpacing StringToInt NumberFormatException");
            Garsadex_b.Garsadex_b("WatermarkBean", "set water mark config mLineSpacing: [%d]", lineSpacing);
            return 0;
        }
        return mLineSpacing;
    }


    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Same parse rule. After a parse failure the second message carries 0 rather than the rejected
     * text.
     */
    public int getBorderSize() {
        if (TextUtils.isEmpty(borderSize)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mBorderSize invalid");
            return 0;
        }

        int mBorderSize;
        try {
            mBorderSize = Integer.parseInt(borderSize);
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mBorderSize StringToInt NumberFormatException");
            Garsadex_b.Garsadex_b("WatermarkBean", "set water mark config mBorderSize: [%d]", 0);
            return 0;
        }
        return mBorderSize;
    }


    public void setEnableSparse(String enableSparse) {
        this.enableSparse = enableSparse;
    }


    public void setShowDisplayUserName(boolean showDisplayUserName) {
        this.showDisplayUserName = showDisplayUserName;
    }

    /**
     * Unlike getHorizontalSpacing, the parsed number goes through UIHelper.dp2px with the
     * GarsadexCore context. The result therefore depends on the device. Empty or non-integer text
     * gives 0.
     */
    public int getHorizontalSpacingNewVersion() {
        if (TextUtils.isEmpty(horizontalSpacingNewVersion)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mHorizontalSpacingNewVersion invalid");
            return 0;
        }

        int dHorizontalSpacingNewVersion;
        try {
            // Only Integer.parseInt can throw the caught exception. Example: "12" is parsed to 12,
            // and dp2px then converts it using the current context.
            dHorizontalSpacingNewVersion = UIHelper.dp2px(GarsadexCore.getContext(), Integer.parseInt(horizontalSpacingNewVersion));
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mHorizontalSpacingNewVersion StringToInt NumberFormatException");
            return  0;
        }
        return dHorizontalSpacingNewVersion;
    }

    /**
     * Mirrors getHorizontalSpacingNewVersion. Empty or non-integer text gives 0; otherwise the
     * parsed number goes through UIHelper.dp2px, so the pixel result varies by device.
     */
    public int getLineSpacingNewVersion() {
        if (TextUtils.isEmpty(lineSpacingNewVersion)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mLineSpacingNewVersion invalid");
            return 0;
        }

        int dLineSpacingNewVersion;
        try {
            dLineSpacingNewVersion =  UIHelper.dp2px(GarsadexCore.getContext(), Integer.parseInt(lineSpacingNewVersion));
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mLineSpacingNewVersion StringToInt NumberFormatException");
            return 0;
        }

        return  dLineSpacingNewVersion;
    }

    
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Returns the stored list itself, or null if setNames never received a non-null list.
     */
    public List<String> getNames() {
        return names;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBorderSize(String borderSize) {
        this.borderSize = borderSize;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * TextUtils.equals accepts null, so an unset value gives false. Strings such as "true" or " 1"
     * also give false.
     */
    public boolean isSparseEnabled() {
        if (TextUtils.equals(this.enableSparse, "1")) {
            return true;
        }

        return false;
    }

    public void setShowUserName(boolean showUserName) {
        this.showUserName = showUserName;
    }

    /**
     * A null argument is ignored and the previous list is kept. A non-null list is copied, so
     * later changes to the caller's list do not reach the bean.
     */
    public void setNames(List<String> names) {
        if (names != null) {
            this.names = new ArrayList<>(names);
        }
    }

    public void setHorizontalSpacing(String horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setHorizontalSpacingNewVersion(String horizontalSpacingNewVersion) {
        this.horizontalSpacingNewVersion = horizontalSpacingNewVersion;
    }

    public void setLineSpacingNewVersion(String lineSpacingNewVersion) {
        this.lineSpacingNewVersion = lineSpacingNewVersion;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setShowPhoneNumber(boolean showPhoneNumber) {
        this.showPhoneNumber = showPhoneNumber;
    }

    public void setTimeStampOn(boolean timeStampOn) {
        this.timeStampOn = timeStampOn;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Parses like the other numeric getters. After a parse failure the second message carries 0
     * rather than the rejected text.
     */
    public int getTextSize() {

        if (TextUtils.isEmpty(textSize)) {
            Garsadex_b.Garsadex_d("WatermarkBean", "water mark config error," + "mTextSize invalid");
            return 0;
        }

        int mTextSize;
        try {
            mTextSize = Integer.parseInt(textSize);
        } catch (NumberFormatException e) {
            Garsadex_b.Garsadex_b("WatermarkBean", "water mark config error," + "mTextSize StringToInt NumberFormatException");
            Garsadex_b.Garsadex_b("WatermarkBean", "set water mark config mTextSize: [%d]", 0);
            return 0;
        }
        return mTextSize;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isShowUserName() {
        return showUserName;
    }

    public boolean isTimeStampOn() {
        return timeStampOn;
    }

    public boolean isShowDisplayUserName() {

        return showDisplayUserName;
    }

    public boolean isShowPhoneNumber() {
        return showPhoneNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Prints the raw strings rather than the parsed numbers, so a value that the getters turn into
     * 0 still appears as written. names, extraText, timeStamp and enabled are not printed.
     */
    @Override
    public String toString() {
        return "WatermarkBean{" +
                "mText='" + text + '\'' +
                ", mTextColor=" + textColor +
                ", mTextSize='" + textSize + '\'' +
                ", mBorderColor=" + borderColor +
                ", mBorderSize='" + borderSize + '\'' +
                ", mGradient='" + gradient + '\'' +
                ", mHorizontalSpacing='" + horizontalSpacing + '\'' +
                ", mLineSpacing='" + lineSpacing + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mIsTimeStampOn=" + timeStampOn +
                ", mIsShowUserName=" + showUserName +
                ", mIsShowDisplayUserName=" + showDisplayUserName +
                ", mIsShowPhoneNumber=" + showPhoneNumber +
                ", mHorizontalSpacingNewVersion='" + horizontalSpacingNewVersion + '\'' +
                ", mLineSpacingNewVersion='" + lineSpacingNewVersion + '\'' +
                ", mEnableSparse='" + enableSparse + '\'' +
                '}';
    }
}
