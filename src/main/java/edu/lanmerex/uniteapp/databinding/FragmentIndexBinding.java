/*
 * Binds the index layout: a ConstraintLayout root holding a NestedScrollView, a content
 * LinearLayout, a SmartRefreshLayout and an included refresh view. inflate builds the tree and
 * calls bind. bind finds the four children by id in order and then wraps the included view in its
 * own ViewRefreshBinding, so its inner views are reached through viewRefresh rather than directly
 * through this class.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

public final class FragmentIndexBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  /**
   * A nested binding rather than a View; its inner views are resolved by ViewRefreshBinding.bind
   * when this binding is built.
   */
  @NonNull
  public final ViewRefreshBinding viewRefresh;

  /**
   * Only stores the references; bind has already checked each one for null and built the nested
   * binding.
   */
  public FragmentIndexBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llContent, @NonNull NestedScrollView scrollView,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull ViewRefreshBinding viewRefresh) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.scrollView = scrollView;
    this.smartRefresh = smartRefresh;
    this.viewRefresh = viewRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the ConstraintLayout root that bind needs. The
    // parent only shapes layout parameters, and the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIndexBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so that its id can be reported.
    int id;
    missingId: {
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Here the refresh layout is a child found by id, not the root, so an absent smart_refresh
      // is reported like any other missing view.
      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.view_refresh;
      // Fetched as a plain View because only its root is needed here; its contents are bound in
      // the next step.
      View viewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (viewRefresh == null) {
        break missingId;
      }
      // Runs only after all four lookups have succeeded. What the nested bind does when its own
      // views are missing is decided inside ViewRefreshBinding, not by the missingId block here.
      ViewRefreshBinding binding_viewRefresh = ViewRefreshBinding.bind(viewRefresh);

      // The cast assumes the layout root is a ConstraintLayout.
      return new FragmentIndexBinding((ConstraintLayout) rootView, llContent, scrollView,
          smartRefresh, binding_viewRefresh);
    }
    // Example: if scroll_view is absent, only ll_content was found, id holds R.id.scroll_view, and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
