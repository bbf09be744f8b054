/*
 * Binds the activity_sport_list layout to a ConstraintLayout root plus six children found by ID,
 * including an AppBarLayout, a RecyclerView and a SmartRefreshLayout. Either inflate overload
 * inflates the layout and sends its root to bind, which resolves the children in order and builds
 * the binding from them. Every field is final, so the binding refers to that one tree for its
 * whole life. A tree without one of the IDs makes bind throw instead of returning.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class ActivitySportListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final View viewNav;

    @NonNull
    public final View viewStatus;

    /**
     * Keeps references only. Passing a view from another tree here yields a binding whose fields
     * do not belong to its root; bind avoids this by drawing every view from one rootView.
     */
    public ActivitySportListBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appbar, @NonNull ImageView imgLeft, @NonNull RecyclerView recycler,
            @NonNull SmartRefreshLayout smartRefresh, @NonNull View viewNav,
            @NonNull View viewStatus) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.imgLeft = imgLeft;
        this.recycler = recycler;
        this.smartRefresh = smartRefresh;
        this.viewNav = viewNav;
        this.viewStatus = viewStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySportListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added to parent only when attachToParent is true, so
        // parent may be null only when that flag is false.
        View root = inflater.inflate(R.layout.activity_sport_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySportListBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // Lookups start with appbar, so in a tree holding none of the IDs the message names
        // appbar. When only smart_refresh is absent, appbar, img_left and recycler are found
        // first, and view_nav and view_status are never searched.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.img_left;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.recycler;
            // If the view with ID recycler is of another class, this assignment throws
            // ClassCastException instead of taking the missing-ID path.
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
            if (smartRefresh == null) {
                break missingId;
            }

            id = R.id.view_nav;
            View viewNav = ViewBindings.findChildViewById(rootView, id);
            if (viewNav == null) {
                break missingId;
            }

            id = R.id.view_status;
            View viewStatus = ViewBindings.findChildViewById(rootView, id);
            if (viewStatus == null) {
                break missingId;
            }

            return new ActivitySportListBinding((ConstraintLayout) rootView, appbar, imgLeft,
                    recycler, smartRefresh, viewNav, viewStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
