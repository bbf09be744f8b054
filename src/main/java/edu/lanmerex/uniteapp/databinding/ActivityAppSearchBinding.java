/*
 * Binds the views of the activity_app_search layout to typed final fields. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by id in a fixed order, then
 * returns a fully populated instance or throws on the first absent one. The no-result area is held
 * as a nested ViewNoResultBinding rather than as a bare View.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityAppSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final View viewNav;

  @NonNull
  public final ViewNoResultBinding viewNoResult;

  @NonNull
  public final View viewStatus;

  public ActivityAppSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView imgLeft, @NonNull LinearLayout llSearch, @NonNull RecyclerView recycler,
      @NonNull View viewNav, @NonNull ViewNoResultBinding viewNoResult,
      @NonNull View viewStatus) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgLeft = imgLeft;
    this.llSearch = llSearch;
    this.recycler = recycler;
    this.viewNav = viewNav;
    this.viewNoResult = viewNoResult;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent only supplies layout params
    // and the addView below does the attaching. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_app_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSearchBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.et_search;
      // The generic result is cast to the assigned type, so a view with this id that is not an
      // EditText throws ClassCastException here rather than returning null.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      id = R.id.view_no_result;
      View viewNoResult = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResult == null) {
        break missingId;
      }
      // The found view is wrapped in its own binding before view_status is looked up, and the
      // wrapper is what gets stored.
      ViewNoResultBinding bindingViewNoResult = ViewNoResultBinding.bind(viewNoResult);

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root itself must be a ConstraintLayout or
      // this cast throws.
      return new ActivityAppSearchBinding((ConstraintLayout) rootView, etSearch, imgLeft, llSearch,
          recycler, viewNav, bindingViewNoResult, viewStatus);
    }
    // id still holds the id that failed, and getResourceName turns it into a full name, for
    // example one ending in id/view_nav.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
