/*
 * Reports the LinearLayout kept in the public rootView field as its ViewBinding root.
 */
package edu.lanmerex.uniteapp.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemMineBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
