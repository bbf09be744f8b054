/*
 * Binds the views of the activity_contact_search layout to typed final fields, among them an
 * AppCompatEditText, two RecyclerViews, two LinearLayouts and two TextViews. inflate builds the
 * tree from the layout and gives its root to bind. bind resolves all ten children by id in a fixed
 * order, then returns a complete instance or throws on the first absent id. getRoot returns the
 * ConstraintLayout root.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityContactSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llAdd;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerSelected;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Stores the arguments by position without checks. recycler and recyclerSelected share a type,
   * so swapping them compiles but exchanges the two fields.
   */
  public ActivityContactSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etSearch, @NonNull ImageView imgLeft,
      @NonNull LinearLayout llAdd, @NonNull LinearLayout llSearch, @NonNull RecyclerView recycler,
      @NonNull RecyclerView recyclerSelected, @NonNull TextView tvComplete,
      @NonNull TextView tvNavTitle, @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgLeft = imgLeft;
    this.llAdd = llAdd;
    this.llSearch = llSearch;
    this.recycler = recycler;
    this.recyclerSelected = recyclerSelected;
    this.tvComplete = tvComplete;
    this.tvNavTitle = tvNavTitle;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching to the addView below, and the parent, if given, only shapes
    // layout params. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_contact_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSearchBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    // Order matters for reporting: if ll_add and tv_complete are both absent, the exception names
    // ll_add, the earlier lookup.
    missingId: {
      id = R.id.et_search;
      // The generic result is cast to AppCompatEditText on assignment. A view with et_search whose
      // class is neither AppCompatEditText nor a subclass of it throws ClassCastException rather
      // than breaking out.
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ll_add;
      LinearLayout llAdd = ViewBindings.findChildViewById(rootView, id);
      if (llAdd == null) {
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

      id = R.id.recycler_selected;
      RecyclerView recyclerSelected = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSelected == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_nav_title;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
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

      // Reached only when all ten lookups succeeded; a root that is not a ConstraintLayout makes
      // this cast throw.
      return new ActivityContactSearchBinding((ConstraintLayout) rootView, etSearch, imgLeft,
          llAdd, llSearch, recycler, recyclerSelected, tvComplete, tvNavTitle, viewNav, viewStatus);
    }
    // id holds the failed id, and getResourceName expands it to a full name for the message, for
    // example one ending in id/recycler_selected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
