/*
 * Wraps a single list of AuthServerInfo entries for multi-select, with no check on its contents.
 */
package com.garsadex.sdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证多选配置
 *
 */
public class AuthMultiSelectConfig {

    /**
     * 支持的认证类型列表
     */
    private List<AuthServerInfo> authServerInfoList;

    /**
     * Starts with an empty list rather than null.
     */
    public AuthMultiSelectConfig() {
        authServerInfoList = new ArrayList<>();
    }

    /**
     * Stores the given list reference, which may be null.
     */
    public AuthMultiSelectConfig(List<AuthServerInfo> authServerInfoList) {
        this.authServerInfoList = authServerInfoList;
    }

    public List<AuthServerInfo> getAuthServerInfoList() {
        return authServerInfoList;
    }

    public void setAuthServerInfoList(List<AuthServerInfo> authServerInfoList) {
        this.authServerInfoList = authServerInfoList;
    }
}
