/*
 * Gives typed, final references to the twenty-seven views of the activity_topic_detail layout.
 * These are a ConstraintLayout root and twenty-six children, among them an AppBarLayout, an
 * EditText, a RecyclerView and a SmartRefreshLayout. inflate builds the layout and passes it to
 * bind, which finds each child by id in alphabetical order and stops at the first gap. A binding
 * from bind has every field set; otherwise bind throws a NullPointerException naming the first
 * missing id.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class ActivityTopicDetailBinding implements ViewBinding {
  /**
   * This is the object getRoot returns. It must be a ConstraintLayout, because bind casts the root
   * to that class before building the binding.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Holds only the reference. Reading or clearing the text is left to the code that uses the
   * binding.
   */
  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageUserHead;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llDistanceTop1;

  @NonNull
  public final LinearLayout llDurationTop1;

  @NonNull
  public final LinearLayout llSportResult;

  @NonNull
  public final LinearLayout llTool;

  @NonNull
  public final RecyclerView recycler;

  /**
   * This is a pull-to-refresh container from the SmartRefreshLayout library. Refresh listeners and
   * the content it wraps are set up outside the binding.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvKm;

  @NonNull
  public final TextView tvNick;

  @NonNull
  public final TextView tvPace;

  @NonNull
  public final TextView tvReviewReview;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewNav;

  @NonNull
  public final View viewStatus;

  /**
   * Takes the twenty-seven references in the same order bind passes them. Two arguments of the
   * same type can be swapped without a compile error, so a changed argument list must keep that
   * order, especially for the many ImageView and TextView slots. No null checks are done here.
   */
  public ActivityTopicDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull EditText etContent, @NonNull ImageView imageOne,
      @NonNull ImageView imageThree, @NonNull ImageView imageTwo,
      @NonNull ImageView imageUserHead, @NonNull ImageView imgLeft,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llDistanceTop1,
      @NonNull LinearLayout llDurationTop1, @NonNull LinearLayout llSportResult,
      @NonNull LinearLayout llTool, @NonNull RecyclerView recycler,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TextView tvAddress,
      @NonNull TextView tvContent, @NonNull TextView tvDuration, @NonNull TextView tvKm,
      @NonNull TextView tvNick, @NonNull TextView tvPace, @NonNull TextView tvReviewReview,
      @NonNull TextView tvSend, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull View viewNav, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.etContent = etContent;
    this.imageOne = imageOne;
    this.imageThree = imageThree;
    this.imageTwo = imageTwo;
    this.imageUserHead = imageUserHead;
    this.imgLeft = imgLeft;
    this.llAddress = llAddress;
    this.llDistanceTop1 = llDistanceTop1;
    this.llDurationTop1 = llDurationTop1;
    this.llSportResult = llSportResult;
    this.llTool = llTool;
    this.recycler = recycler;
    this.smartRefresh = smartRefresh;
    this.tvAddress = tvAddress;
    this.tvContent = tvContent;
    this.tvDuration = tvDuration;
    this.tvKm = tvKm;
    this.tvNick = tvNick;
    this.tvPace = tvPace;
    this.tvReviewReview = tvReviewReview;
    this.tvSend = tvSend;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewNav = viewNav;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root rather than the parent. The
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_topic_detail, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, and then parent must be non-null or a
      // NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every break exits this block with id naming the lookup that failed. Leaving it any other way
    // means returning a full binding.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      // Lookups run by id name, so image_three is checked before image_two, and the failure
      // message follows that order, not the order of views in the layout.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_user_head;
      ImageView imageUserHead = ViewBindings.findChildViewById(rootView, id);
      if (imageUserHead == null) {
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

      id = R.id.ll_sport_result;
      LinearLayout llSportResult = ViewBindings.findChildViewById(rootView, id);
      if (llSportResult == null) {
        break missingId;
      }

      id = R.id.ll_tool;
      LinearLayout llTool = ViewBindings.findChildViewById(rootView, id);
      if (llTool == null) {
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

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Example: if tv_km were missing, the seventeen earlier lookups succeed, the block breaks
      // with id = R.id.tv_km, and the message ends ":id/tv_km". tv_nick and later views are never
      // searched, so a second missing view shows up only after this one is restored.
      id = R.id.tv_km;
      TextView tvKm = ViewBindings.findChildViewById(rootView, id);
      if (tvKm == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView tvNick = ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      id = R.id.tv_pace;
      TextView tvPace = ViewBindings.findChildViewById(rootView, id);
      if (tvPace == null) {
        break missingId;
      }

      id = R.id.tv_review_review;
      TextView tvReviewReview = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewReview == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      id = R.id.view_status;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      // Throws ClassCastException when the root view is not a ConstraintLayout.
      return new ActivityTopicDetailBinding((ConstraintLayout) rootView, appbar, etContent,
          imageOne, imageThree, imageTwo, imageUserHead, imgLeft, llAddress, llDistanceTop1,
          llDurationTop1, llSportResult, llTool, recycler, smartRefresh, tvAddress, tvContent,
          tvDuration, tvKm, tvNick, tvPace, tvReviewReview, tvSend, tvTime, tvTitle, viewNav,
          viewStatus);
    }
    // getResourceName throws Resources.NotFoundException if the id cannot be named by these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning a partial binding, so every field of
    // a returned binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
