/*
 * Keeps the signed-in user's details in one process-wide instance and mirrors it to the
 * SharedPreferences file "userInfo" as JSON under "userSession". getInstance creates the instance
 * lazily and, while it has no user token, reloads it from that stored JSON. persistent writes the
 * current object back, and clear blanks the user fields and persists the result. isLogin treats a
 * non-blank user token as signed in.
 */
package edu.lanmerex.uniteapp.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import edu.lanmerex.bee.App;
import edu.lanmerex.uniteapp.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

public class Session {

    /**
     * Shared instance; it is replaced by a new object whenever stored JSON is parsed, so
     * references kept elsewhere may point to an older copy.
     */
    private static Session instance;
    private String usertoken;
    private String uname;
    private String name;
    private String headImage;
    private String uid;
    private boolean isTeacher;
    private String p;
    private String sessionId;
    private String key;
    private String sid;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean getTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Fluent setters such as this one return the same object so several fields can be set in one
     * chain.
     */
    public Session key(String key) {
        this.key = key;
        return this;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public Session uname(String uname) {
        this.uname = uname;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Session uid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Session sid(String sid) {
        this.sid = sid;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void persistent() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the object as one JSON string, replacing any earlier copy; commit writes
        // synchronously.
        editor.putString("userSession", JSON.toJSONString(this));
        editor.commit();
    }

    public boolean isLogin() {
        // Only the token decides login state; a null, empty or whitespace-only token counts as
        // logged out.
        return StringUtils.isNotBlank(getUsertoken());
    }

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        // Storage is read only while the token is blank, so a signed-in instance is never
        // overwritten by the stored copy; after clear the null token makes each call reread
        // storage.
        if (CommonUtils.isBlank(instance.getUsertoken())) {
            SharedPreferences preferences = App.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String userSession = preferences.getString("userSession", "");
            // An empty stored string leaves the fresh, empty instance in place.
            if (!CommonUtils.isBlank(userSession)) {
                instance = JSON.parseObject(userSession, Session.class);
            }
        }
        return instance;
    }

    public void clear() {
        // Works on the shared instance rather than this object; key, sid, sessionId and headImage
        // keep their values.
        instance.setUid("");
        instance.setName("");
        instance.setUname("");
        // The token becomes null rather than empty, which makes isLogin false and lets getInstance
        // reload from storage.
        instance.setUsertoken(null);
        instance.setP("");
        instance.setTeacher(false);
        instance.persistent();
    }

}
