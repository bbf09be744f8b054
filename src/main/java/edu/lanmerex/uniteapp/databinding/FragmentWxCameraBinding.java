package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

/**
 * Holds the views of R.layout.fragment_wx_camera.
 */
public final class FragmentWxCameraBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final SurfaceView previewView;

  @NonNull
  public final TextView tvCaptureBtn;

  public FragmentWxCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgClose,
      @NonNull SurfaceView previewView, @NonNull TextView tvCaptureBtn) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.previewView = previewView;
    this.tvCaptureBtn = tvCaptureBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWxCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWxCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wx_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWxCameraBinding bind(@NonNull View rootView) {
    // The variable 'id' is being used to report which view is missing.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.previewView;
      SurfaceView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_captureBtn;
      TextView tvCaptureBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptureBtn == null) {
        break missingId;
      }

      return new FragmentWxCameraBinding((RelativeLayout) rootView, imgClose, previewView, tvCaptureBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
