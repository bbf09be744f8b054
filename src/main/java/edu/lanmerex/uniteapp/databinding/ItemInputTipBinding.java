/*
 * Turns the item_input_tip layout into a binding that holds its root ConstraintLayout and two
 * TextViews found by the ids tv_address and tv_name. inflate creates the view and delegates to
 * bind, which fills the fields or throws if either TextView is absent.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemInputTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView name;

  public ItemInputTipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.address = address;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInputTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so inflate returns the item root that bind expects;
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_input_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInputTipBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_address;
      // findChildViewById searches rootView's children and their descendants, not rootView itself,
      // and returns the first match.
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemInputTipBinding((ConstraintLayout) rootView, address, name);
    }
    // Example: if tv_address is found but tv_name is not, id is R.id.tv_name here, and the message
    // ends with that resource's full package:id/tv_name name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
