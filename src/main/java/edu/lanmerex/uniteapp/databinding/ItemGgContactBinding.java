/*
 * Wraps a FrameLayout root in a public, non-final field and returns it unchanged from getRoot.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemGgContactBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
