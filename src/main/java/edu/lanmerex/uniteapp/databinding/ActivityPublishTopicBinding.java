/*
 * Binds the views of the activity_publish_topic layout, 25 of them besides the root, into typed
 * final fields. inflate creates the layout without letting the inflater attach it, adds it to a
 * parent by hand when asked, and then delegates to bind. bind can also wrap a root inflated
 * elsewhere. It resolves the ids in a fixed order and either builds the instance from all of them
 * or throws NullPointerException naming the first id it could not find. The fields never change
 * once the instance is built, and getRoot returns the cast root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityPublishTopicBinding implements ViewBinding {
  /**
   * Root of the layout. It must really be a ConstraintLayout, because bind casts to that type
   * before calling the constructor.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageOneClose;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageThreeClose;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageTwoClose;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llDistanceTop1;

  @NonNull
  public final LinearLayout llDurationTop1;

  /**
   * The declared type here is RelativeLayout, as it is for llImageOne, llImageTwo, llImageThree
   * and llNav. The other ll fields are LinearLayout, so code using these fields must follow the
   * declared types, not the shared prefix.
   */
  @NonNull
  public final RelativeLayout llImageAdd;

  @NonNull
  public final RelativeLayout llImageOne;

  @NonNull
  public final RelativeLayout llImageThree;

  @NonNull
  public final RelativeLayout llImageTwo;

  @NonNull
  public final RelativeLayout llNav;

  @NonNull
  public final LinearLayout llSportResult;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCountTip;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvKm;

  @NonNull
  public final TextView tvPace;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final View viewStatus;

  /**
   * Stores each argument unchanged and does no lookups or checks of its own. A caller other than
   * bind must therefore supply all 26 views itself, already of the right types.
   */
  public ActivityPublishTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etContent, @NonNull EditText etTitle, @NonNull ImageView imageOne,
      @NonNull ImageView imageOneClose, @NonNull ImageView imageThree,
      @NonNull ImageView imageThreeClose, @NonNull ImageView imageTwo,
      @NonNull ImageView imageTwoClose, @NonNull ImageView imgLeft, @NonNull LinearLayout llAddress,
      @NonNull LinearLayout llDistanceTop1, @NonNull LinearLayout llDurationTop1,
      @NonNull RelativeLayout llImageAdd, @NonNull RelativeLayout llImageOne,
      @NonNull RelativeLayout llImageThree, @NonNull RelativeLayout llImageTwo,
      @NonNull RelativeLayout llNav, @NonNull LinearLayout llSportResult, @NonNull TextView tvAddress,
      @NonNull TextView tvCountTip, @NonNull TextView tvDuration, @NonNull TextView tvKm,
      @NonNull TextView tvPace, @NonNull TextView tvSubmit, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.imageOne = imageOne;
    this.imageOneClose = imageOneClose;
    this.imageThree = imageThree;
    this.imageThreeClose = imageThreeClose;
    this.imageTwo = imageTwo;
    this.imageTwoClose = imageTwoClose;
    this.imgLeft = imgLeft;
    this.llAddress = llAddress;
    this.llDistanceTop1 = llDistanceTop1;
    this.llDurationTop1 = llDurationTop1;
    this.llImageAdd = llImageAdd;
    this.llImageOne = llImageOne;
    this.llImageThree = llImageThree;
    this.llImageTwo = llImageTwo;
    this.llNav = llNav;
    this.llSportResult = llSportResult;
    this.tvAddress = tvAddress;
    this.tvCountTip = tvCountTip;
    this.tvDuration = tvDuration;
    this.tvKm = tvKm;
    this.tvPace = tvPace;
    this.tvSubmit = tvSubmit;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view given as rootView. When the binding comes from bind, that is the inflated
    // root, not any parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivityPublishTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can build layout params for the root. Passing false
    // keeps the returned view the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_publish_topic, parent, false);
    if (attachToParent) {
      // Attaching by hand needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishTopicBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.et_content;
      // The expected class comes from the assignment target. If et_content were only a TextView,
      // the call would throw ClassCastException rather than break to the missing-id path.
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported when several are absent.
      // Reordering them changes the message but not which roots bind successfully.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      // Each image slot is followed by its close view. Any one of the six image views being absent
      // fails the whole bind, even if the other slots are complete.
      id = R.id.image_one_close;
      ImageView imageOneClose = ViewBindings.findChildViewById(rootView, id);
      if (imageOneClose == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.image_three_close;
      ImageView imageThreeClose = ViewBindings.findChildViewById(rootView, id);
      if (imageThreeClose == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_two_close;
      ImageView imageTwoClose = ViewBindings.findChildViewById(rootView, id);
      if (imageTwoClose == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.ll_distance_top1;
      LinearLayout llDistanceTop1 = ViewBindings.findChildViewById(rootView, id);
      if (llDistanceTop1 == null) {
        break missingId;
      }

      id = R.id.ll_duration_top1;
      LinearLayout llDurationTop1 = ViewBindings.findChildViewById(rootView, id);
      if (llDurationTop1 == null) {
        break missingId;
      }

      // llImageAdd and the three llImage slots are fetched as RelativeLayout, so in the layout
      // they must be RelativeLayout or a subclass.
      id = R.id.ll_image_add;
      RelativeLayout llImageAdd = ViewBindings.findChildViewById(rootView, id);
      if (llImageAdd == null) {
        break missingId;
      }

      id = R.id.ll_image_one;
      RelativeLayout llImageOne = ViewBindings.findChildViewById(rootView, id);
      if (llImageOne == null) {
        break missingId;
      }

      id = R.id.ll_image_three;
      RelativeLayout llImageThree = ViewBindings.findChildViewById(rootView, id);
      if (llImageThree == null) {
        break missingId;
      }

      id = R.id.ll_image_two;
      RelativeLayout llImageTwo = ViewBindings.findChildViewById(rootView, id);
      if (llImageTwo == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      RelativeLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_sport_result;
      LinearLayout llSportResult = ViewBindings.findChildViewById(rootView, id);
      if (llSportResult == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_count_tip;
      TextView tvCountTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTip == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_km;
      TextView tvKm = ViewBindings.findChildViewById(rootView, id);
      if (tvKm == null) {
        break missingId;
      }

      id = R.id.tv_pace;
      TextView tvPace = ViewBindings.findChildViewById(rootView, id);
      if (tvPace == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Many neighbours share a
      // type, so swapping a pair such as imageOne and imageOneClose would still compile but store
      // the wrong views.
      return new ActivityPublishTopicBinding((ConstraintLayout) rootView, etContent, etTitle,
          imageOne, imageOneClose, imageThree, imageThreeClose, imageTwo, imageTwoClose, imgLeft,
          llAddress, llDistanceTop1, llDurationTop1, llImageAdd, llImageOne, llImageThree,
          llImageTwo, llNav, llSportResult, tvAddress, tvCountTip, tvDuration, tvKm, tvPace,
          tvSubmit, viewStatus);
    }
    // Reached only through a break, so id still holds the value set just before that break. If
    // tv_km were the first absent view, getResourceName yields a package:type/entry name ending in
    // id/tv_km, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding; callers either get all 25
    // views or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
