/*
 * Holds typed references to the seven required child views of the layout inflated below and to its
 * ConstraintLayout root. inflate builds the layout unattached, attaches it by hand when asked and
 * hands the root to bind. bind finds each child by id in a fixed order and throws a
 * NullPointerException naming the first missing one, so a binding it returns has every view set.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lz.view.LzStarView;

import edu.lanmerex.uniteapp.R;

public final class ActivityAppReviewBinding implements ViewBinding {
  /**
   * Taken by casting the view given to bind, so that view must be a ConstraintLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final AppCompatEditText etContent;

  @NonNull
  public final AppCompatImageView imgLeft;

  @NonNull
  public final LzStarView starView;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvTip;

  /**
   * Typed as plain View, so any kind of view with the id view_nav satisfies the lookup, while the
   * other fields need the exact class or a subclass.
   */
  @NonNull
  public final View viewNav;

  public ActivityAppReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull AppCompatEditText etContent,
      @NonNull AppCompatImageView imgLeft, @NonNull LzStarView starView, @NonNull TextView tvApp,
      @NonNull TextView tvTip, @NonNull View viewNav) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.imgLeft = imgLeft;
    this.starView = starView;
    this.tvApp = tvApp;
    this.tvTip = tvTip;
    this.viewNav = viewNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root rather than parent; attaching is done
    // below instead.
    View root = inflater.inflate(R.layout.activity_app_review, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // e.g. if et_content is missing, btn_submit is found first, then id is set to et_content's id,
    // and the break leaves it there for the message.
    missingId: {
      id = R.id.btn_submit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_content;
      AppCompatEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.img_left;
      AppCompatImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.star_view;
      LzStarView starView = ViewBindings.findChildViewById(rootView, id);
      if (starView == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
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

      return new ActivityAppReviewBinding((ConstraintLayout) rootView, btnSubmit, etContent,
          imgLeft, starView, tvApp, tvTip, viewNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals that the layout and this class disagree; nothing is returned on that path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
