/*
 * Binds the activity_route_input_tip layout's views into typed final fields, including a nested
 * binding for the view_no_result subtree. inflate builds the layout, attaches it to a parent by
 * hand when asked, and passes the root to bind. bind looks up each required id in order and wraps
 * the view_no_result view with ViewNoResultBinding.bind. It then builds the instance, or throws
 * NullPointerException naming the first absent id.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class ActivityRouteInputTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgMark;

  @NonNull
  public final RelativeLayout llNav;

  @NonNull
  public final LinearLayout llSelected;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDone;

  /**
   * Holds the binding created over the view_no_result view, not that view itself. Its contents are
   * reached through ViewNoResultBinding.
   */
  @NonNull
  public final ViewNoResultBinding viewNoResult;

  @NonNull
  public final View viewStatus;

  /**
   * Takes the nested binding as an already built object; the constructor only stores it and does
   * not call ViewNoResultBinding.bind itself.
   */
  public ActivityRouteInputTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView imgLeft, @NonNull ImageView imgMark,
      @NonNull RelativeLayout llNav, @NonNull LinearLayout llSelected,
      @NonNull RecyclerView recycler, @NonNull SmartRefreshLayout smartRefresh,
      @NonNull TextView tvAddress, @NonNull TextView tvDone, @NonNull ViewNoResultBinding viewNoResult,
      @NonNull View viewStatus) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgLeft = imgLeft;
    this.imgMark = imgMark;
    this.llNav = llNav;
    this.llSelected = llSelected;
    this.recycler = recycler;
    this.smartRefresh = smartRefresh;
    this.tvAddress = tvAddress;
    this.tvDone = tvDone;
    this.viewNoResult = viewNoResult;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteInputTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's own layout params from the layout are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteInputTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than the parent, which bind needs in
    // order to find its ids.
    View root = inflater.inflate(R.layout.activity_route_input_tip, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteInputTipBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.et_search;
      // The assignment fixes the expected class. An et_search view of another type throws
      // ClassCastException instead of being reported as missing.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_mark;
      ImageView imgMark = ViewBindings.findChildViewById(rootView, id);
      if (imgMark == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_selected;
      LinearLayout llSelected = ViewBindings.findChildViewById(rootView, id);
      if (llSelected == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.view_no_result;
      // Looked up as a plain View. Any further checks on this subtree are left to
      // ViewNoResultBinding.bind on the next step.
      View viewNoResult = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResult == null) {
        break missingId;
      }
      // Runs before view_status is looked up. If this call throws, its exception surfaces first,
      // even when view_status is also absent.
      ViewNoResultBinding binding_viewNoResult = ViewNoResultBinding.bind(viewNoResult);

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // The viewNoResult slot receives the nested binding, not the raw view found under
      // view_no_result.
      return new ActivityRouteInputTipBinding((ConstraintLayout) rootView, etSearch, imgLeft,
          imgMark, llNav, llSelected, recycler, smartRefresh, tvAddress, tvDone, binding_viewNoResult,
          viewStatus);
    }
    // id still holds the value set before the break. With recycler absent but everything before it
    // found, the message ends in id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
