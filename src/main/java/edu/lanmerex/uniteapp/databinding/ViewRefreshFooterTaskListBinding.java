/*
 * Binds a LinearLayout root with a progress image and a title text from the
 * view_refresh_footer_task_list layout. Both inflate overloads end in bind, which resolves the
 * image and then the title, and throws a NullPointerException naming the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ViewRefreshFooterTaskListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgProgress;

  @NonNull
  public final TextView tvTitle;

  public ViewRefreshFooterTaskListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgProgress = imgProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRefreshFooterTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so root layout params from the XML are not applied
    // and the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRefreshFooterTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind casts to
    // LinearLayout; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_refresh_footer_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRefreshFooterTaskListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_progress;
      ImageView imgProgress = ViewBindings.findChildViewById(rootView, id);
      if (imgProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewRefreshFooterTaskListBinding((LinearLayout) rootView, imgProgress, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
