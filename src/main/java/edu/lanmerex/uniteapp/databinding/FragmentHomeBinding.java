package edu.lanmerex.uniteapp.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * No inflate or bind here, so getRoot returns whatever rootView was given.
 */
public final class FragmentHomeBinding implements ViewBinding {
  public SmartRefreshLayout rootView;

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }
}
