/*
 * Holds one shared AMap location client behind a lazily created singleton. startLocation builds
 * and starts the client once, in high-accuracy continuous mode; its listener stores each update in
 * location, which callers read through getLocation. stopLocation shuts the client down and clears
 * both fields, so a later startLocation builds a new client. Static helpers measure the
 * straight-line distance between two points, convert coordinates from another coordinate type, and
 * read whether the system location setting is on.
 */
package edu.lanmerex.uniteapp.util;

import android.content.Context;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * 定位单例
 */
public class LzLocationUtil {


    // 高德地图定位
    private AMapLocation location;
    /**
     * null while no client is running; a non-null value makes further startLocation calls do
     * nothing.
     */
    private AMapLocationClient gdLocationClient;
    private Context mContext;



    public AMapLocation getLocation() {
        return location;
    }

    private LzLocationUtil() {
    }

    public final static LzLocationUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*******************high gaode location*******************/
    public void startLocation(Context context) {
        // The context is replaced on every call, even when a client already exists, but it is only
        // used to build a new client.
        mContext = context;
        if (gdLocationClient == null) {

            try {
                // The privacy-consent calls run before the client is constructed, and all setup
                // sits in the try because the constructor can throw.
                AMapLocationClient.updatePrivacyAgree(mContext,true); //合规
                AMapLocationClient.updatePrivacyShow(mContext,true,true);//合规

                gdLocationClient = new AMapLocationClient(mContext);
                AMapLocationClientOption gdOption = new AMapLocationClientOption();
                gdOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                gdOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Continuous mode with a 5-second interval requests a fix every 5 seconds, each
                // network request waiting up to 20 seconds.
                gdOption.setOnceLocation(false);
                gdOption.setOnceLocationLatest(false);
                gdOption.setNeedAddress(true);
                gdOption.setHttpTimeOut(20 * 1000);
                gdOption.setInterval(5 * 1000);
                gdOption.setLocationCacheEnable(true);
                gdLocationClient.setLocationOption(gdOption);
                gdLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Stores each callback's result as it arrives, without checking its error
                        // code.
                        location = aMapLocation;
                    }
                });

                gdLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭高德定位
     */
    public void stopLocation() {
        if (gdLocationClient == null) {
            return;
        }
        // The client is stopped, then destroyed, then released; clearing location makes
        // getLocation return null after stopping.
        gdLocationClient.stopLocation();
        gdLocationClient.onDestroy();
        gdLocationClient = null;
        location = null;
    }

    public interface LzLocationListener{
        void locationResultForGD(AMapLocation aMapLocation);
    }

    /**
     * 计算两点的直线距离
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static double calculateLineDistanceGD(double lat1, double lng1, double lat2, double lng2) {
        DPoint p1 = new DPoint();
        p1.setLatitude(lat1);
        p1.setLongitude(lng1);

        DPoint p2 = new DPoint();
        p2.setLatitude(lat2);
        p2.setLongitude(lng2);

        // Returns the straight-line distance in metres, widened from float to double.
        return CoordinateConverter.calculateLineDistance(p1,p2);
    }

    /**
     * 按坐标类型转换坐标
     * @param c
     * @param type
     * @param lat
     * @param lng
     * @return 失败返回null
     */
    public static DPoint convert(Context c, CoordinateConverter.CoordType type, double lat, double lng) {
        CoordinateConverter converter  = new CoordinateConverter(c);
        DPoint desLatLng = null;
        try {
            DPoint targetPoint = new DPoint();
            targetPoint.setLatitude(lat);
            targetPoint.setLongitude(lng);
            // The point and its source type are set before convert, which returns the point in
            // AMap's coordinate system; a failure leaves null.
            converter.coord(targetPoint);
            converter.from(type);
            desLatLng = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return desLatLng;
    }

    /**
     * 判断位置服务是否开启
     * @param context
     * @return
     */
    public static boolean locationEnableOn(Context context) {
        boolean locationEnable = false;
        try {
            // Any mode other than LOCATION_MODE_OFF counts as enabled; a missing setting is
            // printed and yields false.
            locationEnable = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationEnable;
    }

    /*******************high gaode location*******************/



    private static class SingletonHolder {
        /**
         * Created once, when getInstance first touches the holder class and the JVM initialises
         * it.
         */
        private static final LzLocationUtil INSTANCE = new LzLocationUtil();
    }
}
