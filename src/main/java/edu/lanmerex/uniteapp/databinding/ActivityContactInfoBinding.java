/*
 * Binds the views of the activity_contact_info layout to typed final fields: nine InfoItemView
 * rows, five TextViews, a LinearLayout container, an ImageView and two plain Views. inflate
 * creates the tree and passes its root to bind. bind looks up all eighteen children by id in
 * declaration order. It either returns a complete instance or throws naming the first absent id.
 * Each field is final and set once, so an instance always refers to the views found at bind time.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.contact.InfoItemView;

public final class ActivityContactInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  /**
   * InfoItemView is a custom view type from the contact package; bind requires the layout to
   * declare this id with that type.
   */
  @NonNull
  public final InfoItemView itemBgh;

  @NonNull
  public final InfoItemView itemDept;

  @NonNull
  public final InfoItemView itemDh1;

  @NonNull
  public final InfoItemView itemDh2;

  @NonNull
  public final InfoItemView itemFjh;

  @NonNull
  public final InfoItemView itemGddh;

  @NonNull
  public final InfoItemView itemM1;

  @NonNull
  public final InfoItemView itemM2;

  @NonNull
  public final InfoItemView itemZw;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvBrief;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvConfirmTime;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Takes all nineteen views by position, and several share a type, so swapping two InfoItemView
   * arguments compiles but binds the wrong rows.
   */
  public ActivityContactInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgLeft, @NonNull InfoItemView itemBgh, @NonNull InfoItemView itemDept,
      @NonNull InfoItemView itemDh1, @NonNull InfoItemView itemDh2, @NonNull InfoItemView itemFjh,
      @NonNull InfoItemView itemGddh, @NonNull InfoItemView itemM1, @NonNull InfoItemView itemM2,
      @NonNull InfoItemView itemZw, @NonNull LinearLayout llContainer, @NonNull TextView tvBrief,
      @NonNull TextView tvCall, @NonNull TextView tvConfirmTime, @NonNull TextView tvMsg,
      @NonNull TextView tvName, @NonNull View viewNav, @NonNull View viewStatus) {
    // The fields are final, so this constructor is the only place each view reference is set.
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.itemBgh = itemBgh;
    this.itemDept = itemDept;
    this.itemDh1 = itemDh1;
    this.itemDh2 = itemDh2;
    this.itemFjh = itemFjh;
    this.itemGddh = itemGddh;
    this.itemM1 = itemM1;
    this.itemM2 = itemM2;
    this.itemZw = itemZw;
    this.llContainer = llContainer;
    this.tvBrief = tvBrief;
    this.tvCall = tvCall;
    this.tvConfirmTime = tvConfirmTime;
    this.tvMsg = tvMsg;
    this.tvName = tvName;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  /**
   * Returns the root typed as ConstraintLayout, which is narrower than the View the interface
   * declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the addView below attaches only when asked,
    // and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactInfoBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    // Checks run in field order from img_left to view_status, and only the first absent id is
    // reported. For example, a layout missing both item_m1 and tv_name reports item_m1.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.item_bgh;
      // The generic lookup's result is cast to InfoItemView on assignment, so a view with item_bgh
      // of another class throws ClassCastException here rather than breaking out.
      InfoItemView itemBgh = ViewBindings.findChildViewById(rootView, id);
      if (itemBgh == null) {
        break missingId;
      }

      id = R.id.item_dept;
      InfoItemView itemDept = ViewBindings.findChildViewById(rootView, id);
      if (itemDept == null) {
        break missingId;
      }

      id = R.id.item_dh1;
      InfoItemView itemDh1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDh1 == null) {
        break missingId;
      }

      id = R.id.item_dh2;
      InfoItemView itemDh2 = ViewBindings.findChildViewById(rootView, id);
      if (itemDh2 == null) {
        break missingId;
      }

      id = R.id.item_fjh;
      InfoItemView itemFjh = ViewBindings.findChildViewById(rootView, id);
      if (itemFjh == null) {
        break missingId;
      }

      id = R.id.item_gddh;
      InfoItemView itemGddh = ViewBindings.findChildViewById(rootView, id);
      if (itemGddh == null) {
        break missingId;
      }

      id = R.id.item_m1;
      InfoItemView itemM1 = ViewBindings.findChildViewById(rootView, id);
      if (itemM1 == null) {
        break missingId;
      }

      id = R.id.item_m2;
      InfoItemView itemM2 = ViewBindings.findChildViewById(rootView, id);
      if (itemM2 == null) {
        break missingId;
      }

      id = R.id.item_zw;
      InfoItemView itemZw = ViewBindings.findChildViewById(rootView, id);
      if (itemZw == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_brief;
      TextView tvBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBrief == null) {
        break missingId;
      }

      id = R.id.tv_call;
      TextView tvCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tv_confirm_time;
      TextView tvConfirmTime = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmTime == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      // view_status is the last check, so it is reported only after all seventeen earlier ids were
      // found.
      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The argument order must match the
      // constructor's, and rootView must be a ConstraintLayout or the cast throws.
      return new ActivityContactInfoBinding((ConstraintLayout) rootView, imgLeft, itemBgh, itemDept,
          itemDh1, itemDh2, itemFjh, itemGddh, itemM1, itemM2, itemZw, llContainer, tvBrief, tvCall,
          tvConfirmTime, tvMsg, tvName, viewNav, viewStatus);
    }
    // id is the one that failed; getResourceName gives its full resource name, for example one
    // ending in id/item_m1, which the exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
