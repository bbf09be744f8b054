/*
 * Gives typed access to the activity_login layout's eleven required children under a
 * ConstraintLayout root. These include an AppCompatButton, two AppCompatEditText fields, and
 * LinearLayout and TextView rows. inflate builds the tree and passes it to bind, which resolves
 * each child in a fixed order. bind throws NullPointerException naming the first one missing, and
 * otherwise fills final fields that getRoot and callers read from then on.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The root bind was given, cast to ConstraintLayout. Any other root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnLogin;

  /**
   * Declared as a LinearLayout despite its name, so the view with this id in the layout must be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout btnPolicy;

  @NonNull
  public final AppCompatEditText etAccount;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgPolicy;

  @NonNull
  public final LinearLayout llPolicy;

  @NonNull
  public final TextView tvFindPassword;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvWx;

  /**
   * Assigns all eleven references with no checks; only bind guarantees they were found under
   * rootView.
   */
  public ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnLogin, @NonNull LinearLayout btnPolicy,
      @NonNull AppCompatEditText etAccount, @NonNull AppCompatEditText etPassword,
      @NonNull ImageView imgLogo, @NonNull ImageView imgPolicy, @NonNull LinearLayout llPolicy,
      @NonNull TextView tvFindPassword, @NonNull TextView tvPolicy, @NonNull TextView tvTip,
      @NonNull TextView tvWx) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnPolicy = btnPolicy;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.imgLogo = imgLogo;
    this.imgPolicy = imgPolicy;
    this.llPolicy = llPolicy;
    this.tvFindPassword = tvFindPassword;
    this.tvPolicy = tvPolicy;
    this.tvTip = tvTip;
    this.tvWx = tvWx;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the login root itself; attaching, when asked
    // for, is done separately below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so the break leaves it on the view that failed. With
    // eleven checks in order, a layout missing both et_password and tv_wx reports et_password.
    missingId: {
      id = R.id.btn_login;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // findChildViewById infers its return type from this variable. If the view with btn_policy
      // is not a LinearLayout, the assignment throws ClassCastException rather than reporting it
      // as missing.
      id = R.id.btn_policy;
      LinearLayout btnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.et_account;
      AppCompatEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      AppCompatEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_policy;
      ImageView imgPolicy = ViewBindings.findChildViewById(rootView, id);
      if (imgPolicy == null) {
        break missingId;
      }

      id = R.id.ll_policy;
      LinearLayout llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = R.id.tv_find_password;
      TextView tvFindPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvFindPassword == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_wx;
      TextView tvWx = ViewBindings.findChildViewById(rootView, id);
      if (tvWx == null) {
        break missingId;
      }

      // Reached only when all eleven children were found.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, btnPolicy, etAccount,
          etPassword, imgLogo, imgPolicy, llPolicy, tvFindPassword, tvPolicy, tvTip, tvWx);
    }
    // Produces the resource name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
