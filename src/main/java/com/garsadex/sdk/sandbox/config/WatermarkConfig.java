/*
 * Holds resolved watermark settings as public fields on top of Config. A flags bit mask starts at
 * 1 and can gain or lose only the single bits 1, 2, 4, 8 or 16; isFlagSet tests bit 1. setEnabled
 * switches the live text and border colors between the stored enabled colors and 0. copy builds a
 * new instance with its own names list, and equals compares the display fields together with
 * names.
 */
package com.garsadex.sdk.sandbox.config;

import android.text.TextUtils;

import com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b;

import java.util.ArrayList;
import java.util.List;

public class WatermarkConfig extends Config {

    /**
     * Starts at 1, so isFlagSet is true on a new instance until clearFlag(1) is called.
     */
    public int flags = 1;
    public String text;
    public int textColor;
    public int textSize;
    public int borderColor;
    public int borderSize;
    public int gradient;
    public int horizontalSpacing;
    public int lineSpacing;
    public String watermarkDisplayUserName;
    public String watermarkPhoneNumber;
    public String userName;
    public int horizontalSpacingNewVersion;
    public int lineSpacingNewVersion;
    public boolean enableSparse;
    public List<String> names;
    public boolean extra;
    public boolean enabled;
    /**
     * The colors that setEnabled(true) copies into textColor and borderColor. setEnabled(false)
     * zeroes those two fields, so these values are what restores them later.
     */
    public int enabledTextColor;
    public int enabledBorderColor;

    /**
     * Example: with flags 1, addFlag(4) gives 5. addFlag(6) is rejected because 6 is not one of
     * the allowed single bits, and flags stays 5.
     */
    public void addFlag(int flag) {
        if (isInvalidFlag(flag)) {
            Garsadex_b.Garsadex_d("WatermarkConfig", "addFlag water mark flag invalid");
            return;
        }
        flags |= flag;
    }

    public boolean isFlagSet() {
        return (flags & 1) != 0;
    }

    /**
     * Example: with flags 5, clearFlag(1) gives 4, and isFlagSet then returns false. An invalid
     * value such as 3 leaves flags unchanged.
     */
    public void clearFlag(int flag) {
        if (isInvalidFlag(flag)) {
            Garsadex_b.Garsadex_d("WatermarkConfig", "clearFlag water mark flag invalid");
            return;
        }
        flags &= ~flag;
    }

    /**
     * Built with the default constructor, so the inherited Config state (enabled, mode, entries)
     * starts fresh. userName, enabled and the two enabled colors are left at their defaults. A
     * null names list stays null; otherwise the list is copied.
     */
    public WatermarkConfig copy() {
        WatermarkConfig watermarkConfig = new WatermarkConfig();
        watermarkConfig.flags = this.flags;
        watermarkConfig.text = this.text;
        watermarkConfig.textColor = this.textColor;
        watermarkConfig.textSize = this.textSize;
        watermarkConfig.borderColor = this.borderColor;
        watermarkConfig.borderSize = this.borderSize;
        watermarkConfig.gradient = this.gradient;
        watermarkConfig.horizontalSpacing = this.horizontalSpacing;
        watermarkConfig.lineSpacing = this.lineSpacing;
        watermarkConfig.watermarkDisplayUserName = this.watermarkDisplayUserName;
        watermarkConfig.watermarkPhoneNumber = this.watermarkPhoneNumber;
        watermarkConfig.horizontalSpacingNewVersion = this.horizontalSpacingNewVersion;
        watermarkConfig.lineSpacingNewVersion = this.lineSpacingNewVersion;
        watermarkConfig.enableSparse = this.enableSparse;
        if (this.names != null) {
            watermarkConfig.names = new ArrayList<>(this.names);
        }
        watermarkConfig.extra = this.extra;

        return watermarkConfig;
    }


    private boolean isInvalidFlag(int flag) {
        return (flag != 1 && flag != 2 && flag != 4 && flag != 8 && flag != 16);
    }

    /**
     * userName, extra, enabled, the enabled colors and the inherited Config state play no part in
     * the comparison. Strings are compared with TextUtils.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean isSame = false;

        if (object == null || !(object instanceof WatermarkConfig)) {
            return isSame;
        }

        if (this == object) {
            return true;
        }

        WatermarkConfig watermarkConfig = (WatermarkConfig) object;
        if (this.flags == watermarkConfig.flags
                && TextUtils.equals(this.text, watermarkConfig.text)
                && this.textColor == watermarkConfig.textColor
                && this.textSize == watermarkConfig.textSize
                && this.borderColor == watermarkConfig.borderColor
                && this.borderSize == watermarkConfig.borderSize
                && this.gradient == watermarkConfig.gradient
                && this.horizontalSpacing == watermarkConfig.horizontalSpacing
                && this.lineSpacing == watermarkConfig.lineSpacing
                && TextUtils.equals(this.watermarkDisplayUserName, watermarkConfig.watermarkDisplayUserName)
                && TextUtils.equals(this.watermarkPhoneNumber, watermarkConfig.watermarkPhoneNumber)
                && this.horizontalSpacingNewVersion == watermarkConfig.horizontalSpacingNewVersion
                && this.lineSpacingNewVersion == watermarkConfig.lineSpacingNewVersion
                && this.enableSparse == watermarkConfig.enableSparse) {
            isSame = true;

            // Names are compared only after every other field matches. A null list on this side
            // matches only a null list on the other side.
            if ((this.names != null && this.names.equals(watermarkConfig.names))
                    || (this.names == null && watermarkConfig.names == null)) {
                return true;
            }

            return false;
        }

        return isSame;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(true);

        this.enabled = enabled;
        if (!enabled) {
            this.textColor = 0;
            this.borderColor = 0;
        } else {
            this.textColor = this.enabledTextColor;
            this.borderColor = this.enabledBorderColor;
        }
    }

    @Override
    public String toString() {
        // Colors are printed in hex, so 0xFF000000 appears as ff000000.
        return super.toString() + "  {" +
                "flags=" + flags +
                ", text=" + text +
                ", textColor=" + Integer.toHexString(textColor) +
                ", textSize=" + textSize +
                ", borderColor=" + Integer.toHexString(borderColor) +
                ", borderSize=" + borderSize +
                ", gradient=" + gradient +
                ", horizontalSpacing=" + horizontalSpacing +
                ", lineSpacing=" + lineSpacing +
                ", userName:" + userName +
                ", watermarkDisplayUserName= " + watermarkDisplayUserName +
                ", watermarkPhoneNumber= " + watermarkPhoneNumber +
                ", horizontalSpacingNewVersion=" + horizontalSpacingNewVersion +
                ", lineSpacingNewVersion=" + lineSpacingNewVersion +
                ", enableSparse:" + enableSparse +
                '}';
    }

}
