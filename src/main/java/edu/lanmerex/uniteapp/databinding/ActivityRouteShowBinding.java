/*
 * Binds the views of the activity_route_show layout, including an AMap TextureMapView, into typed
 * final fields. inflate creates the layout without letting the inflater attach it, adds it to a
 * parent by hand when asked, and then delegates to bind. bind also works on a root inflated
 * elsewhere. It finds each required id in a fixed order and either builds the instance from all 14
 * views or throws NullPointerException naming the first absent id. getRoot returns the root after
 * bind has cast it to ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.TextureMapView;

import edu.lanmerex.uniteapp.R;

public final class ActivityRouteShowBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts to ConstraintLayout, so any other root class fails with
   * ClassCastException before the constructor runs.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDriver;

  @NonNull
  public final ImageView imgEnd;

  @NonNull
  public final ImageView imgExchange;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgRide;

  @NonNull
  public final ImageView imgStart;

  @NonNull
  public final ImageView imgWalk;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RelativeLayout llNav;

  /**
   * The map view from the AMap SDK. This class only finds and stores it; nothing here drives the
   * map.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final View viewStatus;

  /**
   * Stores the 15 arguments as given, with no lookups or checks. Code that calls it directly
   * instead of bind must supply every view with the right type.
   */
  public ActivityRouteShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDriver, @NonNull ImageView imgEnd, @NonNull ImageView imgExchange,
      @NonNull ImageView imgLeft, @NonNull ImageView imgRide, @NonNull ImageView imgStart,
      @NonNull ImageView imgWalk, @NonNull LinearLayout llContent, @NonNull RelativeLayout llNav,
      @NonNull TextureMapView mapView, @NonNull TextView tvEnd, @NonNull TextView tvSearch,
      @NonNull TextView tvStart, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.imgDriver = imgDriver;
    this.imgEnd = imgEnd;
    this.imgExchange = imgExchange;
    this.imgLeft = imgLeft;
    this.imgRide = imgRide;
    this.imgStart = imgStart;
    this.imgWalk = imgWalk;
    this.llContent = llContent;
    this.llNav = llNav;
    this.mapView = mapView;
    this.tvEnd = tvEnd;
    this.tvSearch = tvSearch;
    this.tvStart = tvStart;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root. From inflate that is the layout root even when attachToParent added
    // it to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityRouteShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching. The parent is used only to build layout params, and the
    // returned view must be the layout root for bind to work.
    View root = inflater.inflate(R.layout.activity_route_show, parent, false);
    if (attachToParent) {
      // Attaching by hand requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteShowBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img_driver;
      // The expected class comes from the assignment target. A view with this id but a different
      // class throws ClassCastException here rather than breaking out.
      ImageView imgDriver = ViewBindings.findChildViewById(rootView, id);
      if (imgDriver == null) {
        break missingId;
      }

      id = R.id.img_end;
      ImageView imgEnd = ViewBindings.findChildViewById(rootView, id);
      if (imgEnd == null) {
        break missingId;
      }

      id = R.id.img_exchange;
      ImageView imgExchange = ViewBindings.findChildViewById(rootView, id);
      if (imgExchange == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_ride;
      ImageView imgRide = ViewBindings.findChildViewById(rootView, id);
      if (imgRide == null) {
        break missingId;
      }

      // Start and end are each looked up as an image and, further down, as a text view. A missing
      // tv_start is reported only after all the image and container lookups have succeeded.
      id = R.id.img_start;
      ImageView imgStart = ViewBindings.findChildViewById(rootView, id);
      if (imgStart == null) {
        break missingId;
      }

      id = R.id.img_walk;
      ImageView imgWalk = ViewBindings.findChildViewById(rootView, id);
      if (imgWalk == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.map_view;
      // If map_view were, for example, a plain View, the assignment would throw ClassCastException
      // instead of the missing-view message.
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Seven of them are ImageViews, so a
      // swapped pair such as imgStart and imgEnd would compile but bind the wrong views.
      return new ActivityRouteShowBinding((ConstraintLayout) rootView, imgDriver, imgEnd,
          imgExchange, imgLeft, imgRide, imgStart, imgWalk, llContent, llNav, mapView, tvEnd,
          tvSearch, tvStart, viewStatus);
    }
    // id still holds the value set before the break. If img_ride were the first absent view, the
    // message ends in id/img_ride, and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
