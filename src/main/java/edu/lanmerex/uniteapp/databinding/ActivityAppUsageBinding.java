/*
 * Binds the views of the activity_app_usage layout, including a WebView and a FrameLayout, to
 * typed final fields. inflate creates the tree and hands its root to bind. bind requires all four
 * children by id in order and throws naming the first absent one, and getRoot returns the
 * ConstraintLayout root.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityAppUsageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final View viewNav;

  @NonNull
  public final WebView webView;

  /**
   * Assigns the views as given with no checks; bind is what ensures each one was found.
   */
  public ActivityAppUsageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
      @NonNull FrameLayout mFrameLayout, @NonNull View viewNav, @NonNull WebView webView) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.mFrameLayout = mFrameLayout;
    this.viewNav = viewNav;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent, if any, only supplies layout params. With attachToParent
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_app_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppUsageBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    // Lookups run img_left, mFrameLayout, view_nav, web_view in that order; if mFrameLayout and
    // web_view are both absent, only mFrameLayout is reported.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.mFrameLayout;
      FrameLayout mFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mFrameLayout == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      id = R.id.web_view;
      // A view with id web_view that is not a WebView makes the implicit generic cast throw
      // ClassCastException instead of yielding null.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityAppUsageBinding((ConstraintLayout) rootView, imgLeft, mFrameLayout,
          viewNav, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
