/*
 * Shared base for the HTTP service classes. It holds the query object, the context and the
 * listener lists, plus validators that decide whether a response may reach listeners. Subclass
 * handlers first call a callback or jsonobjcallback check, which shows a toast or alert on failure
 * and returns false. Only on true do they dispatch through OnMessageResponse, onBaseRes or
 * OnFinalMessageResponse, and BaseService, itself a BizResponse, passes each of these to every
 * registered listener. The no-argument constructor leaves aq and mContext null, so requests and
 * toasts need the Context constructor.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.App;
import edu.lanmerex.bee.model.BeeQuery;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.model.BusinessResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyAlert;
import edu.lanmerex.uniteapp.common.ToastView;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class BaseService implements BizResponse {
    protected BeeQuery aq;
    protected Context mContext;
    protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
    public static final String KEY_TERMINAL = "terminal";
    public static final int VALUE_TERMINAL = 1;
    public static final String KEY_CHANNEL ="channel";
    public static final String VALUE_CHANNEL = "android";
    /**
     * Listeners called in registration order by the three dispatch methods.
     */
    protected ArrayList<BizResponse> bizResponseArrayList = new ArrayList<BizResponse>();
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    protected void saveCache() {
    }

    protected void cleanCache() {
    }

    public BaseService() {

    }

    public BaseService(Context mContext) {
        this.aq = new BeeQuery(mContext);
        this.mContext = mContext;
    }

    public void addResponseListener(BusinessResponse response) {
        // contains uses equals, so a listener added twice is stored once.
        if (!businessResponseArrayList.contains(response))
            businessResponseArrayList.add(response);
    }

    public void removeResponseListener(BusinessResponse response) {
        businessResponseArrayList.remove(response);
    }

    public void addBizResponseListener(BizResponse response) {
        if (!bizResponseArrayList.contains(response))
            bizResponseArrayList.add(response);
    }

    public void removeBizResponseListener(BizResponse response) {
        bizResponseArrayList.remove(response);
    }

    public boolean callback(String url, AppMessage ac, AjaxStatus status) {
        // The network status is checked before the body; status must not be null or this line
        // throws.
        if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
            ToastView toastView = new ToastView(mContext, "\u7f51\u7edc\u4e0d\u592a\u597d\u54e6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
            return false;
        }
        // A null message means the body was empty or did not parse; in dev builds the toast names
        // the failing URL and stays 3000 ms, otherwise a fixed generic toast is shown.
        if (ac == null) {
            if (App.getInstance().isDev()) {
                ToastView toastView = new ToastView(mContext, "\u63a5\u53e3\u51fa\u9519 -> " + url);
                toastView.setGravity(Gravity.CENTER, 0, 0);
                toastView.setDuration(3000);
                toastView.show();
            } else {
                ToastView toastView = new ToastView(mContext, "\u7f51\u7edc\u4e0d\u592a\u597d\u54e6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                toastView.setGravity(Gravity.CENTER, 0, 0);
                toastView.show();
            }
            return false;
        }
        try {
            // Type "error" means the server refused the request and its content is shown to the
            // user; any other type, including null, passes.
            if ("error".equals(ac.getType())) {
                MyToastView.toast(mContext, ac.getContent());
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Variant for responses that carry a boolean "state" and a "msg" field instead of an
     * AppMessage.
     */
    public boolean jsonobjcallback(String url, JSONObject object, AjaxStatus status) {
        if (object == null) {
            ToastView toastView = new ToastView(mContext, "\u7f51\u7edc\u4e0d\u592a\u597d\u54e6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
            return false;
        }
        try {
            // fastjson's getBoolean returns null for a missing key; unboxing that throws, and the
            // catch turns it into false with no message shown.
            if (!object.getBoolean("state")) {
                MyToastView.toast(mContext, object.getString("msg"));
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Same as jsonobjcallback, except the server's msg appears in a modal MyAlert instead of a
     * toast.
     */
    public boolean jsonobjcallbackalert(String url, JSONObject object, AjaxStatus status) {
        if (object == null) {
            ToastView toastView = new ToastView(mContext, "\u7f51\u7edc\u4e0d\u592a\u597d\u54e6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
            return false;
        }
        try {
            if (!object.getBoolean("state")) {
                MyAlert myAlert = new MyAlert(mContext, "\u63d0\u793a", object.getString("msg"));
                myAlert.show();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus status) {
        boolean state = true;
        // Stops at the first listener that returns false and skips the rest; the result is true
        // when every listener accepts, including when none are registered.
        for (BizResponse response : bizResponseArrayList) {
            state = response.OnMessageResponse(url, message, status);
            if (!state)
                return state;
        }
        return true;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus status, boolean state) {
        // Every listener gets the final call, whatever state says.
        for (BizResponse response : bizResponseArrayList) {
            response.OnFinalMessageResponse(url, message, status, state);
        }
    }

    @Override
    public void onBaseRes(String url, BaseRes baseRes) {
        for (BizResponse response : bizResponseArrayList) {
            response.onBaseRes(url, baseRes);
        }
    }

    /**
     * Same null and "error" checks as the AppMessage overload, with no status argument.
     */
    public boolean callback(String url, BaseRes baseRes) {
        if (baseRes == null) {
            if (App.getInstance().isDev()) {
                ToastView toastView = new ToastView(mContext, "\u63a5\u53e3\u51fa\u9519 -> " + url);
                toastView.setGravity(Gravity.CENTER, 0, 0);
                toastView.show();
            } else {
                ToastView toastView = new ToastView(mContext, "\u7f51\u7edc\u4e0d\u592a\u597d\u54e6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                toastView.setGravity(Gravity.CENTER, 0, 0);
                toastView.show();
            }
            return false;
        }
        try {
            if ("error".equals(baseRes.getType())) {
                MyToastView.toast(mContext, baseRes.getContent());
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 封装http的字符实体
     */
    public HttpEntity createHttpEntity(String json) {
        try {
            // Wraps the JSON string as a UTF-8 request body; returns null if the entity cannot be
            // built, so callers must check.
            return new StringEntity(json, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }
}
