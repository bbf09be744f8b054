/*
 * Binds the apps screen layout, whose root is a SmartRefreshLayout, to typed fields. These cover
 * an app bar, three RecyclerViews, a tab strip, several option texts and a status view. inflate
 * creates the tree and delegates to bind, which performs twelve lookups by id in a fixed order and
 * throws at the first one that returns null. The smartRefresh field needs no lookup because it is
 * the root itself, so rootView and smartRefresh refer to the same object; refresh calls on either
 * one reach the same layout.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class FragmentAppsBinding implements ViewBinding {
  /**
   * Same instance as smartRefresh; both fields are filled from the single root passed to bind.
   */
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout llOpts;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llStatusNav;

  @NonNull
  public final RecyclerView recyclerAll;

  @NonNull
  public final RecyclerView recyclerFav;

  @NonNull
  public final RecyclerView recyclerUsed;

  /**
   * Not found by id: bind fills it from the root cast, so it can never be the view named in a
   * missing-view error.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TabLayout tabAppGroup;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View viewStatus;

  /**
   * Assigns the fields without checks; when built by bind, the rootView and smartRefresh arguments
   * are the same object.
   */
  public FragmentAppsBinding(@NonNull SmartRefreshLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout llOpts, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout llStatusNav, @NonNull RecyclerView recyclerAll,
      @NonNull RecyclerView recyclerFav, @NonNull RecyclerView recyclerUsed,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TabLayout tabAppGroup,
      @NonNull TextView tvCancel, @NonNull TextView tvEdit, @NonNull TextView tvSave,
      @NonNull TextView tvTip, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.llOpts = llOpts;
    this.llSearch = llSearch;
    this.llStatusNav = llStatusNav;
    this.recyclerAll = recyclerAll;
    this.recyclerFav = recyclerFav;
    this.recyclerUsed = recyclerUsed;
    this.smartRefresh = smartRefresh;
    this.tabAppGroup = tabAppGroup;
    this.tvCancel = tvCancel;
    this.tvEdit = tvEdit;
    this.tvSave = tvSave;
    this.tvTip = tvTip;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the SmartRefreshLayout root receives no container layout
    // parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the SmartRefreshLayout root that bind
    // expects; attaching happens by hand afterwards, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so that its id can be reported.
    int id;
    missingId: {
      // The order of these lookups decides which missing id is reported: appbar is checked first,
      // so a layout missing both appbar and tv_save reports appbar.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.ll_opts;
      LinearLayout llOpts = ViewBindings.findChildViewById(rootView, id);
      if (llOpts == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.ll_status_nav;
      LinearLayout llStatusNav = ViewBindings.findChildViewById(rootView, id);
      if (llStatusNav == null) {
        break missingId;
      }

      id = R.id.recycler_all;
      RecyclerView recyclerAll = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAll == null) {
        break missingId;
      }

      id = R.id.recycler_fav;
      RecyclerView recyclerFav = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFav == null) {
        break missingId;
      }

      id = R.id.recycler_used;
      RecyclerView recyclerUsed = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUsed == null) {
        break missingId;
      }

      // The root itself is taken as smartRefresh, with no lookup and no change to id. If the root
      // is not a SmartRefreshLayout, this cast throws ClassCastException before any later child is
      // checked.
      SmartRefreshLayout smartRefresh = (SmartRefreshLayout) rootView;

      // id is reassigned only after the cast, so a failure from here on still names the correct
      // view.
      id = R.id.tab_app_group;
      TabLayout tabAppGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabAppGroup == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; it is the same object already
      // stored in smartRefresh.
      return new FragmentAppsBinding((SmartRefreshLayout) rootView, appbar, llOpts, llSearch,
          llStatusNav, recyclerAll, recyclerFav, recyclerUsed, smartRefresh, tabAppGroup, tvCancel,
          tvEdit, tvSave, tvTip, viewStatus);
    }
    // Example: if recycler_fav is absent, appbar through recycler_all were found, id still holds
    // R.id.recycler_fav, and the message ends with its package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
