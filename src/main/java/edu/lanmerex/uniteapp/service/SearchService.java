/*
 * Runs the app and news searches. Each method builds a BeeCallback with the search term, paging
 * and session token, and sends it through the inherited aq, with a wait dialog if asked. The
 * parsed AppMessage reaches OnMessageResponse only when the inherited callback accepts it. A parse
 * or listener error is printed and dropped.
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

public class SearchService extends BaseService {

    public SearchService(Context context) {
        super(context);
    }

    /**
     * 应用搜索
     */
    public void searchApp(String name, int page, int pageSize, boolean progress) {
        // The reply is parsed into AppMessage; a failure goes to the catch below.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    // SearchService.this picks BaseService.callback, since inside the anonymous
                    // class the bare name means BeeCallback's own method.
                    if (SearchService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The term is sent as name. Only this search also adds the inherited KEY_TERMINAL and
        // VALUE_TERMINAL pair.
        cb.url("/app/search.jhtm").type(String.class).param("name", name)
                .param("page", page).param("pageSize", pageSize)
                .param(KEY_TERMINAL, VALUE_TERMINAL)
                .param("token", Session.getInstance().getUsertoken());
        // If progress is true, a dialog showing the hold_on text is tied to this one request.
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
     * 新闻搜索
     */
    public void searchNews(String keyword, int page, int pageSize,
                           boolean progress) {
        // Same parse, check and forward flow as searchApp.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (SearchService.this.callback(url, am, status)) {
                        OnMessageResponse(url,am,status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Here the term is sent as keyword rather than name, and no terminal pair is added.
        cb.url("/news/search.jhtm").type(String.class)
                .param("keyword", keyword).param("page", page)
                .param("pageSize", pageSize)
                .param("token", Session.getInstance().getUsertoken());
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

}
