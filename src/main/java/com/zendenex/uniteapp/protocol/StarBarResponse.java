/*
 * Holds a reply with a status and three lists of advertisement-position entries, for scroll, item
 * and headline slots, all reached through getters and setters.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;
import com.zendenex.BeeFramework.protocol.Response;
import com.zendenex.BeeFramework.protocol.Status;

import java.util.ArrayList;
import java.util.List;

public class StarBarResponse  extends Model implements Response {
	 private Status status;

	  public Status getStatus() {
	        return this.status;
	    }

	  /**
	   * Status is private here, so it is set only through this setter, unlike the public status
	   * fields in the other replies.
	   */
	  public void setStatus(Status status) {
	        this.status = status;
	    }

    private List<AppAdvPosInfo> starBarScrollAdv;

    private List<AppAdvPosInfo> starBarItems;

    private List<AppAdvPosInfo> starBarHeadLine;

    /**
     * Starts all three lists empty, so the getters return non-null lists unless a setter later
     * assigns null.
     */
    public StarBarResponse() {
        this.starBarScrollAdv = new ArrayList<AppAdvPosInfo>();
        this.starBarItems = new ArrayList<AppAdvPosInfo>();
        this.starBarHeadLine = new ArrayList<AppAdvPosInfo>();
    }

    public List<AppAdvPosInfo> getStarBarScrollAdv() {
        return starBarScrollAdv;
    }

    public void setStarBarScrollAdv(List<AppAdvPosInfo> starBarScrollAdv) {
        this.starBarScrollAdv = starBarScrollAdv;
    }

    public List<AppAdvPosInfo> getStarBarItems() {
        return starBarItems;
    }

    public void setStarBarItems(List<AppAdvPosInfo> starBarItems) {
        this.starBarItems = starBarItems;
    }

    public List<AppAdvPosInfo> getStarBarHeadLine() {
        return starBarHeadLine;
    }

    public void setStarBarHeadLine(List<AppAdvPosInfo> starBarHeadLine) {
        this.starBarHeadLine = starBarHeadLine;
    }



}
