/*
 * Holds final references to the seven views of the activity_sport_topic_list layout: a
 * ConstraintLayout root and six children, among them a RecyclerView and a SmartRefreshLayout.
 * inflate builds the layout and passes the tree to bind. bind looks up the six children by id, in
 * alphabetical order, and returns a binding only when all are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

/**
 * 所有运动主题列表页
 */
public final class ActivitySportTopicListBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must really be a ConstraintLayout, since bind casts to that class.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final RecyclerView recyclerTopics;

  /**
   * This is a pull-to-refresh container from the SmartRefreshLayout library. The binding sets no
   * listeners on it, so refresh handling belongs to the caller.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  public ActivitySportTopicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgLeft, @NonNull LinearLayout llMenu,
      @NonNull RecyclerView recyclerTopics, @NonNull SmartRefreshLayout smartRefresh,
      @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.llMenu = llMenu;
    this.recyclerTopics = recyclerTopics;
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
  public static ActivitySportTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sport_topic_list, parent, false);
    // Needs a non-null parent whenever attachToParent is true. Inflation itself never attaches, so
    // the returned root is always the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportTopicListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Reaching the code after this block means some lookup broke out, and id still holds that
    // lookup's id.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.recycler_topics;
      RecyclerView recyclerTopics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTopics == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      // Example: if view_nav were missing, the four earlier lookups succeed, the break fires with
      // id = R.id.view_nav, and view_status is never searched.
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

      // Throws ClassCastException when rootView is not a ConstraintLayout.
      return new ActivitySportTopicListBinding((ConstraintLayout) rootView, imgLeft, llMenu,
          recyclerTopics, smartRefresh, viewNav, viewStatus);
    }
    // Throws Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
