/*
 * Holds a login setup's AuthServerInfo entries and domain strings, each replaceable through
 * setters; isValid accepts the config when either list has at least one element.
 */
package com.garsadex.sdk.base;

import com.garsadex.sdk.utils.SFLogN;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证配置
 *
 */
public class AuthConfig {

    private static final String TAG = "AuthConfig";

    /**
     * 支持的认证类型列表
     */
    private List<AuthServerInfo> authServerInfoList;

    /**
     * 认证域名列表
     */
    private List<String> domains;

    /**
     * Both lists start empty, so isValid returns false until one of them gets an entry.
     */
    public AuthConfig() {
        authServerInfoList = new ArrayList<>();
        domains = new ArrayList<>();
    }

    /**
     * Keeps the given lists as they are, nulls included, without copying them.
     */
    public AuthConfig(List<AuthServerInfo> authServerInfoList, List<String> domains) {
        this.authServerInfoList = authServerInfoList;
        this.domains = domains;
    }

    /**
     * Returns the live list, so edits made by the caller change this config.
     */
    public List<AuthServerInfo> getAuthServerInfoList() {
        return authServerInfoList;
    }

    public List<String> getDomains() {
        return domains;
    }

    /**
     * 检查对象有效性
     *
     * @return 配置信息是否有效
     */
    public boolean isValid() {
        // Null counts as empty: null domains plus one server entry gives true, while both empty or
        // null gives false.
        if ((null != domains && !domains.isEmpty())
                || (null != authServerInfoList && !authServerInfoList.isEmpty())) {
            return true;
        }
        SFLogN.info(TAG, "authconfig is invalid");
        return false;
    }

    public void setAuthServerInfoList(List<AuthServerInfo> authServerInfoList) {
        this.authServerInfoList = authServerInfoList;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }
}
