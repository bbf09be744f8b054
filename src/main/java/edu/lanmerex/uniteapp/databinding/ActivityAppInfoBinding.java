/*
 * Holds typed references to the views of the activity_app_info layout, whose ConstraintLayout root
 * holds, among others, a WebView, a FrameLayout and several LinearLayouts. inflate creates the
 * layout without attaching it, attaches it by hand when asked and passes the root to bind. bind
 * searches the root's descendants for each required id in turn and throws a NullPointerException
 * naming the first one it does not find; otherwise it builds the binding with every view found.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityAppInfoBinding implements ViewBinding {
  /**
   * Not searched for by id: bind casts the view it is given, so a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgNavLeft;

  @NonNull
  public final ImageView imgNavRight;

  @NonNull
  public final LinearLayout llNav;

  @NonNull
  public final LinearLayout llNavLeft;

  @NonNull
  public final LinearLayout llNavRight;

  @NonNull
  public final LinearLayout llSchoolNet;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llStatusNav;

  /**
   * Its layout id is spelled mFrameLayout rather than in the snake_case used by the other ids, and
   * the field name follows that id.
   */
  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvServiceSupport;

  @NonNull
  public final WebView webView;

  /**
   * Only stores the arguments. Thirteen views follow the root, six of them LinearLayouts, so a
   * misordered call would swap views of the same type without any error.
   */
  public ActivityAppInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgNavLeft, @NonNull ImageView imgNavRight, @NonNull LinearLayout llNav,
      @NonNull LinearLayout llNavLeft, @NonNull LinearLayout llNavRight,
      @NonNull LinearLayout llSchoolNet, @NonNull LinearLayout llStatus,
      @NonNull LinearLayout llStatusNav, @NonNull FrameLayout mFrameLayout,
      @NonNull TextView tvNavTitle, @NonNull TextView tvRefresh,
      @NonNull TextView tvServiceSupport, @NonNull WebView webView) {
    this.rootView = rootView;
    this.imgNavLeft = imgNavLeft;
    this.imgNavRight = imgNavRight;
    this.llNav = llNav;
    this.llNavLeft = llNavLeft;
    this.llNavRight = llNavRight;
    this.llSchoolNet = llSchoolNet;
    this.llStatus = llStatus;
    this.llStatusNav = llStatusNav;
    this.mFrameLayout = mFrameLayout;
    this.tvNavTitle = tvNavTitle;
    this.tvRefresh = tvRefresh;
    this.tvServiceSupport = tvServiceSupport;
    this.webView = webView;
  }

  /**
   * Returns the ConstraintLayout type so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, which would then return parent rather than
    // the layout root; parent is still given so the root's layout params can be built from it.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    // A true flag needs a non-null parent for addView. The view is attached before bind runs, so
    // if bind throws it stays in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each lookup sets id before searching, so on a break id names the view that failed. Checks
    // stop at the first miss; e.g. with ll_nav and web_view both absent, only ll_nav is reported.
    missingId: {
      id = R.id.img_nav_left;
      ImageView imgNavLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgNavLeft == null) {
        break missingId;
      }

      id = R.id.img_nav_right;
      ImageView imgNavRight = ViewBindings.findChildViewById(rootView, id);
      if (imgNavRight == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      LinearLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_nav_left;
      LinearLayout llNavLeft = ViewBindings.findChildViewById(rootView, id);
      if (llNavLeft == null) {
        break missingId;
      }

      id = R.id.ll_nav_right;
      LinearLayout llNavRight = ViewBindings.findChildViewById(rootView, id);
      if (llNavRight == null) {
        break missingId;
      }

      id = R.id.ll_school_net;
      LinearLayout llSchoolNet = ViewBindings.findChildViewById(rootView, id);
      if (llSchoolNet == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_status_nav;
      LinearLayout llStatusNav = ViewBindings.findChildViewById(rootView, id);
      if (llStatusNav == null) {
        break missingId;
      }

      id = R.id.mFrameLayout;
      FrameLayout mFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mFrameLayout == null) {
        break missingId;
      }

      id = R.id.tv_nav_title;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_service_support;
      TextView tvServiceSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSupport == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityAppInfoBinding((ConstraintLayout) rootView, imgNavLeft, imgNavRight,
          llNav, llNavLeft, llNavRight, llSchoolNet, llStatus, llStatusNav, mFrameLayout,
          tvNavTitle, tvRefresh, tvServiceSupport, webView);
    }
    // getResourceName turns the int into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
