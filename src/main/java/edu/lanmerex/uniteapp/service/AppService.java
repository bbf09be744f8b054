/*
 * Wraps the app-related server endpoints. Each public method builds a BeeCallback with a relative
 * URL and form parameters, always including the session's user token, then fires it through the
 * inherited query object. Most response handlers parse the body with fastjson and run it through
 * the inherited validation methods. On success they forward the result to registered BizResponse
 * listeners through OnMessageResponse or onBaseRes. Some methods also record shared static state:
 * the last market data, the last favourite list passed for saving, and a flag that a save
 * succeeded. Exceptions are printed and swallowed, so listeners hear of them only where
 * OnFinalMessageResponse runs in a finally block.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgMarketApp;
import edu.lanmerex.uniteapp.protocol.Session;

import java.util.ArrayList;
import java.util.List;

public class AppService extends BaseService {

    /**
     * Copy of the list last passed to saveMyApps, set before the request is sent, so it holds that
     * list even if the server rejects the save; static, so shared by every AppService instance.
     */
    public static List<LgApp> myFavApps;
    /**
     * Set to true only when a save passes validation; nothing in this class sets it back to false,
     * so code reading it has to clear it after reacting.
     */
    public static boolean isMyAppsChanged;
    /**
     * Data from the last successful preloadappdata response, replaced on each success; null until
     * the first one arrives.
     */
    public static LgMarketApp marketApp;

    public AppService(Context mContext) {
        super(mContext);
    }

    /**
     * 获取应用主页数据
     */
    public void appdata(boolean dialog) {
        // BaseService.callback shows its own toast and returns false on a network error, a null
        // message or an "error" type; listeners are notified only when it returns true.
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    AppMessage ac = JSON.parseObject(object, AppMessage.class);
                    if (AppService.this.callback(url, ac, status)) {
                        OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The terminal parameter is sent here and in getScanApp, but not by preloadappdata, which
        // calls the same endpoint.
        callback.url("/app/data.jhtm").type(String.class).param(KEY_TERMINAL, VALUE_TERMINAL).param("token", Session.getInstance().getUsertoken());
        // With dialog true, a progress dialog with the hold_on text is passed to the query through
        // progress before the request; false sends the request without one.
        if (dialog) {
            MyProgressDialog progressdialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
            aq.progress(progressdialog.mDialog).ajax(callback);
        } else {
            aq.ajax(callback);
        }
    }

    /**
     * 预加载应用数据
     */
    public void preloadappdata() {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    // The anonymous TypeReference subclass keeps the generic type, so fastjson
                    // builds the data field as an LgMarketApp rather than a generic map.
                    BaseRes baseRes = JSONObject.parseObject(object, new TypeReference<BaseRes<LgMarketApp>>() {
                    }.getType());
                    // This BaseRes overload checks only for null and an "error" type; it takes no
                    // status, so there is no separate network-error check.
                    if (AppService.this.callback(url, baseRes)) {
                        // Stored before listeners are notified, so a listener reading
                        // AppService.marketApp inside onBaseRes already sees the new value.
                        marketApp = (LgMarketApp) baseRes.getData();
                        onBaseRes(url, baseRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        callback.url("/app/data.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
        aq.ajax(callback);
    }

    /**
     * 获取应用快捷浏览栏数据
     */
    public void shortcut() {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    // Same TypeReference technique, here giving the data field the type
                    // List<LgApp>.
                    BaseRes baseRes = JSONObject.parseObject(object, new TypeReference<BaseRes<List<LgApp>>>() {
                    }.getType());
                    if (AppService.this.callback(url, baseRes)) {
                        onBaseRes(url, baseRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        callback.url("/app/shortcut.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
        aq.ajax(callback);
    }

    /**
     * 保存我的应用
     */
    public void saveMyApps(List<LgApp> list) {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    AppMessage ac = JSON.parseObject(object, AppMessage.class);
                    if (AppService.this.callback(url, ac, status)) {
                        isMyAppsChanged=true;
                        OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A new list is made, so later changes to the caller's list do not change myFavApps,
        // though both lists hold the same LgApp objects.
        myFavApps=new ArrayList<>();
        myFavApps.addAll(list);
        StringBuffer sb = new StringBuffer();
        // Builds a comma-separated id string with a trailing comma, for example ids 3 and 7 give
        // "3,7,"; an empty list sends an empty string.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getId());
            sb.append(",");
        }
        callback.url("/app/savemyapps.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken()).param("myapps", sb.toString());
        MyProgressDialog progressdialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(progressdialog.mDialog).ajax(callback);
    }

    /**
     * 根据id和sn获取应用信息
     */
    public void getOpenAppInfo(String id, String sn) {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // state turns false only if parsing or listener dispatch throws; a response that
                // fails validation still reports true to OnFinalMessageResponse.
                boolean state = true;
                AppMessage ac = null;
                try {
                    ac = JSON.parseObject(object, AppMessage.class);
                    if (AppService.this.callback(url, ac, status)) {
                        OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    state = false;
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so listeners always get a final call, with ac still null if
                    // the body did not parse.
                    OnFinalMessageResponse(url, ac, status, state);
                }
            }
        };
        callback.url("/app/getopenappinfo.jhtm").type(String.class).param("id", id).param("sn", sn).param("token", Session.getInstance().getUsertoken());
        MyProgressDialog progressdialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(progressdialog.mDialog).ajax(callback);
    }

    /**
     * 根据扫码获取应用
     */
    public void getScanApp(String scanurl, BeeCallback<String> callback) {
        // The caller supplies and handles the callback; this method only adds the URL, parameters
        // and progress dialog.
        callback.url("/app/scan.jhtm").type(String.class).param("scanUrl", scanurl).param("token", Session.getInstance().getUsertoken()).param(KEY_TERMINAL, VALUE_TERMINAL);
        MyProgressDialog progressdialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(progressdialog.mDialog).ajax(callback);
    }

    /**
     * 上报离开应用的时间
     */
    public void reportAppLeaveTime(String appId) {
        // Send and forget: the response body and status are ignored.
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
            }
        };
        callback.url("/app/reportappleavetime.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken()).param("appId", appId);
        aq.ajax(callback);
    }

    /**
     * 根据appId获取应用简介信息
     */
    public void getAppIntro(String appId) {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                boolean state = true;
                AppMessage ac = null;
                try {
                    ac = JSON.parseObject(object, AppMessage.class);
                    if (AppService.this.callback(url, ac, status)) {
                        OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    state = false;
                    e.printStackTrace();
                } finally {
                    OnFinalMessageResponse(url, ac, status, state);
                }
            }
        };
        callback.url("/app/intro.jhtm").type(String.class).param("appId", appId).param("token", Session.getInstance().getUsertoken());
        MyProgressDialog progressdialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(progressdialog.mDialog).ajax(callback);
    }

    /**
     * 上报应用或广告的使用操作
     */
    public void operate(String appId,String advId){
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    // Only logs a fixed marker; the response is neither parsed nor forwarded.
                    Log.d("AppService", "callback: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        callback.url("/appuse/operate.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
        // A null id is left out rather than sent empty, so either parameter, or both, may be
        // omitted.
        if(appId!=null)
            callback.param("appId",appId);
        if(advId!=null)
            callback.param("advId",advId);
        aq.ajax(callback);
    }
}
