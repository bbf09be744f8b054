/*
 * Describes one authentication option in eleven public fields that callers read and write
 * directly; the constructors just fill them, and toString renders them all.
 */
package com.garsadex.sdk.base;

/**
 * 认证类型信息
 */
public class AuthServerInfo {

    /**
     * 认证类型id
     */
    public String authId;

    /**
     * 认证类型名称
     */
    public String authName;

    /**
     * 认证类型描述
     */
    public String description;

    /**
     * 认证类型
     */
    public String authType;

    /**
     * 认证子类型
     */
    public String subType;

    /**
     * 认证类型图标路径
     */
    public String iconPath;

    /**
     * 是否启用忘记密码
     */
    public long enableForgetPsw;

    /**
     * 图标类型
     */
    public String iconType;

    /**
     * 登录地址
     */
    public String loginUrl;

    /**
     * 登出地址
     */
    public String logoutUrl;

    /**
     * 登录域名
     */
    public String loginDomain;

    /**
     * Leaves every String field null and enableForgetPsw at 0.
     */
    public AuthServerInfo() {

    }

    /**
     * Parameters run in alphabetical order rather than field-declaration order, and ten of them
     * are Strings, so swapping two still compiles; passing subType third, for example, would store
     * it in authType.
     */
    public AuthServerInfo(String authId, String authName, String authType, String description, long enableForgetPsw, String iconPath, String iconType, String loginDomain, String loginUrl, String logoutUrl, String subType) {
        this.authId = authId;
        this.authName = authName;
        this.authType = authType;
        this.description = description;
        this.enableForgetPsw = enableForgetPsw;
        this.iconPath = iconPath;
        this.iconType = iconType;
        this.loginDomain = loginDomain;
        this.loginUrl = loginUrl;
        this.logoutUrl = logoutUrl;
        this.subType = subType;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null one prints as 'null';
        // enableForgetPsw is printed bare, e.g. enableForgetPsw=0.
        return "AuthServerInfo{" +
                "authId='" + authId + '\'' +
                ", authName='" + authName + '\'' +
                ", authType='" + authType + '\'' +
                ", description='" + description + '\'' +
                ", enableForgetPsw=" + enableForgetPsw +
                ", iconPath='" + iconPath + '\'' +
                ", iconType='" + iconType + '\'' +
                ", loginDomain='" + loginDomain + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                ", subType='" + subType + '\'' +
                '}';
    }
}
