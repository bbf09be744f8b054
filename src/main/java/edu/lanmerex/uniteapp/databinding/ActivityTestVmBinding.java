/*
 * Binds the activity_test_vm layout: a LinearLayout root, a nested LinearLayout and a TextView.
 * inflate builds the tree and passes it to bind, which looks up the two children in order. bind
 * throws a NullPointerException naming the first one missing.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityTestVmBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWeb;

  @NonNull
  public final TextView tvBack;

  /**
   * Nothing here checks for null. Only bind ensures that both children exist.
   */
  public ActivityTestVmBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWeb,
      @NonNull TextView tvBack) {
    this.rootView = rootView;
    this.llWeb = llWeb;
    this.tvBack = tvBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result is always the layout root, never the parent. Attaching below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_test_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestVmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break leaves this block with id set to the missing view's id. The return at the end is the
    // only success exit.
    missingId: {
      id = R.id.ll_web;
      LinearLayout llWeb = ViewBindings.findChildViewById(rootView, id);
      if (llWeb == null) {
        break missingId;
      }

      // Searched only after ll_web is found, so when both views are missing the message names
      // ll_web.
      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      // The root cast must hold, or a ClassCastException is thrown.
      return new ActivityTestVmBinding((LinearLayout) rootView, llWeb, tvBack);
    }
    // Turns the failing id into a "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
