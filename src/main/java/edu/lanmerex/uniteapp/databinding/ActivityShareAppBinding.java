/*
 * Binds the activity_share_app layout, whose root is a ScrollView, to typed references for that
 * root and seven children found by ID. The one-argument inflate delegates to the three-argument
 * one, which inflates the layout and hands its root to bind. bind resolves each child in turn and
 * builds the binding. Fields are final and set only in the constructor, so the binding always
 * refers to the one tree it was built from.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityShareAppBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final LinearLayout llWrapper;

    @NonNull
    public final LinearLayout shadowLayout;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final View viewGreen;

    @NonNull
    public final View viewNav;

    @NonNull
    public final View viewStatus;

    /**
     * Takes the views as given and checks none of them, so only bind guarantees that each
     * reference came from a successful lookup.
     */
    public ActivityShareAppBinding(@NonNull ScrollView rootView, @NonNull ImageView imgLeft,
            @NonNull LinearLayout llWrapper, @NonNull LinearLayout shadowLayout,
            @NonNull TextView tvCopy, @NonNull View viewGreen, @NonNull View viewNav,
            @NonNull View viewStatus) {
        this.rootView = rootView;
        this.imgLeft = imgLeft;
        this.llWrapper = llWrapper;
        this.shadowLayout = shadowLayout;
        this.tvCopy = tvCopy;
        this.viewGreen = viewGreen;
        this.viewNav = viewNav;
        this.viewStatus = viewStatus;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no ViewGroup to build layout params from, so the root's
        // layout attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached; when attachToParent is true it is added to parent here,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_share_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShareAppBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // A failed lookup breaks here with id still set to the ID tried. With ll_wrapper absent,
        // for example, the message names ll_wrapper and shadow_layout onward are skipped.
        missingId: {
            id = R.id.img_left;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.ll_wrapper;
            LinearLayout llWrapper = ViewBindings.findChildViewById(rootView, id);
            if (llWrapper == null) {
                break missingId;
            }

            id = R.id.shadow_layout;
            LinearLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
            if (shadowLayout == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.view_green;
            View viewGreen = ViewBindings.findChildViewById(rootView, id);
            if (viewGreen == null) {
                break missingId;
            }

            id = R.id.view_nav;
            View viewNav = ViewBindings.findChildViewById(rootView, id);
            if (viewNav == null) {
                break missingId;
            }

            id = R.id.view_status;
            View viewStatus = ViewBindings.findChildViewById(rootView, id);
            if (viewStatus == null) {
                break missingId;
            }

            // A root that is not a ScrollView fails this cast with ClassCastException.
            return new ActivityShareAppBinding((ScrollView) rootView, imgLeft, llWrapper,
                    shadowLayout, tvCopy, viewGreen, viewNav, viewStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
