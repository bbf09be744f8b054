/*
 * Shows a list with two inflated header layouts above rows from AppListAdapter: list_app_top
 * first, then list_app_stick_type. Two nested scroll views are also looked up from the same root.
 */
package com.zendenex.uniteapp.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.uniteapp.adapter.AppListAdapter;

import edu.lanmerex.uniteapp.R;

public class ApplicationFragment extends BaseFragment {

    private ListView listView;
    private LinearLayout layoutListTop;
    private LinearLayout layoutStick;
    private NestedScrollView s1,s2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_app is cast to LinearLayout, and initViews looks up the list and
        // the scroll views inside it.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_app, null);
        initViews(inflater,view);
        return view;
    }

    private void initViews(LayoutInflater inflater, LinearLayout rootView) {
        listView = (ListView) rootView.findViewById(R.id.list);
        layoutListTop = (LinearLayout) inflater.inflate(R.layout.list_app_top,null);
        layoutStick = (LinearLayout) inflater.inflate(R.layout.list_app_stick_type, null);
        // Headers appear in the order they are added, so list_app_top sits above
        // list_app_stick_type.
        listView.setAdapter(new AppListAdapter());
        listView.addHeaderView(layoutListTop);
        listView.addHeaderView(layoutStick);
        s1 = (NestedScrollView) rootView.findViewById(R.id.s1);
        s2 = (NestedScrollView) rootView.findViewById(R.id.s2);
    }
}
