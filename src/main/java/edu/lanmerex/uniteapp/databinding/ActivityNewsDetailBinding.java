package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

/**
 * Holds the views of R.layout.activity_news_detail, whose WebView shows the news body.
 */
public final class ActivityNewsDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final TextView tvNavRight;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final View viewStatus;

  @NonNull
  public final WebView webView;

  public ActivityNewsDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeft,
      @NonNull TextView tvNavRight, @NonNull TextView tvNavTitle, @NonNull View viewStatus,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.tvNavRight = tvNavRight;
    this.tvNavTitle = tvNavTitle;
    this.viewStatus = viewStatus;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
    // The variable 'id' is being used to report which view is missing.
    int id;
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.tv_nav_right;
      TextView tvNavRight = ViewBindings.findChildViewById(rootView, id);
      if (tvNavRight == null) {
        break missingId;
      }

      id = R.id.tv_nav_title;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityNewsDetailBinding((LinearLayout) rootView, imgLeft, tvNavRight, tvNavTitle,
          viewStatus, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
