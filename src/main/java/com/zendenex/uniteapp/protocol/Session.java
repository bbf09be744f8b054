/*
 * Keeps the signed-in user's session as one shared instance and stores it as JSON in Android
 * shared preferences. getInstance creates the instance on first use. While its user token is
 * blank, getInstance reloads the copy saved under userSession in the userInfo file. persistent
 * writes the current state back to that same place. isLogin treats a non-blank token as signed in,
 * so the token must be set before persistent for a restored session to count as logged in.
 */
package com.zendenex.uniteapp.protocol;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;
import com.zendenex.BeeFramework.App;
import com.zendenex.uniteapp.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

public class Session {

    /**
     * Shared object returned by getInstance; it is replaced as a whole when a stored copy is
     * loaded.
     */
    private static Session instance;
    
    private String key;
    private String usertoken;
    private String sessionId;

    private String headImage;

    private String p;

    private boolean isTeacher;

    private String uname;
    private String uid;
    private String sid;
    private String name;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean getTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean flag) {
        isTeacher = flag;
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
     * This and the other one-word setters return the same object so calls can be chained, as in
     * session.key(a).uid(b).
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

	/**
	 * Serializes this whole object with fastjson and writes it synchronously through commit,
	 * overwriting any session saved earlier.
	 */
	public void persistent(){
		
        // Uses the same file name and key that getInstance reads, so the two must stay in step.
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
	    Editor editor = sharedPreferences.edit();
	    editor.putString("userSession", JSON.toJSONString(this));
	    editor.commit();
	    
	}

	public boolean isLogin(){
		return StringUtils.isNotBlank(this.getUsertoken());
	}

	public static Session getInstance(){
		if(instance==null){
			instance = new Session();
		}
        // While the token is blank, each call rereads the stored copy and, if one exists, replaces
        // the instance with it. Values set on an instance without a token are therefore dropped on
        // the next call.
        if(CommonUtils.isBlank(instance.getUsertoken())){
            SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
            String userSession = sharedPreferences.getString("userSession", "");
            if(!CommonUtils.isBlank(userSession)){
                instance = JSON.parseObject(userSession, Session.class);
            }
        }
		return instance;
	}

}
