/*
 * Sends the points requests. Each method builds a BeeCallback for one /point path carrying the
 * session token and runs it through the inherited aq. Every method except getTotal can optionally
 * show a wait dialog. Replies are parsed into AppMessage, checked by the inherited callback, and
 * only then passed to OnMessageResponse. A parse or listener failure is printed and goes no
 * further.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

public class PointService extends BaseService {
    /**
     * Hands the context to BaseService; the dialog code below reads the inherited mContext.
     */
    public PointService(Context context) {
        super(context);
    }

    /**
     * 积分总值
     */
    public void getTotal()
    {
        // getTotal takes no progress flag, so it always runs without a dialog.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    // A body that does not map to AppMessage throws here. The trace is printed and
                    // the listener is not called.
                    AppMessage am = JSON.parseObject(object,
                            AppMessage.class);
                    // PointService.this picks the BaseService check over the anonymous
                    // BeeCallback's own callback method, whose arguments do not match.
                    if (PointService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends only the token, read from Session at the moment the request is built.
        cb.url("/point/total.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
        aq.ajax(cb);
    }
    
    
    
    /**
     * 根据月份获取积分日志
     * @param monthOfYear 例如:2014-6
     */
    public void getList(int page,int pageSize ,String monthOfYear, boolean progress)
	{
    	// Same parse, check and forward flow as getTotal.
    	BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object,
                            AppMessage.class);
                    if (PointService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends all four values unchanged. monthOfYear is neither checked nor reformatted here, so
        // callers must supply it in the form the server reads.
        cb.url("/point/list.jhtm").type(String.class)
        .param("page",page)
        .param("pageSize",pageSize)
        .param("monthOfYear",monthOfYear)
        .param("token", Session.getInstance().getUsertoken());
        
        // If progress is true, a dialog showing the hold_on string is tied to this call through
        // aq.progress.
        if (progress) {
            MyProgressDialog pd = new MyProgressDialog(mContext,
                    mContext.getResources().getString(R.string.hold_on));
            aq.progress(pd.mDialog).ajax(cb);
        }
        else
        {
            aq.ajax(cb);
        }
		
	}
    
  

    /**
     * 开通积分功能
     */
     public void open(boolean progress)
     {
    	 // Same reply handling as getTotal.
    	 BeeCallback<String> cb = new BeeCallback<String>() {
             @Override
             public void callback(String url, String object, AjaxStatus status) {

                 try {
                     AppMessage am = JSON.parseObject(object,
                             AppMessage.class);
                     if (PointService.this.callback(url, am, status)) {
                         OnMessageResponse(url, am, status);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         };
         // open, signin and chartGet all send a token-only request and differ only in path, so
         // listeners must branch on url.
         cb.url("/point/open.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
         if (progress) {
             MyProgressDialog pd = new MyProgressDialog(mContext,
                     mContext.getResources().getString(R.string.hold_on));
             aq.progress(pd.mDialog).ajax(cb);
         }
         else
         {
             aq.ajax(cb);
         }
     }
     
     
     /**
      * 签到
      */
     public void signin(boolean progress)
     {
    	 // Same reply handling as getTotal.
    	 BeeCallback<String> cb = new BeeCallback<String>() {
             @Override
             public void callback(String url, String object, AjaxStatus status) {

                 try {
                     AppMessage am = JSON.parseObject(object,
                             AppMessage.class);
                     if (PointService.this.callback(url, am, status)) {
                         OnMessageResponse(url, am, status);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         };
         cb.url("/point/signin.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
         if (progress) {
             MyProgressDialog pd = new MyProgressDialog(mContext,
                     mContext.getResources().getString(R.string.hold_on));
             aq.progress(pd.mDialog).ajax(cb);
         }
         else
         {
             aq.ajax(cb);
         }
     }

     
     
     
     /**
      * 积分坐标图数据
      */
     public void chartGet(boolean progress)
     {
    	 // Same reply handling as getTotal.
    	 BeeCallback<String> cb = new BeeCallback<String>() {
             @Override
             public void callback(String url, String object, AjaxStatus status) {

                 try {
                     AppMessage am = JSON.parseObject(object,
                             AppMessage.class);
                     if (PointService.this.callback(url, am, status)) {
                         OnMessageResponse(url, am, status);
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         };
         cb.url("/point/chartget.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
         if (progress) {
             MyProgressDialog pd = new MyProgressDialog(mContext,
                     mContext.getResources().getString(R.string.hold_on));
             aq.progress(pd.mDialog).ajax(cb);
         } else
         {
             aq.ajax(cb);
         }
     }
}
