/*
 * Binds the item_sport_top layout, a LinearLayout root with three TextViews, into final fields.
 * inflate creates the view tree and passes it to bind. bind returns a binding only when all three
 * children are found by id; otherwise it throws and names the one that is missing.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemSportTopBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView tvKm;

    public final TextView tvName;

    public final TextView tvSort;

    /**
     * Assigns the fields without checks; bind passes only views it has already found to be
     * non-null.
     */
    public ItemSportTopBinding(LinearLayout rootView, TextView tvKm, TextView tvName,
                               TextView tvSort) {
        this.rootView = rootView;
        this.tvKm = tvKm;
        this.tvName = tvName;
        this.tvSort = tvSort;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Gives parent to the inflater for layout params but attaches by hand, so the view is added at
     * most once. parent must be non-null when attachToParent is true.
     */
    public static ItemSportTopBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sport_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSportTopBinding bind(View rootView) {
        // On the first missing child, id holds the id that was not found.
        int id;
        missingId: {
            id = R.id.tv_km;
            TextView tvKm = ViewBindings.findChildViewById(rootView, id);
            if (tvKm == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_sort;
            TextView tvSort = ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) {
                break missingId;
            }

            return new ItemSportTopBinding((LinearLayout) rootView, tvKm, tvName, tvSort);
        }
        // Example: with tv_name missing, the block is left with id at R.id.tv_name and tv_sort is
        // never searched. getResourceName turns that id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
