/*
 * Implements ViewBinding over a RelativeLayout root; getRoot hands back the current value of the
 * public, non-final root field.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetScheduleLargeLayoutBinding implements ViewBinding {
  @NonNull public RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
