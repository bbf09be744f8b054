/*
 * Binds the home layout, whose root is a SmartRefreshLayout, to a RecyclerView and an unread-count
 * TextView. inflate produces the tree and bind resolves the two children by id, throwing if either
 * is absent.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import edu.lanmerex.uniteapp.R;

/**
 * Binds R.layout.fragment_home; getRoot is the SmartRefreshLayout that the home callbacks finish.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvUnread;

  public FragmentHomeBinding(@NonNull SmartRefreshLayout rootView, @NonNull RecyclerView recycler,
      @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and carries no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToRoot is false. Attaching is
    // done by hand, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_unread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // The cast requires the root to be a SmartRefreshLayout; the binding does not look up any
      // separate refresh child.
      return new FragmentHomeBinding((SmartRefreshLayout) rootView, recycler, tvUnread);
    }
    // Example: if recycler exists but tv_unread does not, id is R.id.tv_unread and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
