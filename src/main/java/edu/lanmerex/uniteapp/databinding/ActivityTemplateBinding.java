/*
 * Binds the activity_template layout: a ConstraintLayout root, an ImageView and a plain View.
 * inflate creates the tree and passes it to bind, which requires both children and throws a
 * NullPointerException naming the first one missing.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityTemplateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final View viewNav;

  /**
   * Stores the references unchecked, so only bind ensures that none is null.
   */
  public ActivityTemplateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull View viewNav) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.viewNav = viewNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params here. Attaching is done by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Code after this block runs only when a lookup breaks out, with id set to that lookup.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      // Reached only once img_left has been found, so a missing img_left is reported even if
      // view_nav is missing too.
      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityTemplateBinding((ConstraintLayout) rootView, imgLeft, viewNav);
    }
    // Throws Resources.NotFoundException for an id these resources cannot name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
