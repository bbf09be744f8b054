package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

/**
 * Holds the views of R.layout.activity_nl. The root is a FrameLayout so that
 * WatermarkView.load can lay its watermark over the list.
 */
public final class ActivityNlBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerChain;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final View viewStatus;

  public ActivityNlBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgLeft,
      @NonNull LinearLayout llSearch, @NonNull RecyclerView recycler,
      @NonNull RecyclerView recyclerChain, @NonNull SmartRefreshLayout smartRefresh,
      @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.llSearch = llSearch;
    this.recycler = recycler;
    this.recyclerChain = recyclerChain;
    this.smartRefresh = smartRefresh;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNlBinding bind(@NonNull View rootView) {
    // The variable 'id' is being used to report which view is missing.
    int id;
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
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

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      return new ActivityNlBinding((FrameLayout) rootView, imgLeft, llSearch, recycler,
          recyclerChain, smartRefresh, viewStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
