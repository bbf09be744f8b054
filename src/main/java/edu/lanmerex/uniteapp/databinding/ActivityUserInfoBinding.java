/*
 * Holds typed references to the views of the user info layout, whose root is a ConstraintLayout.
 * Either inflate overload builds the view tree and passes its root to bind. bind looks up six
 * child views by id and hands them to the constructor. bind can also be called on its own for a
 * tree inflated elsewhere, and every field is final, so the references never change after
 * construction.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgUserHead;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llUserHead;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Only stores the references it is given and checks nothing, so the NonNull fields hold only
   * when the instance comes from bind or the caller passes real views.
   */
  public ActivityUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull ImageView imgUserHead, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llUserHead, @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.imgUserHead = imgUserHead;
    this.llContent = llContent;
    this.llUserHead = llUserHead;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, and the parent only supplies matching layout parameters. Attaching is done by hand
    // below, so parent must be non-null whenever attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so that its id can be reported.
    int id;
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_userHead;
      ImageView imgUserHead = ViewBindings.findChildViewById(rootView, id);
      if (imgUserHead == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_userHead;
      LinearLayout llUserHead = ViewBindings.findChildViewById(rootView, id);
      if (llUserHead == null) {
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

      // The cast assumes the layout root is a ConstraintLayout; a tree with any other root type
      // fails here with ClassCastException instead of the missing-view error.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, imgLeft, imgUserHead,
          llContent, llUserHead, viewNav, viewStatus);
    }
    // Reached only through a break, with id still set to the lookup that failed; for example, if
    // img_userHead is absent, the message ends in the package-qualified name such as
    // ":id/img_userHead".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
