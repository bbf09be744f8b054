/*
 * Inflates the fragment_app layout and sets up its ListView with an AppListAdapter and two header
 * rows inflated from separate layouts. It also finds two NestedScrollViews, s1 and s2, and keeps
 * them in fields.
 */
package edu.lanmerex.uniteapp.fragment;

import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.AppListAdapter;

public class ApplicationFragment extends BaseFragment {
    private ListView listView;
    private LinearLayout layoutListTop;
    private LinearLayout layoutStick;
    private NestedScrollView s1;
    private NestedScrollView s2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_app, null);

        initViews(inflater,layout);

        return layout;
    }

    private void initViews(LayoutInflater inflater,LinearLayout layout) {
            listView=(ListView) layout.findViewById(R.id.list);

        layoutListTop = (LinearLayout) inflater.inflate(R.layout.list_app_top,null);
        layoutStick = (LinearLayout) inflater.inflate(R.layout.list_app_stick_type,null);

        listView.setAdapter(new AppListAdapter());
        // Header rows appear in the order they are added, so the top area comes above the
        // stick-type strip.
        listView.addHeaderView(layoutListTop);
        listView.addHeaderView(layoutStick);

        s1= (NestedScrollView) layout.findViewById(R.id.s1);
        s2= (NestedScrollView) layout.findViewById(R.id.s2);

    }
}
