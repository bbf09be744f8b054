/*
 * Holds typed references to the root and seven TextViews of the item_sport_result layout, so a
 * caller can fill a result row without looking up ids itself. inflate builds the view tree from
 * the layout and hands it to bind. bind looks up each required child by id and either returns a
 * binding holding all of them or throws. Every field is final and is set once in the constructor.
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

public final class ItemSportResultBinding implements ViewBinding {
    /**
     * Root of the bound layout. bind casts the given root to LinearLayout, so a root of any other
     * type fails with a ClassCastException after all seven lookups have succeeded.
     */
    public final LinearLayout rootView;

    public final TextView tvAddressStart;

    public final TextView tvDel;

    public final TextView tvDuration;

    public final TextView tvKm;

    public final TextView tvPace;

    public final TextView tvPlay;

    public final TextView tvWeek;

    /**
     * Stores the views as given, without checking them; only views that come through bind are
     * known to be non-null.
     */
    public ItemSportResultBinding(LinearLayout rootView, TextView tvAddressStart, TextView tvDel,
                                  TextView tvDuration, TextView tvKm, TextView tvPace, TextView tvPlay,
                                  TextView tvWeek) {
        this.rootView = rootView;
        this.tvAddressStart = tvAddressStart;
        this.tvDel = tvDel;
        this.tvDuration = tvDuration;
        this.tvKm = tvKm;
        this.tvPace = tvPace;
        this.tvPlay = tvPlay;
        this.tvWeek = tvWeek;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater always gets attachToParent false together with parent, so the root receives
     * layout params from parent without being added. The view is then added by hand only when
     * asked, and bind runs in both cases. With attachToParent true, parent must be non-null.
     */
    public static ItemSportResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_sport_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order and stop at the first null, so later children are never
     * searched once one is missing.
     */
    public static ItemSportResultBinding bind(View rootView) {
        // On the first missing child, id holds the id that was not found.
        int id;
        missingId: {
            id = R.id.tv_address_start;
            TextView tvAddressStart = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressStart == null) {
                break missingId;
            }

            id = R.id.tv_del;
            TextView tvDel = ViewBindings.findChildViewById(rootView, id);
            if (tvDel == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tv_km;
            TextView tvKm = ViewBindings.findChildViewById(rootView, id);
            if (tvKm == null) {
                break missingId;
            }

            id = R.id.tv_pace;
            TextView tvPace = ViewBindings.findChildViewById(rootView, id);
            if (tvPace == null) {
                break missingId;
            }

            id = R.id.tv_play;
            TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
            if (tvPlay == null) {
                break missingId;
            }

            id = R.id.tv_week;
            TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned a view.
            return new ItemSportResultBinding((LinearLayout) rootView, tvAddressStart, tvDel,
                    tvDuration, tvKm, tvPace, tvPlay, tvWeek);
        }
        // Example: if tv_duration is absent, id still holds R.id.tv_duration when the block is
        // left, so the message names that entry, and tv_km through tv_week are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
