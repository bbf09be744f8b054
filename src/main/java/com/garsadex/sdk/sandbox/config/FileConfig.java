/*
 * Adds to Config a switch that disables domain files and a whitelist of strings. Both are read and
 * written under the object's own monitor. setWhiteList copies the given set into an internal
 * HashSet created on first use.
 */
package com.garsadex.sdk.sandbox.config;

import java.util.HashSet;
import java.util.Set;

public class FileConfig extends Config {

    public  static int sValue;

    private boolean disableDomainFile = false;

    public void setDomainFileDisabled(boolean disableDomainFile) {
        synchronized (this) {
            this.disableDomainFile = disableDomainFile;
        }
        com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_c("FileConfig", "disableDomainFile:" +disableDomainFile);
    }

    private Set<String> whiteList = null;

    /**
     * A null argument leaves an empty set, created if needed. Passing back the set returned by
     * getWhiteList skips the clear, so its contents are kept.
     */
    public  void setWhiteList(Set<String> whiteList) {
        synchronized (this) {
            if (this.whiteList == null) {
                this.whiteList = new HashSet<>();
            }
            if (whiteList != this.whiteList) {
                this.whiteList.clear();
            }
            if (whiteList != null) {
                this.whiteList.addAll(whiteList);
            }
            com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_c("FileConfig", "whilteList:" + whiteList);
        }
    }

    /**
     * Returns the internal set itself, so the caller sees later changes. It is null until
     * setWhiteList is first called.
     */
    public Set<String> getWhiteList() {
        synchronized (this) {
            return whiteList;
        }
    }

    public FileConfig(boolean enabled) {
        super(enabled);
    }

    public boolean isDomainFileDisabled() {
        synchronized (this) {
            return disableDomainFile;
        }
    }

    @Override
    public String toString() {
        return super.toString() + "  {" +
                "disableDomainFile=" + disableDomainFile +
                ", mWhiteList=" + whiteList +
                "}";
    }
}
