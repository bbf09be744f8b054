/*
 * Gives typed, final references to the thirteen views of the activity_sport_replay layout: the
 * root LinearLayout plus twelve children. The inflate overloads build that layout's tree and pass
 * it to bind, and bind can also take a tree inflated elsewhere. bind finds each child by id in a
 * fixed, alphabetical order and stops at the first one absent. A binding returned by bind
 * therefore has every field set, while a missing child ends in a NullPointerException that names
 * its id.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;

import edu.lanmerex.uniteapp.R;

public final class ActivitySportReplayBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns, typed as LinearLayout because bind casts the root
   * view to that class.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final RelativeLayout llMapWrapper;

  @NonNull
  public final RelativeLayout llNav;

  @NonNull
  public final LinearLayout llResult;

  /**
   * This is a map view from the AMap SDK. The binding only keeps the reference and calls nothing
   * on it, so any lifecycle calls the map needs must come from the code that owns the binding.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvResultDistance;

  @NonNull
  public final TextView tvResultDuration;

  @NonNull
  public final TextView tvResultPace;

  @NonNull
  public final TextView tvRunAgain;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final View viewStatus;

  public ActivitySportReplayBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeft,
      @NonNull RelativeLayout llMapWrapper, @NonNull RelativeLayout llNav,
      @NonNull LinearLayout llResult, @NonNull TextureMapView mapView, @NonNull TextView tvAddress,
      @NonNull TextView tvResultDistance, @NonNull TextView tvResultDuration,
      @NonNull TextView tvResultPace, @NonNull TextView tvRunAgain, @NonNull TextView tvTimeEnd,
      @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.llMapWrapper = llMapWrapper;
    this.llNav = llNav;
    this.llResult = llResult;
    this.mapView = mapView;
    this.tvAddress = tvAddress;
    this.tvResultDistance = tvResultDistance;
    this.tvResultDuration = tvResultDuration;
    this.tvResultPace = tvResultPace;
    this.tvRunAgain = tvRunAgain;
    this.tvTimeEnd = tvTimeEnd;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySportReplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching: the parent only supplies the root's layout params here.
    // Attaching separately below keeps the result the layout's own root, because inflating with
    // attach set would return the parent instead.
    View root = inflater.inflate(R.layout.activity_sport_replay, parent, false);
    // When attachToParent is true, parent must be non-null, or this line throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportReplayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The block's only normal exit is the return at its end. Each break leaves with id holding the
    // lookup that failed, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ll_map_wrapper;
      RelativeLayout llMapWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llMapWrapper == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      // Example: if map_view were absent, the four earlier lookups succeed, the block breaks with
      // id = R.id.map_view, and the message ends ":id/map_view". The seven later views are never
      // looked up.
      id = R.id.map_view;
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_result_distance;
      TextView tvResultDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvResultDistance == null) {
        break missingId;
      }

      id = R.id.tv_result_duration;
      TextView tvResultDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvResultDuration == null) {
        break missingId;
      }

      id = R.id.tv_result_pace;
      TextView tvResultPace = ViewBindings.findChildViewById(rootView, id);
      if (tvResultPace == null) {
        break missingId;
      }

      id = R.id.tv_run_again;
      TextView tvRunAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvRunAgain == null) {
        break missingId;
      }

      id = R.id.tv_time_end;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, for instance when bind is
      // given the root of another layout.
      return new ActivitySportReplayBinding((LinearLayout) rootView, imgLeft, llMapWrapper, llNav,
          llResult, mapView, tvAddress, tvResultDistance, tvResultDuration, tvResultPace,
          tvRunAgain, tvTimeEnd, viewStatus);
    }
    // getResourceName turns the int id into a "package:type/entry" string for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
