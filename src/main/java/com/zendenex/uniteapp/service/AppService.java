/*
 * Issues app-related requests: loading and caching app data, saving the user's chosen apps,
 * fetching open-app details and intros, and reporting leave time and use. Each request carries the
 * session token and parses the reply into an AppMessage. Handled replies go through the inherited
 * callback check before OnMessageResponse. Three static fields hold state shared across instances:
 * the last saved app list, a flag raised when a save succeeds, and app data cached by
 * preloadappdata. The two reporting calls use empty callbacks, so their replies are ignored.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

import edu.lanmerex.uniteapp.R;

public class AppService extends BaseService {

    /**
     * Copy of the list most recently passed to saveMyApps. It is set before the request is sent,
     * so it holds the new list even if the save then fails.
     */
    public static JSONArray myApps = null;
    /**
     * Set to true only after the server's reply passes the callback check; nothing in this class
     * sets it back.
     */
    public static boolean isMyAppsChanged = false;
    /**
     * Filled by preloadappdata with the reply's data object. It stays null until a reply parses
     * and keeps its old value if parsing throws.
     */
    public static JSONObject appDataCache = null;

    public AppService(Context contextIn) {
        super(contextIn);
    }

    /**
     * showprogress chooses between a hold-on dialog and a silent request; the query sends
     * terminal=1 together with the token.
     */
    public void appdata(final boolean showprogress) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {
                try {
                    // Parse
                    AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
                    if (AppService.this.callback(url, appMessage, status)) {
                        OnMessageResponse(url, appMessage, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        cb.url("/app/data.jhtm").type(String.class)
                .param("terminal", 1)
                .param("token", Session.getInstance().getUsertoken());

        if (showprogress) {
            MyProgressDialog pd = new MyProgressDialog(mContext,
                    mContext.getResources().getString(R.string.hold_on));

            aq.progress(pd.mDialog).ajax(cb);
        } else {
            aq.ajax(cb);
        }

    }

    /**
     * Calls the same endpoint as appdata but without the terminal parameter. It skips the callback
     * check and OnMessageResponse, and only stores the data object in appDataCache when a message
     * was parsed.
     */
    public void preloadappdata() {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {
                try {
                    // Parse
                    AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
                    if (appMessage != null) {
                        appDataCache = appMessage.getDataAsObject();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        cb.url("/app/data.jhtm").type(String.class).param(
                "token",
                Session.getInstance().getUsertoken());

        aq.ajax(cb);
    }

    public void saveMyApps(final JSONArray myapps) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {
                try {
                    // Parse
                    AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
                    if (AppService.this.callback(url, appMessage, status)) {
                        isMyAppsChanged = true;
                        OnMessageResponse(url, appMessage, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        // Stores a clone rather than the caller's array, so adding or removing entries in the
        // caller's array afterwards leaves myApps unchanged.
        myApps = (JSONArray) myapps.clone();
        StringBuffer sbApps = new StringBuffer();
        JSONObject appObj = null;
        // Builds the id list with a comma after every id, so ids 3 and 7 give "3,7,"; an empty
        // array sends an empty string.
        for (int i = 0; i < myapps.size(); i++) {
            appObj = myapps.getJSONObject(i);
            sbApps.append(appObj.getString("id"));
            sbApps.append(",");
        }

        cb.url("/app/savemyapps.jhtm").type(String.class)
                .param("token",
                        Session.getInstance().getUsertoken())
                .param("myapps", sbApps.toString());

        MyProgressDialog pd = new MyProgressDialog(mContext,
                mContext.getResources().getString(R.string.hold_on));

        aq.progress(pd.mDialog).ajax(cb);
    }

    public void getOpenAppInfo(final String appId, String sn) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {
                AppMessage appMessage = null;
                // Starts true and becomes false only when parsing or handling throws;
                // OnFinalMessageResponse runs either way.
                boolean m_r = true;

                try {

                    // Parse
                    appMessage = JSON.parseObject(json,
                            AppMessage.class);

                    if (AppService.this.callback(url, appMessage, status)) {
                        OnMessageResponse(url, appMessage, status);
                    }

                } catch (Exception e) {
                    m_r = false;
                    e.printStackTrace();
                } finally {
                    OnFinalMessageResponse(url, appMessage, status, m_r);
                }
            }

        };

        // sn is sent unchanged next to the app id.
        cb.url("/app/getopenappinfo.jhtm").type(String.class)
                .param("id", appId)
                .param("sn", sn)
                .param("token", Session.getInstance().getUsertoken());

        MyProgressDialog pd = new MyProgressDialog(mContext,
                mContext.getResources().getString(R.string.hold_on));

        aq.progress(pd.mDialog).ajax(cb);
    }

    public void reportAppLeaveTime(final String appId) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            // Left empty, so the reply and any error are ignored.
            public void callback(String url, String json, AjaxStatus status) {

            }

        };

        cb.url("/app/reportappleavetime.jhtm").type(String.class)
                .param("token",
                        Session.getInstance().getUsertoken())
                .param("appId", appId);

        aq.ajax(cb);
    }

    /**
     * Follows the same parse, check and final-notification flow as getOpenAppInfo, but for the
     * intro endpoint.
     */
    public void getAppIntro(final String appId) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {
                AppMessage appMessage = null;
                boolean m_r = true;

                try {

                    // Parse
                    appMessage = JSON.parseObject(json,
                            AppMessage.class);

                    if (AppService.this.callback(url, appMessage, status)) {
                        OnMessageResponse(url, appMessage, status);
                    }

                } catch (Exception e) {
                    m_r = false;
                    e.printStackTrace();
                } finally {
                    OnFinalMessageResponse(url, appMessage, status, m_r);
                }
            }

        };

        cb.url("/app/intro.jhtm").type(String.class)
                .param("appId", appId)
                .param("token", Session.getInstance().getUsertoken());

        MyProgressDialog pd = new MyProgressDialog(mContext,
                mContext.getResources().getString(R.string.hold_on));

        aq.progress(pd.mDialog).ajax(cb);
    }

    /**
     * Fire-and-forget report of app use, sent without a progress dialog; like reportAppLeaveTime,
     * it ignores the reply.
     */
    public void operate(final String appId) {

        AjaxCallback<String> cb = new BeeCallback<String>() {

            public void callback(String url, String json, AjaxStatus status) {

            }

        };

        cb.url("/appuse/operate.jhtm").type(String.class)
                .param("token",
                        Session.getInstance().getUsertoken())
                .param("appId", appId);

        aq.ajax(cb);
    }
}
