/*
 * Gives typed access to the views of the activity_freq_del layout. inflate builds the view tree
 * and bind looks up eight required children. Unlike the activity_freq_add binding, it has no
 * recyclerChain. Any absent child stops bind with a NullPointerException naming it. Otherwise the
 * views are held in final fields alongside the ConstraintLayout root that getRoot returns.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityFreqDelBinding implements ViewBinding {
  /**
   * The root passed to bind. The cast in bind requires it to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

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
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Copies the references as given and performs no lookup; callers outside bind must supply views
   * that belong to rootView themselves.
   */
  public ActivityFreqDelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull LinearLayout llAdd, @NonNull LinearLayout llSearch,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerSelected,
      @NonNull TextView tvComplete, @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.llAdd = llAdd;
    this.llSearch = llSearch;
    this.recycler = recycler;
    this.recyclerSelected = recyclerSelected;
    this.tvComplete = tvComplete;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreqDelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreqDelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root. A non-null
    // parent only contributes layout params at this point.
    View root = inflater.inflate(R.layout.activity_freq_del, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreqDelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups set id first and break on the first null result, so the thrown message names exactly
    // one view. For example, if recycler_selected and tv_complete are both missing,
    // recycler_selected is named because it comes earlier.
    missingId: {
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

      // All eight children were found. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityFreqDelBinding((ConstraintLayout) rootView, imgLeft, llAdd, llSearch,
          recycler, recyclerSelected, tvComplete, viewNav, viewStatus);
    }
    // getResourceName converts the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
