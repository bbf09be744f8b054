/*
 * Builds one section of an index screen: a group of app shortcuts laid out four to a row in a
 * RecyclerView, with its height worked out from the item count. The constructor copies the
 * section's apps and styles the section by type. TOP4 has no header and uses the main background,
 * FAVS has no header and gains a trailing "更多" entry, and other types show the header and an
 * optional more link. It then sizes the root and wires an adapter whose clicks go to the caller's
 * listener. changeList later switches an existing view to the FAVS style with a new list.
 */
package edu.lanmerex.uniteapp.ui;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.LzIndexAppAdapter;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgIndexApp;
import edu.lanmerex.uniteapp.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LzIndexView extends LinearLayout {

    LinearLayout               llRoot;
    RelativeLayout             rlGroup;
    LinearLayout               llMore;
    TextView                   tvTitle;
    View                       viewLine;
    RecyclerView recyclerView;

    LzIndexAppAdapter appAdapter;

    public LzIndexAppAdapter getAppAdapter() {
        return appAdapter;
    }

    public void setAppAdapter(LzIndexAppAdapter appAdapter) {
        this.appAdapter = appAdapter;
    }

    LgIndexApp<LgApp> apps;

    public LzIndexView(Context context, final LgIndexApp<LgApp> apps, final ClickListener listener) {
        super(context);

        this.apps = apps;
        this.listener = listener;

        // Working on a copy lets the FAVS branch append "更多" without altering the list held by
        // apps.
        List<LgApp> list = new ArrayList<LgApp>();
        list.addAll(apps.getDatas());
        // The height is in dp and converted at the end; the default of 70 is one row.
        float groupHight = 70f;
        boolean topFour = false;

        llRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_index_group, null);
        rlGroup = (RelativeLayout) llRoot.findViewById(R.id.rl_group);
        llMore = (LinearLayout) llRoot.findViewById(R.id.ll_more);
        llMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // apps is read when the click happens, and its zone and name are passed to the
                // listener.
                listener.more(apps.getIndexZone(), apps.getName());
            }
        });
        tvTitle = (TextView) llRoot.findViewById(R.id.tv_title);
        tvTitle.setText(apps.getName());
        viewLine = llRoot.findViewById(R.id.view_line);
        recyclerView = (RecyclerView) llRoot.findViewById(R.id.recyclerView);
        if ("TOP4".equals(apps.getType())) {
            rlGroup.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            llRoot.setBackgroundResource(R.color.main);
            llMore.setVisibility(GONE);
            // topFour is handed to the adapter, and only the TOP4 type sets it.
            topFour = true;
        } else if ("FAVS".equals(apps.getType())) {
            rlGroup.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            llRoot.setBackgroundResource(R.color.white);
            llMore.setVisibility(GONE);
            // The placeholder has only a short name and is the last item, so it counts toward the
            // rows below.
            LgApp app = new LgApp();
            app.setShortName("更多");
            list.add(app);
            // 根据个数调整高度
            if (list.size() >= 5) {
                if (list.size() < 9) {
                    groupHight = 140f;
                } else if (list.size() < 13) {
                    groupHight = 210f;
                } else {
                    groupHight = 70f * ((list.size() + 3) / 4);
                }
            }

        } else {
            rlGroup.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            llRoot.setBackgroundResource(R.color.white);
            if (apps.isHasMore()) {
                llMore.setVisibility(View.VISIBLE);
            } else {
                llMore.setVisibility(View.GONE);
            }

            // 根据个数调整高度
            if (list.size() < 5) {
                groupHight = 120f;
            } else if (list.size() < 9) {
                groupHight = 190f;
            } else {
                groupHight = 50f + 70f * ((list.size() + 3) / 4);
            }
        }

        appAdapter = new LzIndexAppAdapter(list, topFour, new LzIndexAppAdapter.ClickListener() {
            @Override
            public void click(LgApp app) {
                listener.click(app);
            }
        });

        // The four columns match the divide-by-four row count used for the height.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A fixed size fits here because the section height is set explicitly rather than taken
        // from its content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appAdapter);

        // LinearLayout.LayoutParams is used because llRoot is added to this LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this.getContext(), groupHight));
        llRoot.setLayoutParams(params);

        addView(llRoot);

    }

    /**
     * Switches this view to the favourites layout and shows the given list. The caller's list is
     * changed in place: "更多" is appended to it.
     */
    public void changeList(List<LgApp> list) {

        rlGroup.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        llRoot.setBackgroundResource(R.color.white);
        llMore.setVisibility(GONE);
        LgApp app = new LgApp();
        app.setShortName("更多");
        list.add(app);
        // 根据个数调整高度
        float groupHight = 70f;
        // The appended entry counts toward the size: 7 favourites plus "更多" make 8, which gives
        // 140.
        if (list.size() >= 5) {
            if (list.size() < 9) {
                groupHight = 140f;
            } else if (list.size() < 13) {
                groupHight = 210f;
            }
        }
        // The adapter made in the constructor holds that constructor's copy, so a new one takes
        // this list.
        appAdapter = new LzIndexAppAdapter(list, false, new LzIndexAppAdapter.ClickListener() {
            @Override
            public void click(LgApp app) {
                listener.click(app);
            }
        });
        recyclerView.setAdapter(appAdapter);
        // The cast holds because the constructor gave llRoot LinearLayout.LayoutParams; the height
        // is changed on that same object.
        LinearLayout.LayoutParams params = (LayoutParams) llRoot.getLayoutParams();
        params.height = CommonUtils.dip2px(getContext(), groupHight);

    }

    /**
     * Assigned in the constructor; the more link and every adapter created here forward to it.
     */
    ClickListener listener;

    public interface ClickListener {
        void click(LgApp app);
        void more(int indexZone, String name);
    }

}
