/*
 * Binds the contact screen layout, under a ConstraintLayout root, to typed fields. These cover the
 * navigation bar pieces, a search row, a RecyclerView, a TabLayout and a ViewPager2. Both inflate
 * overloads inflate the layout and then call bind. bind looks up thirteen children by id, in the
 * order they are declared, and passes them to the constructor. The first id that cannot be found
 * stops the lookup and is reported in a NullPointerException, so partially bound objects are never
 * returned.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import edu.lanmerex.uniteapp.R;

public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView imgNavRight;

  @NonNull
  public final LinearLayout llNav;

  @NonNull
  public final LinearLayout llNavLeft;

  @NonNull
  public final LinearLayout llNavRight;

  @NonNull
  public final LinearLayout llSearch;

  /**
   * Declared as a plain View, so any view type carrying R.id.ll_status satisfies bind, and callers
   * get only View methods without casting.
   */
  @NonNull
  public final View llStatus;

  @NonNull
  public final LinearLayout llStatusNav;

  @NonNull
  public final RecyclerView recyclerFreq;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvNavTitle;

  /**
   * Filled from R.id.viewpager2, not an id matching the field name; renaming the field does not
   * change which view is looked up.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the references without validation; bind supplies non-null values only after every
   * lookup has succeeded.
   */
  public FragmentContactBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageView imgNavRight, @NonNull LinearLayout llNav, @NonNull LinearLayout llNavLeft,
      @NonNull LinearLayout llNavRight, @NonNull LinearLayout llSearch, @NonNull View llStatus,
      @NonNull LinearLayout llStatusNav, @NonNull RecyclerView recyclerFreq, @NonNull TabLayout tab,
      @NonNull TextView tvAll, @NonNull TextView tvNavTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.imgNavRight = imgNavRight;
    this.llNav = llNav;
    this.llNavLeft = llNavLeft;
    this.llNavRight = llNavRight;
    this.llSearch = llSearch;
    this.llStatus = llStatus;
    this.llStatusNav = llStatusNav;
    this.recyclerFreq = recyclerFreq;
    this.tab = tab;
    this.tvAll = tvAll;
    this.tvNavTitle = tvNavTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not the parent. The parent still
    // shapes the root's layout parameters, and the manual addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so that its id can be reported.
    int id;
    missingId: {
      // appbar is looked up first, so it is the id reported when several views are absent.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.img_nav_right;
      ImageView imgNavRight = ViewBindings.findChildViewById(rootView, id);
      if (imgNavRight == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      LinearLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_nav_left;
      LinearLayout llNavLeft = ViewBindings.findChildViewById(rootView, id);
      if (llNavLeft == null) {
        break missingId;
      }

      id = R.id.ll_nav_right;
      LinearLayout llNavRight = ViewBindings.findChildViewById(rootView, id);
      if (llNavRight == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.ll_status;
      // Found as a generic View, so unlike the LinearLayout lookups around it, the type of the
      // view carrying this id does not matter.
      View llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_status_nav;
      LinearLayout llStatusNav = ViewBindings.findChildViewById(rootView, id);
      if (llStatusNav == null) {
        break missingId;
      }

      id = R.id.recycler_freq;
      RecyclerView recyclerFreq = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFreq == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_nav_title;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      // The id used here is viewpager2, so the layout must declare that id for this lookup to
      // succeed.
      id = R.id.viewpager2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentContactBinding((ConstraintLayout) rootView, appbar, imgNavRight, llNav,
          llNavLeft, llNavRight, llSearch, llStatus, llStatusNav, recyclerFreq, tab, tvAll,
          tvNavTitle, viewPager);
    }
    // Example: if tab is the first absent view, the twelve lookups before it succeeded, id holds
    // R.id.tab, and getResourceName gives its package-qualified entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
