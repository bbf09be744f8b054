/*
 * Holds a ConstraintLayout root in a mutable public field that callers assign, and getRoot returns
 * whatever was last assigned.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 统一父页面binding
 */
public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
