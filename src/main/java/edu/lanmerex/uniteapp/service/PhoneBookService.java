/*
 * Sends the phone-book requests to the server. Each public method builds a BeeCallback for one
 * /phonebook path, attaches the session token and that method's department, user, keyword or
 * paging arguments, and hands the callback to the inherited aq object, with a wait dialog if
 * asked. Every reply body is parsed as an AppMessage and checked by the inherited callback. Only
 * when that check returns true does OnMessageResponse pass it on, and listeners tell the calls
 * apart by url. Calls return at once; the token is read when the request is built, not when the
 * reply comes back.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

import java.util.List;

public class PhoneBookService extends BaseService {

    /**
     * Hands the context to BaseService; the methods below build their wait dialog from the
     * inherited mContext and its resources.
     */
    public PhoneBookService(Context context) {
        super(context);
    }

    /**
     * 获取单位列表
     */
    public void getRootDepts(boolean progress) {
        // Runs when the reply arrives and expects the body as JSON in the AppMessage shape.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    // A body that fastjson cannot map throws here and lands in the catch below, so
                    // the check and OnMessageResponse are skipped.
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    // The PhoneBookService.this qualifier is needed because inside the anonymous
                    // BeeCallback the name callback resolves to its own (String, String,
                    // AjaxStatus) method. Without the qualifier this call with an AppMessage would
                    // not compile.
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    // An exception from parsing or from the listener code ends here. The trace is
                    // printed and no further notice of this request is sent.
                    e.printStackTrace();
                }

            }
        };
        // type(String.class) makes the reply arrive as raw text, so fastjson rather than the ajax
        // layer does the parsing. Only the token is sent.
        cb.url("/phonebook/rootdepts.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken());
        // If progress is true, a new dialog showing the hold_on string is built for this one call.
        // If it is false, the request runs with no visible sign.
        if (progress) {
            MyProgressDialog pd = new MyProgressDialog(mContext,
                    mContext.getResources().getString(R.string.hold_on));
            // aq.progress applies to the ajax call chained right after it, so the dialog belongs
            // to this request alone.
            aq.progress(pd.mDialog).ajax(cb);
        }
        else
           {
            aq.ajax(cb);
        }
    }

    /**
     * 获取公共电话列表
     */
    public void getGGPhoneDepts(boolean progress) {
        // Same parse, check and forward flow as in getRootDepts.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Token-only request like getRootDepts but on the ggphonedepts path; listeners separate
        // the two by url.
        cb.url("/phonebook/ggphonedepts.jhtm").type(String.class)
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

    /**
     * 获取常用联系人
     */
    public void getFreqUsePhone(int page, int pageSize, boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // page and pageSize are passed through unchecked, so a call with page 2 and pageSize 20
        // sends exactly those two numbers. Bounds and the first page number are left to the
        // server.
        cb.url("/phonebook/frequses.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("page", page)
                .param("pageSize", pageSize);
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
     * 获取单位列表
     */
    public void getChildDepts(String deptType, String deptCode, boolean progress) {
        // Same parse, check and forward flow as getRootDepts.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // deptCode and deptType together pick the department whose child list is asked for.
        // Neither is checked here.
        cb.url("/phonebook/childdepts.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("deptCode", deptCode).param("deptType", deptType);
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
     * 获取父级部门
     */
    public void deptchains(String deptType, String deptCode, boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends the same two department fields as getChildDepts and differs only in path, so the
        // reply's url is the only way a listener can tell which of the two answered.
        cb.url("/phonebook/deptchains.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("deptCode", deptCode).param("deptType", deptType);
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
     * 获取部门联系人
     */
    public void getDeptContracts(String deptType, String deptCode, int page,
                                 int pageSize, boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Combines the department pair of getChildDepts with the paging pair of getFreqUsePhone;
        // all four values go out as given.
        cb.url("/phonebook/deptcontracts.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("deptCode", deptCode).param("deptType", deptType)
                .param("page", page).param("pageSize", pageSize);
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
     * 获取用户电话本信息
     */
    public void getNLUserInfo(String userName, boolean progress) {
        // Same parse, check and forward flow as getRootDepts.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Looks up one person by userName, with no paging.
        cb.url("/phonebook/nluserinfo.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("userName", userName);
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
     * 获取公共电话列表
     */
    public void getPubPhoneList(String deptCode, int page, int pageSize,
                                boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Unlike getChildDepts, this sends a deptCode without a deptType, and adds paging.
        cb.url("/phonebook/pubphonelist.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("deptCode", deptCode).param("page", page)
                .param("pageSize", pageSize);
        if (progress) {
            MyProgressDialog pd = new MyProgressDialog(mContext,
                    mContext.getResources().getString(R.string.hold_on));
            aq.progress(pd.mDialog).ajax(cb);
        } else
        {
            aq.ajax(cb);
        }
    }

    /**
     * 添加到常用通信录
     *
     * @param users
     * strings userName
     */
    public void addFreqUsers(List<String> users, boolean progress) {
        // Same parse, check and forward flow as getRootDepts.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The whole list goes out as one users parameter holding JSON array text. For example, a
        // list of a and b is sent as ["a","b"].
        cb.url("/phonebook/addfrequsers.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("users", JSONArray.toJSONString(users));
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
     * 删除常用联系人
     */
    public void delFreqUsers(List<String> users, boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Uses the same users encoding as addFreqUsers and differs only in path, so a listener
        // must check url to know whether names were added or removed.
        cb.url("/phonebook/delfrequsers.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("users", JSONArray.toJSONString(users));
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
     * 搜索
     */
    public void search(String keyword, int page, int pageSize, boolean progress) {
        // Same parse, check and forward flow as getRootDepts.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // keyword is sent as given, with no trimming or empty check here.
        cb.url("/phonebook/search.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("page", page).param("pageSize", pageSize)
                .param("keyword", keyword);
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
     * 搜索我的电话本
     */
    public void searchmyphonebook(String keyword, int page, int pageSize,
                                  boolean progress) {
        // Same reply handling as the other phone-book calls.
        BeeCallback<String> cb = new BeeCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    AppMessage am = JSON.parseObject(object, AppMessage.class);
                    if (PhoneBookService.this.callback(url, am, status)) {
                        OnMessageResponse(url, am, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Takes the same parameters as search and differs only in path.
        cb.url("/phonebook/searchmyphonebook.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken())
                .param("page", page).param("pageSize", pageSize)
                .param("keyword", keyword);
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
