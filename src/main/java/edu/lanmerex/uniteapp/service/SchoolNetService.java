/*
 * Tests whether an address answers with an AppMessage of type success, allowing 3000 ms and
 * sending no token and no dialog. Unlike the other services, it skips the inherited callback
 * check. Once a reply or timeout comes back, it always reports through OnFinalMessageResponse with
 * a connected flag.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.uniteapp.bean.AppMessage;

public class SchoolNetService extends BaseService {

    public SchoolNetService(Context context) {
        super(context);
    }
    /**
     * 检查校园网
     * @param checkurl 用于检测的地址
     */
    public void checkSchoolNet(final String checkurl)
    {
        // A null address returns at once, and no result is ever reported.
        if(checkurl==null){return;}
        BeeCallback<String> cb= new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                AppMessage am=null;
                boolean isConnected=false;
                try {
                    am= JSON.parseObject(object,AppMessage.class);
                    // Comparing with the literal first means a null type counts as not connected;
                    // a null am throws and is caught.
                    if("success".equals(am.getType()))
                    {
                        isConnected=true;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    // Runs on success, error and parse failure alike, so am may be null. The url
                    // reported is checkurl itself.
                    OnFinalMessageResponse(checkurl,am,status,isConnected);
                }
            }
        };
          cb.url(checkurl).type(String.class).timeout(3000);
          aq.ajax(cb);
    }
}
