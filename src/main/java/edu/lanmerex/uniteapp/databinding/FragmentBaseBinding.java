/*
 * Wraps only a FrameLayout root that is assigned directly to the public rootView field.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentBaseBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the field's current value; nothing here ever sets it.
    return rootView;
  }
}
