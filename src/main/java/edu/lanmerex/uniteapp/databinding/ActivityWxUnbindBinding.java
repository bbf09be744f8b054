/*
 * Gives typed access to the views of the unbind form: a login button, a password field, a tip
 * text, a left image and two plain views under a ConstraintLayout root. Both inflate overloads
 * inflate the layout and then call bind. bind resolves each child by id and passes it to the
 * constructor, or throws naming the first id it could not find.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityWxUnbindBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Stores the references as given; only bind checks them for null before construction.
   */
  public ActivityWxUnbindBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText etPassword, @NonNull ImageView imgLeft, @NonNull TextView tvTip,
      @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etPassword = etPassword;
    this.imgLeft = imgLeft;
    this.tvTip = tvTip;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWxUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWxUnbindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root itself; the explicit addView
    // then attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_wx_unbind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxUnbindBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so that its id can be reported.
    int id;
    missingId: {
      // The button is looked up first, so if several views are absent, btn_login is the one
      // reported.
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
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

      // Succeeds only when the layout root is a ConstraintLayout; any other root throws
      // ClassCastException.
      return new ActivityWxUnbindBinding((ConstraintLayout) rootView, btnLogin, etPassword, imgLeft,
          tvTip, viewNav, viewStatus);
    }
    // getResourceName turns the numeric id left over from the failed lookup into a readable
    // package-qualified name, e.g. one ending in ":id/tv_tip" when tv_tip is the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
