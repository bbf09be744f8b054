/*
 * Gives typed access to the activity_launch layout: two ImageViews, a LinearLayout and a TextView
 * under a ConstraintLayout root. The inflate overloads pass the inflated root to bind. bind checks
 * the four children in a fixed order and throws NullPointerException naming the first one missing.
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

public final class ActivityLaunchBinding implements ViewBinding {
  /**
   * Root handed to bind; the cast there requires a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgSplash;

  @NonNull
  public final LinearLayout llService;

  @NonNull
  public final TextView tvIcp;

  /**
   * Stores the views without checking them; bind supplies only views it actually found.
   */
  public ActivityLaunchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLogo,
      @NonNull ImageView imgSplash, @NonNull LinearLayout llService, @NonNull TextView tvIcp) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.imgSplash = imgSplash;
    this.llService = llService;
    this.tvIcp = tvIcp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the return value is the layout's own root.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id tracks the current lookup, so a break reports that view. If ll_service and tv_icp are
    // both missing, ll_service is named.
    missingId: {
      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_splash;
      ImageView imgSplash = ViewBindings.findChildViewById(rootView, id);
      if (imgSplash == null) {
        break missingId;
      }

      id = R.id.ll_service;
      LinearLayout llService = ViewBindings.findChildViewById(rootView, id);
      if (llService == null) {
        break missingId;
      }

      id = R.id.tv_icp;
      TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      // All four lookups succeeded. A root that is not a ConstraintLayout makes this cast throw.
      return new ActivityLaunchBinding((ConstraintLayout) rootView, imgLogo, imgSplash, llService,
          tvIcp);
    }
    // Maps the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
