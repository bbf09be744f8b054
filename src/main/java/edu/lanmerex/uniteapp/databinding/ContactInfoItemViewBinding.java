/*
 * Holds just a LinearLayout root, which callers assign directly to the public rootView field.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ContactInfoItemViewBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the current value of the mutable field as it is at call time.
    return rootView;
  }
}
