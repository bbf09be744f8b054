/*
 * Wraps the item_sport_month layout, a LinearLayout root with two TextViews found under tv_month
 * and tv_value. inflate produces the view and passes it to bind. bind returns the binding when
 * both ids resolve and otherwise throws, naming the missing one.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemSportMonthBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView month;

  @NonNull
  public final TextView value;

  public ItemSportMonthBinding(@NonNull LinearLayout rootView, @NonNull TextView month,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.month = month;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSportMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the LinearLayout row for bind; when attachToParent is
    // true the row is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sport_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSportMonthBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ItemSportMonthBinding((LinearLayout) rootView, month, value);
    }
    // Example: a layout lacking only tv_value leaves id at R.id.tv_value, so the error names that
    // id; a missing tv_month stops the block before tv_value is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
