package edu.lanmerex.component.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 带分组标题的RecyclerView
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the list and its group titles after the adapter's data changed. */
    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
        invalidateItemDecorations();
    }
}
