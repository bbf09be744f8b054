/*
 * Implements ViewBinding over a single public, non-final rootView field, which getRoot returns as
 * it stands at call time.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySinglePixelBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
