/*
 * Exposes a RelativeLayout root via a public settable field; getRoot returns it as is, null until
 * a caller assigns it.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLzVideoPreviewBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
