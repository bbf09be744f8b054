/*
 * Holds typed references to the views of the activity_app_detail layout, whose root is a
 * SmartRefreshLayout. A caller either inflates the layout through inflate, which hands the new
 * root to bind, or passes an existing root straight to bind. bind looks up every required child by
 * id in a fixed order and throws a NullPointerException naming the first id it cannot find, so a
 * binding that bind returns never holds a null view. The instance keeps no other state and only
 * hands out the views it was built with.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lz.view.LzStarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

/**
 * Every field is checked only when an instance comes from bind, directly or through inflate; the
 * public constructor runs no checks and stores whatever it is given.
 */
public final class ActivityAppDetailBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final TextView appDetailIntro;

  @NonNull
  public final TextView appDetailReview;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout detailSliderBg;

  /**
   * Typed only as View, so any kind of view with the id detail_slider_view satisfies the lookup,
   * and callers that need a subclass must cast.
   */
  @NonNull
  public final View detailSliderView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final CoordinatorLayout layoutReviews;

  @NonNull
  public final LinearLayout llIntro;

  /**
   * The five progress bars are separate fields, and both the constructor and bind take them in the
   * order Five, Four, One, Three, Two, so positional arguments must be matched by name rather than
   * by number.
   */
  @NonNull
  public final ProgressBar pbFive;

  @NonNull
  public final ProgressBar pbFour;

  @NonNull
  public final ProgressBar pbOne;

  @NonNull
  public final ProgressBar pbThree;

  @NonNull
  public final ProgressBar pbTwo;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Never searched for by id: bind casts the root to this type, so this field always equals
   * rootView.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LzStarView starV1;

  @NonNull
  public final LzStarView starV2;

  @NonNull
  public final LzStarView starV3;

  @NonNull
  public final LzStarView starV4;

  @NonNull
  public final LzStarView starV5;

  @NonNull
  public final TextView tvAddReview;

  @NonNull
  public final TextView tvBrief;

  @NonNull
  public final TextView tvDeveloper;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPopular;

  @NonNull
  public final TextView tvStar1Desc;

  @NonNull
  public final TextView tvStar2Desc;

  @NonNull
  public final TextView tvStar3Desc;

  @NonNull
  public final TextView tvStar4Desc;

  @NonNull
  public final TextView tvStar5Desc;

  @NonNull
  public final TextView tvStarAvg;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewNav;

  /**
   * Only copies each argument into the field of the same name; misordering two adjacent arguments
   * of one type, such as two TextViews or two LzStarViews, would swap those views with no error.
   */
  public ActivityAppDetailBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull TextView appDetailIntro, @NonNull TextView appDetailReview,
      @NonNull AppBarLayout appbar, @NonNull RelativeLayout detailSliderBg,
      @NonNull View detailSliderView, @NonNull ImageView imgIcon, @NonNull ImageView imgLeft,
      @NonNull CoordinatorLayout layoutReviews, @NonNull LinearLayout llIntro,
      @NonNull ProgressBar pbFive, @NonNull ProgressBar pbFour, @NonNull ProgressBar pbOne,
      @NonNull ProgressBar pbThree, @NonNull ProgressBar pbTwo, @NonNull RecyclerView recycler,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LzStarView starV1,
      @NonNull LzStarView starV2, @NonNull LzStarView starV3, @NonNull LzStarView starV4,
      @NonNull LzStarView starV5, @NonNull TextView tvAddReview, @NonNull TextView tvBrief,
      @NonNull TextView tvDeveloper, @NonNull TextView tvName, @NonNull TextView tvPopular,
      @NonNull TextView tvStar1Desc, @NonNull TextView tvStar2Desc, @NonNull TextView tvStar3Desc,
      @NonNull TextView tvStar4Desc, @NonNull TextView tvStar5Desc, @NonNull TextView tvStarAvg,
      @NonNull TextView tvType, @NonNull View viewNav) {
    this.rootView = rootView;
    this.appDetailIntro = appDetailIntro;
    this.appDetailReview = appDetailReview;
    this.appbar = appbar;
    this.detailSliderBg = detailSliderBg;
    this.detailSliderView = detailSliderView;
    this.imgIcon = imgIcon;
    this.imgLeft = imgLeft;
    this.layoutReviews = layoutReviews;
    this.llIntro = llIntro;
    this.pbFive = pbFive;
    this.pbFour = pbFour;
    this.pbOne = pbOne;
    this.pbThree = pbThree;
    this.pbTwo = pbTwo;
    this.recycler = recycler;
    this.refreshLayout = refreshLayout;
    this.starV1 = starV1;
    this.starV2 = starV2;
    this.starV3 = starV3;
    this.starV4 = starV4;
    this.starV5 = starV5;
    this.tvAddReview = tvAddReview;
    this.tvBrief = tvBrief;
    this.tvDeveloper = tvDeveloper;
    this.tvName = tvName;
    this.tvPopular = tvPopular;
    this.tvStar1Desc = tvStar1Desc;
    this.tvStar2Desc = tvStar2Desc;
    this.tvStar3Desc = tvStar3Desc;
    this.tvStar4Desc = tvStar4Desc;
    this.tvStar5Desc = tvStar5Desc;
    this.tvStarAvg = tvStarAvg;
    this.tvType = tvType;
    this.viewNav = viewNav;
  }

  /**
   * Narrows ViewBinding's View return type to SmartRefreshLayout, so callers get the refresh
   * layout's API without a cast.
   */
  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout_ attributes from the XML are
   * not turned into layout params here.
   */
  @NonNull
  public static ActivityAppDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false and attaching happens below, because with true LayoutInflater
    // returns the parent rather than the layout root that bind needs; parent is still passed so
    // the root's layout params can be built from it.
    View root = inflater.inflate(R.layout.activity_app_detail, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching comes before binding, so if bind throws, the root stays inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAppDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each lookup stores its id before searching, and the first statement in the block assigns id,
    // so the code after the block can read it. Lookups stop at the first miss, so only one missing
    // id is reported; e.g. with both img_icon and tv_name absent, the message names img_icon.
    missingId: {
      id = R.id.app_detail_intro;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null when rootView is not a ViewGroup or no descendant has the id.
      TextView appDetailIntro = ViewBindings.findChildViewById(rootView, id);
      if (appDetailIntro == null) {
        break missingId;
      }

      id = R.id.app_detail_review;
      TextView appDetailReview = ViewBindings.findChildViewById(rootView, id);
      if (appDetailReview == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.detail_slider_bg;
      RelativeLayout detailSliderBg = ViewBindings.findChildViewById(rootView, id);
      if (detailSliderBg == null) {
        break missingId;
      }

      id = R.id.detail_slider_view;
      View detailSliderView = ViewBindings.findChildViewById(rootView, id);
      if (detailSliderView == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.layout_reviews;
      CoordinatorLayout layoutReviews = ViewBindings.findChildViewById(rootView, id);
      if (layoutReviews == null) {
        break missingId;
      }

      id = R.id.ll_intro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = R.id.pb_five;
      ProgressBar pbFive = ViewBindings.findChildViewById(rootView, id);
      if (pbFive == null) {
        break missingId;
      }

      id = R.id.pb_four;
      ProgressBar pbFour = ViewBindings.findChildViewById(rootView, id);
      if (pbFour == null) {
        break missingId;
      }

      id = R.id.pb_one;
      ProgressBar pbOne = ViewBindings.findChildViewById(rootView, id);
      if (pbOne == null) {
        break missingId;
      }

      id = R.id.pb_three;
      ProgressBar pbThree = ViewBindings.findChildViewById(rootView, id);
      if (pbThree == null) {
        break missingId;
      }

      id = R.id.pb_two;
      ProgressBar pbTwo = ViewBindings.findChildViewById(rootView, id);
      if (pbTwo == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is reused here instead of being searched for, which findChildViewById could not
      // do since it skips the root; the cast throws ClassCastException if rootView is another
      // type.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.star_v1;
      LzStarView starV1 = ViewBindings.findChildViewById(rootView, id);
      if (starV1 == null) {
        break missingId;
      }

      id = R.id.star_v2;
      LzStarView starV2 = ViewBindings.findChildViewById(rootView, id);
      if (starV2 == null) {
        break missingId;
      }

      id = R.id.star_v3;
      LzStarView starV3 = ViewBindings.findChildViewById(rootView, id);
      if (starV3 == null) {
        break missingId;
      }

      id = R.id.star_v4;
      LzStarView starV4 = ViewBindings.findChildViewById(rootView, id);
      if (starV4 == null) {
        break missingId;
      }

      id = R.id.star_v5;
      LzStarView starV5 = ViewBindings.findChildViewById(rootView, id);
      if (starV5 == null) {
        break missingId;
      }

      id = R.id.tv_add_review;
      TextView tvAddReview = ViewBindings.findChildViewById(rootView, id);
      if (tvAddReview == null) {
        break missingId;
      }

      id = R.id.tv_brief;
      TextView tvBrief = ViewBindings.findChildViewById(rootView, id);
      if (tvBrief == null) {
        break missingId;
      }

      id = R.id.tv_developer;
      TextView tvDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (tvDeveloper == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_popular;
      TextView tvPopular = ViewBindings.findChildViewById(rootView, id);
      if (tvPopular == null) {
        break missingId;
      }

      id = R.id.tv_star1_desc;
      TextView tvStar1Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStar1Desc == null) {
        break missingId;
      }

      id = R.id.tv_star2_desc;
      TextView tvStar2Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStar2Desc == null) {
        break missingId;
      }

      id = R.id.tv_star3_desc;
      TextView tvStar3Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStar3Desc == null) {
        break missingId;
      }

      id = R.id.tv_star4_desc;
      TextView tvStar4Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStar4Desc == null) {
        break missingId;
      }

      id = R.id.tv_star5_desc;
      TextView tvStar5Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStar5Desc == null) {
        break missingId;
      }

      id = R.id.tv_star_avg;
      TextView tvStarAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvStarAvg == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.view_nav;
      View viewNav = ViewBindings.findChildViewById(rootView, id);
      if (viewNav == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the argument order must match the constructor's
      // parameter list exactly.
      return new ActivityAppDetailBinding((SmartRefreshLayout) rootView, appDetailIntro,
          appDetailReview, appbar, detailSliderBg, detailSliderView, imgIcon, imgLeft,
          layoutReviews, llIntro, pbFive, pbFour, pbOne, pbThree, pbTwo, recycler, refreshLayout,
          starV1, starV2, starV3, starV4, starV5, tvAddReview, tvBrief, tvDeveloper, tvName,
          tvPopular, tvStar1Desc, tvStar2Desc, tvStar3Desc, tvStar4Desc, tvStar5Desc, tvStarAvg,
          tvType, viewNav);
    }
    // Converts the numeric id into its full resource name in package:type/entry form so the
    // message names the view, e.g. one ending in id/tv_name when tv_name is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers either get a fully populated binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
