/*
 * Reply for the home page star section, holding a status and three advertising lists: a scrolling
 * banner, an item set and headlines. Unlike the other replies here, its fields are private and
 * reached through getters and setters.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

import java.util.ArrayList;
import java.util.List;

public class StarBarResponse extends Model implements Response {

    private Status status;
    /**首页-明星微职滚动图*/
    private List<AppAdvPosInfo> starBarScrollAdv = new ArrayList<AppAdvPosInfo>();
    /**首页-明星微职图集(身份信息)*/
    private List<AppAdvPosInfo> starBarItems = new ArrayList<AppAdvPosInfo>();
    /**首页-明星微职头条*/
    private List<AppAdvPosInfo> starBarHeadLine = new ArrayList<AppAdvPosInfo>();

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<AppAdvPosInfo> getStarBarScrollAdv() {
        return starBarScrollAdv;
    }

    /**
     * Setters replace the list reference; passing null makes the matching getter return null
     * instead of the preset empty list.
     */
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
