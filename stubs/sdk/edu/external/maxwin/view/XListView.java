// Stand-in for the BeeFramework variant of Maxwin's XListView (renamed copy
// edu.external.maxwin.view, not served by any registry): a ListView that asks its listener for
// the next page when scrolled to the end (pull-load enabled); no pull-to-refresh header.
package edu.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    private int id;
    private boolean pullLoadEnable;
    private boolean scrollEndLoadEnable = true;
    private boolean loading;

    public XListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setScrollEndLoadEnable(boolean enable) {
        scrollEndLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null && pullLoadEnable && scrollEndLoadEnable && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onLoadMore(id);
        }
    }

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
