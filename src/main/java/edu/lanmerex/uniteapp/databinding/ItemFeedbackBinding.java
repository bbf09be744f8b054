/*
 * Implements ViewBinding over a ConstraintLayout root kept in a public, reassignable field that
 * getRoot returns as is.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemFeedbackBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
