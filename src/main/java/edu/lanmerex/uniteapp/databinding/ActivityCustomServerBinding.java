/*
 * Binds the views of the activity_custom_server layout to typed final fields: an
 * AppCompatEditText, an ImageView, three TextViews and a plain View. inflate creates the tree and
 * hands its root to bind. bind requires all six children by id in order and throws naming the
 * first absent one, and getRoot returns the ConstraintLayout root.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityCustomServerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etServer;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final TextView tvCustom;

  @NonNull
  public final TextView tvOffcial;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final View viewNav;

  /**
   * Assigns the views without checks. The three TextView arguments share a type, so their order
   * must match the fields.
   */
  public ActivityCustomServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etServer, @NonNull ImageView imgLeft, @NonNull TextView tvCustom,
      @NonNull TextView tvOffcial, @NonNull TextView tvReset, @NonNull View viewNav) {
    this.rootView = rootView;
    this.etServer = etServer;
    this.imgLeft = imgLeft;
    this.tvCustom = tvCustom;
    this.tvOffcial = tvOffcial;
    this.tvReset = tvReset;
    this.viewNav = viewNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment out of the inflater; the addView below attaches only when
    // asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_custom_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomServerBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    // Lookups run et_server, img_left, tv_custom, tv_offcial, tv_reset, view_nav in that order;
    // with tv_custom and tv_reset both absent, only tv_custom is named.
    missingId: {
      id = R.id.et_server;
      // The result is cast to AppCompatEditText on assignment, so a view with et_server of an
      // unrelated class throws ClassCastException instead of breaking out.
      AppCompatEditText etServer = ViewBindings.findChildViewById(rootView, id);
      if (etServer == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.tv_custom;
      TextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.tv_offcial;
      TextView tvOffcial = ViewBindings.findChildViewById(rootView, id);
      if (tvOffcial == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      return new ActivityCustomServerBinding((ConstraintLayout) rootView, etServer, imgLeft,
          tvCustom, tvOffcial, tvReset, viewNav);
    }
    // id still holds the failed id, and getResourceName expands it, for example to one ending in
    // id/tv_reset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
