package edu.lanmerex.component.calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description : 分组的RecyclerView适配器: the children of every group in one list, group after
 * group, in the order of the titles.
 */
public abstract class GroupRecyclerAdapter<Parent, Child> extends BaseRecyclerAdapter<Child> {

    private final List<Parent> mGroupTitles = new ArrayList<>();
    private final List<Integer> mGroupStarts = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        super(context);
    }

    protected void resetGroups(LinkedHashMap<Parent, List<Child>> groups, List<Parent> titles) {
        mItems.clear();
        mGroupTitles.clear();
        mGroupStarts.clear();
        for (Parent title : titles) {
            List<Child> children = groups.get(title);
            if (children == null) {
                continue;
            }
            mGroupTitles.add(title);
            mGroupStarts.add(mItems.size());
            mItems.addAll(children);
        }
        notifyDataSetChanged();
    }

    /** Index of the group whose first child is at position, or -1. */
    int groupStartingAt(int position) {
        return mGroupStarts.indexOf(position);
    }
}
