/*
 * Exposes a ConstraintLayout root through a public settable field; getRoot returns it unchanged,
 * null until a caller assigns it.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLzImagePreviewBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
