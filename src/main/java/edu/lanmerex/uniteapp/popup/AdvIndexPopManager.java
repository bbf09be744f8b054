/*
 * Shows the adverts in a JSON array one at a time as popups over an activity, and records per user
 * when an advert popup was last shown. The constructor starts at the first advert and shows it at
 * once. Closing an advert moves on to the next until the last one. Tapping the image dismisses the
 * popup and hands the advert to ClickUtils. The static helpers keep the last-shown time, in
 * seconds, in shared preferences under a key built from the session uid, so
 * canPopAdvIndexViewByHours can limit how often the popup appears.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.util.ClickUtils;

import java.util.Date;

public class AdvIndexPopManager implements AdvIndexPopView.AdvIndexPopViewClickListener {
    private AdvIndexPopView popView;
    private Activity context;
    private int msgwhat;
    private View parentView;
    private Handler myHandler;
    private JSONArray advs;
    /**
     * Index into advs of the advert now shown; it starts at 0 and only grows in clickClose.
     */
    private int curIndex;
    private JSONObject adv;//当前显示的广告

    private int dissmisMsgWhat;

    /**
     * Rebuilt from the current uid each time a static helper uses it.
     */
    private static String advKey = "adv_" + Session.getInstance().getUid();

    public AdvIndexPopManager(Activity context, JSONArray advs, int msgwhat, View parentView) {
        this.context = context;
        this.advs = advs;
        this.msgwhat = msgwhat;
        this.parentView = parentView;
        curIndex = 0;
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
        showAdvView();
    }

    private void showAdvView() {
        // An empty array shows nothing and records no time.
        if (advs.size() < 1) {
            return;
        }
        // Stamping the time on each show means a later canPopAdvIndexViewByHours check counts from
        // this moment.
        saveLastTimePopAdvIndexView(context);
        adv = advs.getJSONObject(curIndex);
        // A new popup is built for every advert, each with the mask its BasePopup constructor
        // adds.
        popView = new AdvIndexPopView(context, myHandler, msgwhat, adv);
        popView.showAsDropDown(parentView);
        popView.setListener(this);
    }

    @Override
    public void clickImage() {
        saveLastTimePopAdvIndexView(context);
        popView.dismiss();
        // The time is saved and the popup closed before the advert's action runs.
        ClickUtils.toDoOnAdv(context, adv);
    }

    @Override
    public void clickClose() {
        popView.dismiss();
        saveLastTimePopAdvIndexView(context);
        // Advances only while a next advert exists: with three adverts, closing index 0 shows 1,
        // closing 1 shows 2, and closing 2 ends the sequence.
        if (curIndex != advs.size() - 1) {
            curIndex++;
            showAdvView();
        }
    }


    public static Boolean canPopAdvIndexViewByHours(int hours, Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("lastTimeAdvPopIndexView",
                activity.MODE_PRIVATE);
        advKey = "adv_" + Session.getInstance().getUid();
        Long pre = prefs.getLong(advKey, 0L);
        // A missing entry reads as 0, meaning no popup has been recorded for this uid, so showing
        // is allowed.
        if (pre < 1) {
            return true;
        }
        // The span is in seconds, matching the stored time; for hours = 24 it is 86400, so a popup
        // saved 90000 seconds ago may show again but one saved 3600 seconds ago may not.
        int hourms = hours * 60 * 60;
        long now = new Date().getTime() / 1000;
        if (now - pre > hourms)
            return true;
        else
            return false;
    }

    public static void saveLastTimePopAdvIndexView(Activity activity) {
        SharedPreferences.Editor edit = activity.getSharedPreferences("lastTimeAdvPopIndexView", activity.MODE_PRIVATE).edit();
        // Seconds since the epoch, the same unit canPopAdvIndexViewByHours compares against.
        long now = new Date().getTime() / 1000;
        advKey = "adv_" + Session.getInstance().getUid();
        edit.putLong(advKey, now);
        // commit writes synchronously, so the time is stored before this method returns.
        edit.commit();
    }


}
