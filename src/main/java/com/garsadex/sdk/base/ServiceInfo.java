/*
 * Holds one service's descriptive record (id, name, int type code, subtype, description and icon
 * path and type) and carries it across Android component or process boundaries as a Parcelable.
 * writeToParcel flattens the fields and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. That order is authId, authName, authType, description, iconPath,
 * iconType, subType, which differs from the declaration order, since subType is serialized last.
 */
package com.garsadex.sdk.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfo implements Parcelable {
    public String authId;
    public String authName;
    /**
     * The only non-String field, so it is the only one written with writeInt and read with
     * readInt.
     */
    public int authType;
    public String subType;
    public String description;
    public String iconPath;
    public String iconType;


    /**
     * Leaves every field at its default (null strings, authType 0) for callers that fill the
     * public fields directly.
     */
    public ServiceInfo() {

    }


    public ServiceInfo(String authId, String authName, int authType, String description, String iconPath, String iconType, String subType) {
        this.authId = authId;
        this.authName = authName;
        this.authType = authType;
        this.description = description;
        this.iconPath = iconPath;
        this.iconType = iconType;
        this.subType = subType;
    }

    @Override
    public String toString() {
        // authType is quoted like the string fields even though it is an int, so authType 3 prints
        // as authType='3'.
        return "ServiceInfo{" +
                "authId='" + authId + '\'' +
                ", authName='" + authName + '\'' +
                ", authType='" + authType + '\'' +
                ", description='" + description + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", iconType='" + iconType + '\'' +
                ", subType='" + subType + '\'' +
                '}';
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads here without the
     * matching writes shifts every later field, and a read at the int position would consume the
     * wrong type.
     */
    public ServiceInfo(Parcel in) {
        authId = in.readString();
        authName = in.readString();
        authType = in.readInt();
        description = in.readString();
        iconPath = in.readString();
        iconType = in.readString();
        subType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(authId);
        out.writeString(authName);
        out.writeInt(authType);
        out.writeString(description);
        out.writeString(iconPath);
        out.writeString(iconType);
        out.writeString(subType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the flattened content holds only strings and an int, no file
        // descriptors.
        return 0;
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            // 实例化
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            // 实例化指定长度的接口类型的数组
            return new ServiceInfo[size];
        }
    };

}
