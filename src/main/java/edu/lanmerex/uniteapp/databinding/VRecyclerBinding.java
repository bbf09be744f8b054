/*
 * Implements ViewBinding with a RecyclerView as the root; getRoot hands back the current value of
 * the public, non-final root field.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class VRecyclerBinding implements ViewBinding {
  @NonNull public RecyclerView root;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }
}
