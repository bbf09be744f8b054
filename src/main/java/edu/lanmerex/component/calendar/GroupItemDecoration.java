package edu.lanmerex.component.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 分组的标题: draws titlesGroup[i] above the first child of group i.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    public List<String> titlesGroup = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height = 60;

    public GroupItemDecoration() {
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(32);
    }

    private int group(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof GroupRecyclerAdapter)) {
            return -1;
        }
        return ((GroupRecyclerAdapter) adapter).groupStartingAt(parent.getChildAdapterPosition(view));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, group(view, parent) >= 0 ? height : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int g = group(child, parent);
            if (g >= 0 && g < titlesGroup.size()) {
                c.drawText(titlesGroup.get(g), 24, child.getTop() - 18, paint);
            }
        }
    }
}
