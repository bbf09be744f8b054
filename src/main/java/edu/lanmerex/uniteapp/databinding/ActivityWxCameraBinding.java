/*
 * Wraps only a RelativeLayout root, which callers set directly on the public, non-final rootView
 * field.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityWxCameraBinding implements ViewBinding {
  /**
   * getRoot returns whatever reference is currently stored here, read at call time.
   */
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
