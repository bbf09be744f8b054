/*
 * Binds the activity_sport_main layout to a ConstraintLayout root and five children found by ID,
 * including a TabLayout and a ViewPager2. The inflate overloads inflate the layout and hand its
 * root to bind. bind resolves the children in a fixed order and calls the constructor only when
 * all are present. The binding keeps no other state, and nothing here connects tabLayout to
 * viewPager.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import edu.lanmerex.uniteapp.R;

public final class ActivitySportMainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final RelativeLayout llNav;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View viewStatus;

    public ActivitySportMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imgLeft, @NonNull RelativeLayout llNav,
            @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull View viewStatus) {
        this.rootView = rootView;
        this.imgLeft = imgLeft;
        this.llNav = llNav;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.viewStatus = viewStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent leaves the root unattached, and the root's XML layout params are not
        // applied without a parent ViewGroup.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySportMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root itself comes back; attachToParent true needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_sport_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySportMainBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // Each null lookup breaks here with id left at the failing ID. If view_pager is missing,
        // img_left, ll_nav and tab_layout have already been found, view_status is skipped, and the
        // message names view_pager.
        missingId: {
            id = R.id.img_left;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.ll_nav;
            RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
            if (llNav == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.view_status;
            View viewStatus = ViewBindings.findChildViewById(rootView, id);
            if (viewStatus == null) {
                break missingId;
            }

            // A root of any class but ConstraintLayout fails this cast with ClassCastException.
            return new ActivitySportMainBinding((ConstraintLayout) rootView, imgLeft, llNav,
                    tabLayout, viewPager, viewStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
