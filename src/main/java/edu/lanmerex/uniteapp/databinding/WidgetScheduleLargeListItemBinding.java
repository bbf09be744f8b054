/*
 * Implements ViewBinding over a LinearLayout root; getRoot hands back the current value of the
 * public, non-final root field.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetScheduleLargeListItemBinding implements ViewBinding {
  @NonNull public LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
