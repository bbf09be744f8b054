/*
 * Fetches basic data: app serial numbers, and startup settings written into static AppStartupInfo
 * fields that other code reads. Handlers parse with fastjson, check the response, store the
 * results, then notify listeners. Where OnFinalMessageResponse sits in a finally block, listeners
 * get that final call for each response, even when parsing fails. The constructor opens the
 * private "userInfo" preferences file.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.AppStartupInfo;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.bean.AppSns;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class BasicDataService extends BaseService {

    private SharedPreferences shared,sharedAppSn;

    private SharedPreferences.Editor editor;

    public BasicDataService(Context context) {
        super(context);
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    /***
     * 获取应用sn数据并保存
     **/
    public void getAppsns() {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    // This handler skips BaseService validation: a null body or a type other than
                    // "success" is dropped with no toast.
                    if (object != null) {
                        JSONObject obj = JSONObject.parseObject(object);
                        if ("success".equals(obj.getString("type"))) {
                            AppSns appSns = JSONObject.parseObject(obj.getString("data"), AppSns.class);
                            AppSns.saveAppSns(appSns);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always reports state false and a null message, so listeners learn that the
                    // request finished but not whether the save happened.
                    OnFinalMessageResponse(url, null, status, false);
                }
            }
        };
        callback.url("/basicdata/appsns.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
        aq.ajax(callback);
    }
    /**
     * 拉取所有的系统码表数据
     */
    public void cacheAllSysCode() {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // state becomes true only if validation passes and every listener accepts in
                // OnMessageResponse.
                boolean state = false;
                AppMessage ac = null;
                try {
                    ac = JSON.parseObject(object, AppMessage.class);
                    if (BasicDataService.this.callback(url, ac, status)) {
                        state = OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    OnFinalMessageResponse(url, ac, status, state);
                }
            }
        };
    }

    /**
     * 获取启动数据
     */
    public void getStartupData() {
        BeeCallback<String> callback = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // Same rule as above: false unless validation passes and every listener accepts.
                boolean state = false;
                AppMessage ac = null;
                try {
                    ac = JSON.parseObject(object, AppMessage.class);
                    if (BasicDataService.this.callback(url, ac, status)) {
                        // If any of these reads throws, fields assigned before it keep their new
                        // values, the rest and the listener dispatch are skipped, and state stays
                        // false.
                        AppStartupInfo.SCHOOLNETCHECKURL = ac.getDataAsObject().getString("schoolnetcheckurl");
                        // fastjson's getIntValue and getBooleanValue give 0 and false for a
                        // missing key, while getString gives null, so the two URL fields can be
                        // overwritten with null.
                        AppStartupInfo.myMsgType=ac.getDataAsObject().getIntValue("myMsgType");
                        AppStartupInfo.oneFlow=ac.getDataAsObject().getBooleanValue("oneFlow");
                        AppStartupInfo.oneFlowUrl=ac.getDataAsObject().getString("oneFlowUrl");
                        String vpn=  ac.getDataAsObject().getString("vpn");
                        // A blank vpn keeps the previous value, unlike the other fields, which are
                        // always overwritten.
                        if (!CommonUtils.isBlank(vpn)){
                            AppStartupInfo.vpn=vpn;
                        }
                        state = OnMessageResponse(url, ac, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    OnFinalMessageResponse(url, ac, status, state);
                }
            }
        };
        // No token is sent here, unlike the other requests in these services.
        callback.url("/basicdata/getstartupdata.jhtm").type(String.class).param("1", "1");
        aq.ajax(callback);
    }
}
