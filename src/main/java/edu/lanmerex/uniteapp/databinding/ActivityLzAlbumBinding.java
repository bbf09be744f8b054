/*
 * Exposes a LinearLayout root through a public mutable field that getRoot returns unchanged; a
 * caller must assign it first.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLzAlbumBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
