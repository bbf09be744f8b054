/*
 * Gives typed access to the views of the activity_freq_add layout. Both inflate overloads end in
 * bind, which looks up nine required children under the root by id. If any child is absent, bind
 * throws; otherwise it builds an instance whose final fields then never change. getRoot returns
 * the same ConstraintLayout that bind was given.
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

public final class ActivityFreqAddBinding implements ViewBinding {
  /**
   * The inflated root itself. bind casts the view it receives to this type, so the layout's top
   * element must be a ConstraintLayout.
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
  public final RecyclerView recyclerChain;

  @NonNull
  public final RecyclerView recyclerSelected;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Stores the given views without any lookup or null check of its own; only bind makes sure they
   * were really found under rootView.
   */
  public ActivityFreqAddBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull LinearLayout llAdd, @NonNull LinearLayout llSearch,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerChain,
      @NonNull RecyclerView recyclerSelected, @NonNull TextView tvComplete,
      @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.llAdd = llAdd;
    this.llSearch = llSearch;
    this.recycler = recycler;
    this.recyclerChain = recyclerChain;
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
  public static ActivityFreqAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreqAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. The call then returns the layout's own root rather than
    // the parent, while parent, if given, still supplies layout params. Attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_freq_add, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreqAddBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step assigns id before its lookup, so after a break, id still names the view that was
    // not found. Lookups run in this fixed order: if both ll_add and recycler are absent, ll_add
    // is the one reported.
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

      id = R.id.recycler_chain;
      RecyclerView recyclerChain = ViewBindings.findChildViewById(rootView, id);
      if (recyclerChain == null) {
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

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityFreqAddBinding((ConstraintLayout) rootView, imgLeft, llAdd, llSearch,
          recycler, recyclerChain, recyclerSelected, tvComplete, viewNav, viewStatus);
    }
    // Turns the numeric id into its full resource name, a package:type/entry string, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
