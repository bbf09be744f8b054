/*
 * Binds the activity_task_list layout, a ConstraintLayout root with five children: an ImageView, a
 * RecyclerView, a SmartRefreshLayout and two plain Views. inflate creates the tree and passes it
 * to bind, which checks the children by id in alphabetical order. bind returns a binding only if
 * every child exists, and throws a NullPointerException naming the first absent id otherwise.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class ActivityTaskListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  /**
   * Only the reference is held. Any adapter or layout manager must be set by the code using the
   * binding.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  public ActivityTaskListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull RecyclerView recycler, @NonNull SmartRefreshLayout smartRefresh,
      @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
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
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root. Attaching, if asked for,
    // is done by hand just below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every break exits here with id naming the failed lookup. The return at the block's end is
    // the only success path.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Example: if smart_refresh were missing, img_left and recycler are found, the block breaks
      // with id = R.id.smart_refresh, and the message ends ":id/smart_refresh".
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

      // The root cast fails with ClassCastException for any root that is not a ConstraintLayout.
      return new ActivityTaskListBinding((ConstraintLayout) rootView, imgLeft, recycler,
          smartRefresh, viewNav, viewStatus);
    }
    // Converts the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
