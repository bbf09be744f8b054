/*
 * Bridges a page in a WebView to native Android features. The page either calls an
 * @JavascriptInterface method directly or sends a JSON request to callAppMethod, which uses
 * reflection to run a matching testN or methodN handler; replies go back by running global page
 * functions such as appCallback, scanCodeResult or gdGetLocationCallback on the UI thread. The
 * host activity must be a WebViewActivity, because many paths cast it and read or set its
 * jsVersion. jsVersion decides whether location results use the older gdGetLocationCallback form
 * (1) or appCallback with code 10004 (2). Location is polled by a countdown timer over a location
 * utility singleton, and Bluetooth thermometer events arrive through the
 * IBluetoothOperationCallback methods and are forwarded as code 10007 results.
 */
package edu.lanmerex.gdmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenridex.ble.BTManager;
import com.zenridex.ble.IBluetoothOperationCallback;

import edu.lanmerex.bee.activity.WebViewActivity;
import edu.lanmerex.component.album.LzAlbumActivity;
import edu.lanmerex.component.album.LzMediaData;
import edu.lanmerex.component.camera.CameraActivity;
import edu.lanmerex.component.camera.CameraTool;
import edu.lanmerex.component.js.JSAppInfo;
import edu.lanmerex.component.js.JSBluetoothParams;
import edu.lanmerex.component.js.JSBluetoothResult;
import edu.lanmerex.component.js.JSBrightnessParams;
import edu.lanmerex.component.js.JSCallback;
import edu.lanmerex.component.js.JSCameraParams;
import edu.lanmerex.component.js.JSDevice;
import edu.lanmerex.component.js.JSGDLocation;
import edu.lanmerex.component.js.JSImageSelectResult;
import edu.lanmerex.component.js.JSImageSelector;
import edu.lanmerex.component.js.JSMustTask;
import edu.lanmerex.component.js.JSNativeAppParams;
import edu.lanmerex.component.js.JSNativeMethod;
import edu.lanmerex.component.tool.PermissionTool;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.IOSAlert;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.util.AESUtils;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.DateUtils;
import edu.lanmerex.uniteapp.util.GpsUtil;
import edu.lanmerex.uniteapp.util.LzLocationUtil;
import edu.lanmerex.uniteapp.util.PhoneUtils;
import edu.lanmerex.uniteapp.util.ScanUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Registered as the Bluetooth operation callback by btInit, so the device events below run against
 * this instance's activity and WebView.
 */
public class LzJsCallAndroidFunc implements IBluetoothOperationCallback {
    /**
     * Request codes 101 and 102 match the string codes "101" and "102" that openAppCamera accepts
     * from the page.
     */
    public static final int request_code_scan = 101;//扫码
    public static final int request_code_camera = 102;//相机

    /**
     * Request codes for the JSON-dispatched paths: method10005 uses 1001 for scanning and 1002 for
     * photo or video, and openSetting uses 1003.
     */
    public static final int request_code_v2_scan = 1001; //V2 扫码二值化
    public static final int request_code_v2_record = 1002; //V2 实况拍照
    public static final int request_code_brightness = 1003; //亮度调节返回


    /**
     * Set only by the two-argument constructor. Every method that replies to the page dereferences
     * it, so the one-argument constructor only suits calls that never send script.
     */
    private WebView webView;
    private Activity activity;
    /**
     * Holds the code from the last openAppCamera call made with "102", and is echoed back as the
     * first argument of appCameraCallback. It is null until such a call.
     */
    private String cameraCode;

    //上一次蓝牙测温结果，用于判断重复数据
    private String bluetoothDate;
    /**
     * Together with bluetoothDate and bluetoothTemperature, this holds the last accepted
     * thermometer reading, so that an identical repeat can be rejected.
     */
    private String bluetoothQrCode;
    private float bluetoothTemperature;

    /**
     * Total location wait in seconds. leftSec below tracks the whole seconds still remaining as of
     * the latest tick.
     */
    private int timeCount = 30;
    private long leftSec = 30;

    /**
     * Runs for 30000 ms and ticks every 1000 ms. Each tick polls the location utility's latest
     * fix, and the first success or error reports once and then calls destroyLocation, which
     * cancels the timer so no further report is sent.
     */
    CountDownTimer timer = new CountDownTimer(timeCount * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 29400 ms remaining gives 29.
            leftSec = millisUntilFinished / 1000;
            AMapLocation location = LzLocationUtil.getInstance().getLocation();
            // A null location means no fix has arrived yet. Error code 0 is reported as a success
            // and a positive code as a failure; any other case waits for the next tick.
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    // jsVersion 2 is set by method10004 and sends a JSON callback through
                    // appCallback. Version 1 is set by checkLocation and uses the positional
                    // gdGetLocationCallback.
                    if (((WebViewActivity) activity).jsVersion == 2) {
                        JSGDLocation jsgdLocation = new JSGDLocation(location.getLatitude(), location.getLongitude(),
                                location.getCountry(), location.getProvince(), location.getCity(), location.getCityCode(),
                                location.getAdCode(), location.getDistrict(), location.getAddress());
                        sendLocSuccess(jsgdLocation);
                    } else {
                        sendLocationToH5("success", location.getLatitude(), location.getLongitude(), location);
                    }
                    // Stops both the location utility and this timer, so later ticks cannot send a
                    // second result.
                    destroyLocation();
                } else if (location.getErrorCode() > 0) {
                    if (((WebViewActivity) activity).jsVersion == 2) {
                        sendLocFail("定位失败");
                    } else {
                        sendLocationToH5("error", 0, 0, null);
                    }
                    destroyLocation();
                }
            }
        }

        @Override
        public void onFinish() {
            // Reports a timeout only if the most recent tick left less than one whole second. The
            // result goes out in the same form as the tick path, chosen by jsVersion.
            if (leftSec < 1) {
                if (((WebViewActivity) activity).jsVersion == 2) {
                    sendLocFail("定位超时");
                } else {
                    sendLocationToH5("error", 0, 0, null);
                }
                destroyLocation();
            }
        }
    };

    /**
     * Non-cancelable prompt for when permissions are missing. Cancel steps the WebView back
     * through its history if it can; the positive button opens this app's system settings page.
     */
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 返回上一页
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // canGoBack is checked first, so on the first page cancel only closes the dialog.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Back and outside touches are ignored, so the user must pick one of the two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        // The "package:" URI targets this app's own details screen, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }


    public LzJsCallAndroidFunc(Activity activity) {
        this.activity = activity;
    }

    /**
     * Use this constructor whenever results must reach the page, since it supplies the WebView
     * that all senders use.
     */
    public LzJsCallAndroidFunc(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Request code used when the system location source settings screen is opened from any of the
     * three location-service alerts.
     */
    public static final int settings_location = 991;


// 检测定位权限


    public void checkLocation() {
        ((WebViewActivity) activity).jsVersion = 1;
        //检测地理位置
        if (Build.VERSION.SDK_INT >= 23) { //Android6.0动态权限
            //定位服务未开启
            if (!GpsUtil.isOPen(activity)) {
                // Location services are off. The alert has only an "open" button, and location is
                // not started here; the outcome returns through startActivityForResult with
                // settings_location.
                new IOSAlert(activity).builder()
                        .setMsg("需要使用位置信息")
                        .setCancelable(false)
                        .setPositiveButton("打开", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent1, settings_location);
                            }
                        }).show();
            } else {
                // On API 23 and above, any denied location permission is requested with code 990
                // instead of starting location. Location starts only when the list is null or
                // empty.
                List<String> deniedList = PermissionTool.findDeniedPermissions(activity, PermissionTool.need_location);
                if (null != deniedList && deniedList.size() > 0) {
                    PermissionTool.showPermissionRequest(activity, PERMISSON_REQUESTCODE_LOCATION, deniedList);
                } else {
                    //已经授权完，
                    startLocation();
                }
            }
        } else {//非Android6.0机器
            // Before API 23, permissions are granted at install time, so location starts directly.
            startLocation();
        }
    }

    /**
     * Request code for runtime location permission requests from checkLocation and startLocation2.
     */
    public static final int PERMISSON_REQUESTCODE_LOCATION = 990;


    //定位检测
    public void startLocation2() {
        //检测地理位置
        if (Build.VERSION.SDK_INT >= 23) { //Android6.0动态权限
            //定位服务未开启
            if (!GpsUtil.isOPen(activity)) {
                // Same checks as checkLocation, but jsVersion is left as method10004 set it (2),
                // so results go through appCallback with code 10004.
                new IOSAlert(activity).builder()
                        .setMsg("需要使用位置信息")
                        .setCancelable(false)
                        .setPositiveButton("打开", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent1, settings_location);
                            }
                        }).show();
            } else {

                // A denied permission stops the flow here and starts nothing, just as in
                // checkLocation.
                List<String> deniedList = PermissionTool.findDeniedPermissions(activity, PermissionTool.need_location);
                if (null != deniedList && deniedList.size() > 0) {
                    PermissionTool.showPermissionRequest(activity, PERMISSON_REQUESTCODE_LOCATION, deniedList);
                } else {
                    //已经授权完，
                    startLocation();
                }
            }
        } else {//非Android6.0机器
            startLocation();
        }
    }

    //初始化定位
    public void startLocation() {
        // The utility must start before the timer, because each tick reads its last location;
        // results are only sent by the timer's ticks.
        LzLocationUtil.getInstance().startLocation(activity);
        timer.start();
    }

    /**
     * Called by the timer after it reports, and usable to stop a pending request early; cancelling
     * the timer also prevents the onFinish timeout.
     */
    public void destroyLocation() {
        LzLocationUtil.getInstance().stopLocation();
        timer.cancel();
    }

    /**
     * Page entry point that runs the same action as the native left navigation button.
     */
    @android.webkit.JavascriptInterface
    public void goBack() {
        ((WebViewActivity) activity).clickOnNavLeft();
    }

    /**
     * Page entry point that opens the activity's action sheet.
     */
    @android.webkit.JavascriptInterface
    public void openActionSheet() {
        ((WebViewActivity) activity).showActionSheet();
    }


    /**
     * Returns nothing to the caller; the height is pushed asynchronously through
     * statusBarHeightFromApp.
     */
    @android.webkit.JavascriptInterface
    public void getStatusBarHeight() {
        //获取状态栏高度发送给H5
        sendStatusBarHeightToH5();
    }


    public void sendStatusBarHeightToH5() {
        // Measured before posting, so only the final int is captured by the runnable.
        final int statusBarHeight = PhoneUtils.getStatusBarHeight(activity);
        // Bridge methods run on a WebView background thread, while WebView calls must run on the
        // UI thread, so every sender posts its script this way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SDK_INT above 18 means API 19 (Android 4.4) or later, where evaluateJavascript
                // exists. Older versions run the same script as a javascript: URL.
                if (Build.VERSION.SDK_INT > 18) {
                    //4.4及以上版本使用加载js
                    webView.evaluateJavascript("javascript:statusBarHeightFromApp('"+statusBarHeight+"')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView.loadUrl("javascript:statusBarHeightFromApp('"+statusBarHeight+"')");
                }
            }
        });
    }

    /**
     * 地图定位 SDK版授权地理位置信息给H5页面
     * 通过 webview 调用 js
     * H5 接口： gdGetLocationCallback
     * H5 参数： status: success/error , latitude: 纬度 , longitude: 经度 ,country:国家 ,province: 省 ,city: 市 , district:区, citycode: 城市代码, adcode: 行政编号, address: 地址
     * latitude，longitude经纬度必有，部分地址详情可选
     */
    public void sendLocationToH5(String status, double latitude, double longitude, AMapLocation location) {
        // Builds one call with quoted arguments. For a success at latitude 30.5 and longitude
        // 120.1, it starts gdGetLocationCallback('success','30.5','120.1' and then adds seven
        // address strings. With a null location only three arguments are sent, for example
        // 'error','0.0','0.0'.
        StringBuilder sb = new StringBuilder("javascript:gdGetLocationCallback('");
        sb.append(status).append("'");
        sb.append(",'").append(latitude).append("','").append(longitude).append("'");
        if (location != null) {
            String country = location.getCountry(), province = location.getProvince(), city = location.getCity(), citycode = location.getCityCode(),
                    adcode = location.getAdCode(), district = location.getDistrict(), address = location.getAddress();
            // Null address parts become empty strings so the page receives '' rather than the text
            // null. escapeJs keeps quotes or newlines in place names from ending the literal
            // early.
            if (country == null) country = "";
            sb.append(",'").append(escapeJs(country)).append("'");
            if (province == null) province = "";
            sb.append(",'").append(escapeJs(province)).append("'");
            if (city == null) city = "";
            sb.append(",'").append(escapeJs(city)).append("'");
            if (district == null) district = "";
            sb.append(",'").append(escapeJs(district)).append("'");
            if (citycode == null) citycode = "";
            sb.append(",'").append(escapeJs(citycode)).append("'");
            if (adcode == null) adcode = "";
            sb.append(",'").append(escapeJs(adcode)).append("'");
            if (address == null) address = "";
            sb.append(",'").append(escapeJs(address)).append("'");
        }
        sb.append(")");

        final String url = sb.toString();

        // Unlike the other senders, this one always uses loadUrl, whatever the API level.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);

            }
        });
    }

    /**
     * Calls the page's parameterless showMsg and ignores its return value.
     */
    public void testCallJs() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 18) {
                    //4.4及以上版本使用加载js
                    webView.evaluateJavascript("javascript:showMsg()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    webView.loadUrl("javascript:showMsg()");
                }
            }
        });
    }


    @JavascriptInterface
    public void openAppCamera(String code) {
        // Only "101" and "102" do anything; any other code is silently ignored. A scan request
        // does not set cameraCode.
        if ("101".equals(code)) {
            //启动到扫码
            scan(request_code_scan);
        } else if ("102".equals(code)) {
            cameraCode = code;
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, a denied camera permission is requested with code 102
                // instead of opening the camera.
                List<String> deniedList = PermissionTool.findDeniedPermissions(activity, PermissionTool.need_camera);//相机权限
                if (null != deniedList && deniedList.size() > 0) {
                    PermissionTool.showPermissionRequest(activity, request_code_camera, deniedList);
                } else {
                    ClickUtils.startActivity(activity, CameraActivity.class, request_code_camera);
                }
            } else {
                //监测
                if (cameraCanOpen()) {
                    ClickUtils.startActivity(activity, CameraActivity.class, request_code_camera);
                } else {
                    MyToastView.toast(activity, "权少相机权限");
                }
            }
        }
    }

    /**
     * Sends the numeric status and the escaped message as two quoted strings to the page's
     * scanCodeResult.
     */
    public void scanCodeResult(final int status, final String resultMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 18) {
                    //4.4及以上版本使用加载js
                    webView.evaluateJavascript("javascript:scanCodeResult('" + status + "','" + escapeJs(resultMsg) + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    webView.loadUrl("javascript:scanCodeResult('" + status + "','" + escapeJs(resultMsg) + "')");
                }
            }
        });
    }

    /**
     * Sends cameraCode, message, MIME type and base64 data to appCameraCallback. cameraCode comes
     * from the last openAppCamera("102") call.
     */
    public void cameraCallback(final String resultMsg, final String mimeType, final String base64Str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 18) {
                    //4.4及以上版本使用加载js
                    webView.evaluateJavascript("javascript:appCameraCallback('" + cameraCode + "','" + resultMsg + "','" + mimeType + "','" + base64Str + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    webView.loadUrl("javascript:appCameraCallback('" + cameraCode + "','" + resultMsg + "','" + mimeType + "','" + base64Str + "')");
                }
            }
        });
    }

    /*********************************************************************************************/
    /*******************                   JS CALL JAVA                    ***********************/
    /*********************************************************************************************/
    @android.webkit.JavascriptInterface
    public void callAppMethod(String strData) {
        // Request codes 0 and below 10000 are routed differently. A missing code parses to the int
        // default 0 and is rejected as having no method number.
        JSNativeMethod jsNative = JSONObject.parseObject(strData, JSNativeMethod.class);
        if (jsNative.getCode() == 0) {
            //参数有误
            sendResult2Js(JSCallback.fail("请输入方法编号"));
            return;
        }
        try {
            String methodName = jsNative.getMethodName();
            // Codes below 10000 ignore the given name and map to testN, so code 2 runs test2.
            // Codes from 10000 up use the page-supplied methodName, such as "method10004".
            if (jsNative.getCode() < 10000) {
                methodName = "test" + jsNative.getCode();
            }
            // getDeclaredMethod searches only this class for a method taking one JSNativeMethod,
            // and the handler then runs on the bridge thread. An exception thrown inside the
            // handler arrives wrapped as InvocationTargetException.
            getClass().getDeclaredMethod(methodName, JSNativeMethod.class).invoke(this, jsNative);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            //没有方法
            sendResult2Js(JSCallback.fail(jsNative.getCode(), "编号为" + jsNative.getCode() + "的原生方法不存在!"));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            //访问异常
            sendResult2Js(JSCallback.fail(jsNative.getCode(), "编号为" + jsNative.getCode() + "的原生方法访问失败!"));
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            //执行失败
            sendResult2Js(JSCallback.fail(jsNative.getCode(), "编号为" + jsNative.getCode() + "的原生方法调用失败!"));
        }

    }

    /**
     * Common reply for invalid or missing parameters, tagged with the caller's code so the page
     * can match it.
     */
    public void jsParamsError(int code) {
        //参数错误
        sendResult2Js(JSCallback.fail(code, "编号为" + code + "的原生方法参数错误"));
    }

    //权限不足
    public void permissionError(int code, String msg) {
        //执行失败
        sendResult2Js(JSCallback.fail(code, msg));
    }

    //转义后放入js单引号字符串
    private static String escapeJs(String source) {
        // Null passes through, and string concatenation then writes it as the text null.
        if (source == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added after them are not doubled again. For
        // example, it's becomes it\'s and a\b becomes a\\b.
        return source.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public void sendResult2Js(final JSCallback jsCallback) {
        // The JSCallback is serialized to JSON and escaped, then passed as one single-quoted
        // string, so appCallback receives a JSON string to parse.
        final String js = "javascript:appCallback('" + escapeJs(JSONObject.toJSONString(jsCallback)) + "')";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 18) {
                    // The progress dialog is dismissed once the script has run; the loadUrl path
                    // before API 19 leaves it as it is.
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (((WebViewActivity) activity).myProgressDialog != null)
                                ((WebViewActivity) activity).myProgressDialog.dismiss();
                        }
                    });
                } else {
                    webView.loadUrl(js);
                }
            }
        });
    }


    /**
     * Code 1 through callAppMethod: closes the hosting activity without replying.
     */
    public void test1(JSNativeMethod jsNativeMethod) {
        activity.finish();
    }

    /**
     * Code 2: parses the parameters and then always answers with a parameter error, exercising
     * that reply path.
     */
    public void test2(JSNativeMethod jsNativeMethod) {
        JSCameraParams jsParams = JSONObject.parseObject(jsNativeMethod.getParams(), JSCameraParams.class);
        //编号测试参数
        jsParamsError(jsNativeMethod.getCode());
    }

    //左导航
    public void method10001(JSNativeMethod jsNativeMethod) {
        ((WebViewActivity) activity).clickOnNavLeft();
    }

    //PopView
    public void method10002(JSNativeMethod jsNativeMethod) {
        ((WebViewActivity) activity).showActionSheet();
    }

    //设备信息
    public void method10003(JSNativeMethod jsNativeMethod) {
        // Collects device information and replies with it under the same code the page sent.
        JSDevice jsDevice = JSDevice.build(activity);
        sendResult2Js(JSCallback.success(jsNativeMethod.getCode(), jsDevice));
    }


    //定位
    public void sendLocFail(String msg) {
        // Location replies use the fixed code 10004 because they are sent from the timer, which
        // has no request object.
        sendResult2Js(JSCallback.fail(10004, msg));
    }

    public void sendLocSuccess(JSGDLocation jsgdLocation) {
        sendResult2Js(JSCallback.success(10004, jsgdLocation));
    }

    /**
     * Setting jsVersion to 2 before starting makes the timer reply through sendLocSuccess or
     * sendLocFail.
     */
    public void method10004(JSNativeMethod jsNativeMethod) {
        ((WebViewActivity) activity).jsVersion = 2;
        startLocation2();
    }

    /**
     * 判断相机是否被占用
     *
     * @return 相机能否打开
     */
    public boolean cameraCanOpen() {
        // Opens the default camera and round-trips its parameters, so a camera that is busy or
        // blocked throws here. Camera.open returns null when there is no back camera, and the
        // resulting exception also yields false.
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters cameraParams = camera.getParameters();
            camera.setParameters(cameraParams);
            camera.release();
            return true;
        } catch (Exception e) {
            // The camera is released on both paths so that this probe does not keep it open for
            // the activity that is launched next.
            if (camera != null) {
                camera.release();
            }
            return false;
        }
    }

    //扫码
    public void method10005(JSNativeMethod jsNativeMethod) {
        JSCameraParams jsParams = JSONObject.parseObject(jsNativeMethod.getParams(), JSCameraParams.class);
        if (jsParams.getToDo() == 0) {
            //参数错误
            jsParamsError(jsNativeMethod.getCode());
            return;
        }
        Log.i("jsCall", ">>>>>>>>>>>>>>> 相机权限监测 <<<<<<<<<<<<<<<");
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> deniedList = PermissionTool.findDeniedPermissions(activity, PermissionTool.need_camera);//相机权限
            if (null != deniedList && deniedList.size() > 0) {
                // Denied permissions are requested with code 9992, and the page gets no reply at
                // this point.
                PermissionTool.showPermissionRequest(activity, 9992, deniedList);
            } else {
                if (jsParams.getToDo() == 1) {
                    //扫码
                    scan(request_code_v2_scan);
                } else if (jsParams.getToDo() == 2) {
                    //拍照录视频
                    takePhotoAndRecord();
                }
            }
        } else {
            //监测
            if (cameraCanOpen()) {
                if (jsParams.getToDo() == 1) {
                    //扫码
                    scan(request_code_v2_scan);
                } else if (jsParams.getToDo() == 2) {
                    //拍照
                    takePhotoAndRecord();
                }
            } else {
                // Before API 23, a camera that fails the probe is reported to the page as a
                // failure under code 10005.
                permissionError(jsNativeMethod.getCode(), "权少相机权限...");
            }
        }
    }


    //调用相册请求码
    public static final int code_activity_select_img = 1101;

    //扫码
    public void scan(int code) {
        // The request code chooses the reply path: 101 for the openAppCamera flow and 1001 for
        // method10005.
        ScanUtils.startScan(activity, code);
    }

    //拍照
    public void takePhotoAndRecord() {
        // Uses request_code_v2_record, so this camera result belongs to the code 10005 flow rather
        // than to cameraCallback's openAppCamera flow.
        ClickUtils.startActivity(activity, CameraActivity.class, request_code_v2_record);
    }

    //第三方
    public void method10006(JSNativeMethod jsNativeMethod) {
        // Requires a name and either a package (bundle) or a URL scheme. When both are given, the
        // package wins and the scheme is never tried.
        JSNativeAppParams jsParams = JSONObject.parseObject(jsNativeMethod.getParams(), JSNativeAppParams.class);
        if (jsParams.getName() != null && (jsParams.getScheme() != null || jsParams.getBundle() != null)) {
            if (jsParams.getBundle() != null) {
                //传包名
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(jsParams.getBundle());
                if (intent != null) {
                    // Starts the other app in its own task rather than on top of this activity's
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    String toastText = "手机还没有安装该应用哦！";
                    // Name is never null here because of the outer check, so the toast always
                    // names the app.
                    if (jsParams.getName() != null)
                        toastText = "手机还没有安装 " + jsParams.getName();

                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
                }
            } else if (jsParams.getScheme() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(jsParams.getScheme()));
                // 获得所有能和Uri参数对应的activity
                List<ResolveInfo> resolveLists = activity.getPackageManager().queryIntentActivities(intent, 0);
                // 判断手机当中是否安装了能够匹配Scheme参数的Activity组件
                if (resolveLists.isEmpty()) {
                    String toastText = "手机还没有安装该应用哦！";
                    if (jsParams.getName() != null)
                        toastText = "手机还没有安装 " + jsParams.getName();
                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
                } else {
                    this.activity.startActivity(intent);
                }
            }

        } else {
            //参数错误
            jsParamsError(jsNativeMethod.getCode());
        }
    }


    @Override
    public void onDeviceOpen() {
        // Only logged; the page is told about connections and disconnections, not about this
        // event.
        Log.d("jsCall", "检测到设备信息");
    }

    @Override
    public void onDeviceClose() {
        // Status 2 means disconnected, 3 means Bluetooth is off, and 4 means location services are
        // off. The later check overrides the earlier one, so with both off the page receives 4.
        int status = 2;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            status = 3;
        }
        if (!GpsUtil.isOPen(activity)) {
            status = 4;
        }
        sendSuccessTo10007(JSBluetoothResult.onDisConnect(status));
    }

    @Override
    public void onDeviceConnect(BluetoothDevice bluetoothDevice) {
        // Reports the connected device's name and MAC address to the code 10007 listener.
        sendSuccessTo10007(JSBluetoothResult.onConnect(bluetoothDevice.getName(), bluetoothDevice.getAddress()));
    }

    @Override
    public void onDeviceFounded(List<String> list) {
        // The list is replaced rather than appended to, so each reply carries the full current
        // device list.
        mBTDevices.clear();
        mBTDevices.addAll(list);
        sendSuccessTo10007(JSBluetoothResult.onFound(mBTDevices));
    }

    @Override
    public void onDeviceTemperatureReceive(float v) {
        // Readings that come without a user identifier are not forwarded; the user is only asked
        // to repeat the scan.
        new IOSAlert(activity).builder()
                .setTitle("扫描出错")
                .setMsg("请重新操作一次")
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void onDeviceTemperatureWithUserIdReceive(String qrcode, float temperature, String timeDateStr) {
        // The checks run in this order: range, age, then duplicate. Each one shows an alert and
        // stops; only a reading that passes all three reaches the page.
        String msgTitle = "温度：" + temperature + "，日期:" + timeDateStr;
        // Accepts 30 to 45 inclusive; 36.5 passes and 29.9 is rejected.
        if (temperature < 30 || temperature > 45) {
            new IOSAlert(activity).builder()
                    .setTitle(msgTitle)
                    .setMsg("请重新测量一次")
                    .setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(true)
                    .show();
            return;
        }
        Date date1 = DateUtils.parseToDate("yyyy-MM-dd HH:mm:ss", timeDateStr);
        // The reading is rejected when the distance DateUtils returns between the device timestamp
        // and now exceeds 1.
        long hour = DateUtils.getTimeDistance(date1, new Date());
        if (hour > 1) {
            new IOSAlert(activity).builder()
                    .setTitle(msgTitle)
                    .setMsg("请重新测量一次")
                    .setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(true)
                    .show();
            return;
        }
        // Rejects a repeat of the last accepted reading with the same timestamp string, code and
        // exact float. A different code with the same values still passes.
        if (timeDateStr.equals(bluetoothDate) && qrcode.equals(bluetoothQrCode) && bluetoothTemperature == temperature) {
            new IOSAlert(activity).builder()
                    .setTitle("数据错误")
                    .setMsg("请重新测量一次")
                    .setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(true)
                    .show();
            return;
        }
        // Only accepted readings update the stored values, so rejected ones never become the basis
        // for duplicate checks.
        bluetoothDate = timeDateStr;
        bluetoothQrCode = qrcode;
        bluetoothTemperature = temperature;
        sendSuccessTo10007(JSBluetoothResult.onSuccessResult(qrcode, timeDateStr, temperature));
    }

    @Override
    public void onDeviceTemperatureWithCardIdReceive(String s, float v, String s1) {
        // Readings carrying a card identifier are not forwarded either; they only trigger an error
        // alert.
        new IOSAlert(activity).builder()
                .setTitle("扫描出错")
                .setMsg("请重新测量一次")
                .setCancelable(true)
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * All Bluetooth events reach the page as successes under code 10007, so the JSBluetoothResult
     * payload tells them apart.
     */
    private void sendSuccessTo10007(JSBluetoothResult resultMsg) {
        sendResult2Js(JSCallback.success(10007, resultMsg));
    }

    private String formatDateStr(String source) {
        StringBuilder sb = new StringBuilder();
        String[] strings = source.split(" ");
        String[] strDate = strings[0].split("-");
        String[] strTime = strings[1].split(":");
        sb.append(strDate[0]).append("-");
        sb.append(Integer.valueOf(strDate[1]) < 10 ? "0" + strDate[1] : strDate[1]).append("-");
        sb.append(Integer.valueOf(strDate[2]) < 10 ? "0" + strDate[2] : strDate[2]).append(" ");
        sb.append(Integer.valueOf(strTime[0]) < 10 ? "0" + strTime[0] : strTime[0]).append(":");
        sb.append(Integer.valueOf(strTime[1]) < 10 ? "0" + strTime[1] : strTime[1]).append(":");
        sb.append(Integer.valueOf(strTime[2]) < 10 ? "0" + strTime[2] : strTime[2]);
        return sb.toString();
    }

    /**
     * Shared between the Bluetooth callback and the senders, and refilled on each device-found
     * event.
     */
    private volatile List<String> mBTDevices = new ArrayList<>();

    public void btInit() {
        BTManager.getInstance(activity)
                .setIsAutoConnect(false)
                .initialize(this);
    }

    public void btStartScan() {
        BTManager.getInstance(activity).startScan();
    }

    public void btStopScan() {
        BTManager.getInstance(activity).stopScan();
    }

    public void btConnect(String address) {
        BTManager.getInstance(activity).connect(address);
    }

    //蓝牙参数
    public void method10007(JSNativeMethod jsNativeMethod) {
        JSBluetoothParams jsParams = JSONObject.parseObject(jsNativeMethod.getParams(), JSBluetoothParams.class);
        if (jsParams.getToDo() == 0) {
            //参数错误
            jsParamsError(jsNativeMethod.getCode());
            return;
        }
        if (jsParams.getToDo() == 1) {
            checkBT();
        } else if (jsParams.getToDo() == 2) {
            btStartScan();
        } else if (jsParams.getToDo() == 3) {
            btStopScan();
        } else if (jsParams.getToDo() == 4) {
            // Null, empty or whitespace-only addresses are rejected before any connection attempt.
            if (StringUtils.isBlank(jsParams.getMacAddress())) {
                //参数错误
                jsParamsError(jsNativeMethod.getCode());
                return;
            }
            btConnect(jsParams.getMacAddress());
        }
    }

    private void checkBT() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth. Both a toast and a failure
        // reply under code 10007 are sent.
        if (bluetoothAdapter == null) {
            //表示设备不支持蓝牙
            MyToastView.toast(activity, "当前设备不支持蓝牙！");
            sendResult2Js(JSCallback.fail(10007, "当前设备不支持蓝牙！"));
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() only requests that the radio be turned on and returns false when the
                // request cannot start. In that case the user is asked to turn it on by hand, and
                // setup continues anyway.
                if (!bluetoothAdapter.enable()) {
                    MyToastView.toast(activity, "请手动打开蓝牙");
                }
            }
            if (Build.VERSION.SDK_INT >= 23) { //Android6.0动态权限
                //定位服务未开启
                if (!GpsUtil.isOPen(activity)) {
                    // This alert does not stop the flow; the permission check below runs right
                    // after it is shown.
                    new IOSAlert(activity).builder()
                            .setMsg("需要使用位置信息")
                            .setCancelable(false)
                            .setPositiveButton("打开", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivityForResult(intent1, settings_location);
                                }
                            }).show();
                }
                List<String> deniedList = PermissionTool.findDeniedPermissions(activity, PermissionTool.need_bluetooth);//蓝牙权限
                if (null != deniedList && deniedList.size() > 0) {
                    // Permissions are requested with code 10007, and btInit is not called at this
                    // point.
                    PermissionTool.showPermissionRequest(activity, 10007, deniedList);
                } else {
                    //已经授权完，
                    btInit();
                }
            } else {//非Android6.0机器
                btInit();
            }
        }
    }

    /**
     * Last requested brightness, from 0 to 255 with a default of 255. It is kept in a field so
     * that setSysBrightness, which takes no argument, can apply it later.
     */
    private int def_brightness = 255;


    /*****************************************************************/
    /**
     * 设置手机亮度
     * brightness ：0-255
     */
    public void method10008(JSNativeMethod jsNativeMethod) {
        JSBrightnessParams jsParams = JSONObject.parseObject(jsNativeMethod.getParams(), JSBrightnessParams.class);
        // A missing value or one outside 0 to 255 is a parameter error; 128 is accepted and 300 is
        // rejected.
        if (jsParams.getBrightness() == null || jsParams.getBrightness() < 0 || jsParams.getBrightness() > 255) {
            jsParamsError(jsNativeMethod.getCode());
            return;
        }
        def_brightness = jsParams.getBrightness();
        setSysBrightness();
    }


    public void setSysBrightness() {
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, writing system settings needs a separate special grant. Without
            // it the user is sent to the settings screen and nothing is applied.
            if (!Settings.System.canWrite(activity)) {
                new IOSAlert(activity).builder()
                        .setTitle("更改屏幕亮度")
                        .setMsg("请允许修改系统设置后再操作哦！")
                        .setCancelable(true)
                        .setNegativeButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSetting();
                            }
                        }).show();
            } else {
                PhoneUtils.setSysBrightness(activity, def_brightness);
            }
        } else {
            PhoneUtils.setSysBrightness(activity, def_brightness);
        }
    }

    private void openSetting() {
        ((WebViewActivity) activity).startActivityForResult(
                new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())),
                request_code_brightness);
    }

    /*****************************************************************/
    public void method10000(JSNativeMethod jsNativeMethod) {
    }

    public void method10009(JSNativeMethod jsNativeMethod) {
    }

    /**
     * Sends a task identifier to the page as a code 10009 success.
     */
    public void sendTaskId(Long taskId) {
        JSMustTask jsTask = new JSMustTask();
        jsTask.setTaskId(taskId);
        sendResult2Js(JSCallback.success(10009, jsTask));
    }

    /**
     * 调用相册
     */
    public void method10010(JSNativeMethod jsNativeMethod) {
        // Passes maxCount to the album screen as an extra; the chosen media returns with request
        // code 1101.
        JSImageSelector jsImageSelector = JSONObject.parseObject(jsNativeMethod.getParams(), JSImageSelector.class);
        Intent intent = new Intent();
        intent.putExtra("maxCount", jsImageSelector.getMaxCount());
        ClickUtils.startActivity(activity, LzAlbumActivity.class, intent, code_activity_select_img);
    }

    public void send10010Result(List<LzMediaData> strings) {
        List<JSImageSelectResult> jsImageSelectResults = new ArrayList<>();
        for (LzMediaData lzMediaData : strings) {
            JSImageSelectResult result = new JSImageSelectResult();
            // Each file is read fully into memory and encoded with NO_WRAP, which adds no line
            // breaks to the base64 text.
            String base64 = Base64.encodeToString(CameraTool.file2Bytes(new File(lzMediaData.getFilePath())), Base64.NO_WRAP);
            result.setBase64(base64);
            result.setMime(lzMediaData.getMimeType());
            result.setVideo(lzMediaData.isVideo());
            jsImageSelectResults.add(result);
        }
        // Sends all results in one code 10010 reply, in the same order as the input list; an empty
        // list sends an empty array.
        sendResult2Js(JSCallback.success(10010, jsImageSelectResults));
    }

    //导航栏调整
    public void method10012(JSNativeMethod jsNativeMethod) {
        // Forwards the page's navigation settings to the activity, which applies them.
        JSAppInfo jsParam = JSONObject.parseObject(jsNativeMethod.getParams(), JSAppInfo.class);
        ((WebViewActivity) activity).changeNav(jsParam.getNav());

    }

    //拉取appinfo
    @JavascriptInterface
    public void requestInfoFromApp() {
        JSONObject jsonObject = new JSONObject();
        // Sends only the session user id, as a JSON object, to the page's infoFromApp.
        jsonObject.put("userId", Session.getInstance().getUid());
        final String jsMethod = "javascript:infoFromApp('" + jsonObject.toJSONString() + "')";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 18) {
                    webView.evaluateJavascript(jsMethod, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //取消等待对话框
                            if (((WebViewActivity) activity).myProgressDialog != null)
                                ((WebViewActivity) activity).myProgressDialog.dismiss();
                        }
                    });
                } else {
                    webView.loadUrl(jsMethod);
                }
            }
        });

    }

    //AES 加密
    public void method10013(JSNativeMethod jsNativeMethod) {
        // Parses the parameters as a generic JSON object rather than a typed class. A missing
        // strYqdjEncry key gives null and a parameter error under code 10013.
        JSONObject param = JSONObject.parseObject(jsNativeMethod.getParams());
        String strYqdjEncry = param.getString("strYqdjEncry");
        if(strYqdjEncry==null)
        {
            jsParamsError(10013);
            return;
        }
        // The encrypted text is returned to the page under the key encry as a code 10013 success.
        String resultStr = AESUtils.encryptAppPassword(strYqdjEncry);
        JSONObject result = new JSONObject();
        result.put("encry",resultStr);
        sendResult2Js(JSCallback.success(10013, result));
    }

}
