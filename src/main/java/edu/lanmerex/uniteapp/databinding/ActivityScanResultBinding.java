/*
 * Binds the activity_scan_result layout to typed references for its root ConstraintLayout and six
 * children found by ID. Both inflate overloads end in the three-argument one, which inflates the
 * layout and passes its root to bind. bind looks up each child and then calls the constructor.
 * References are set once, so a binding stays tied to the one view tree it came from. A tree
 * lacking a required ID makes bind throw a NullPointerException naming that ID.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ActivityScanResultBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgLeft;

    @NonNull
    public final TextView tvAccess;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvOpen;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final View viewNav;

    public ActivityScanResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLeft,
            @NonNull TextView tvAccess, @NonNull TextView tvCopy, @NonNull TextView tvOpen,
            @NonNull TextView tvResult, @NonNull View viewNav) {
        this.rootView = rootView;
        this.imgLeft = imgLeft;
        this.tvAccess = tvAccess;
        this.tvCopy = tvCopy;
        this.tvOpen = tvOpen;
        this.tvResult = tvResult;
        this.viewNav = viewNav;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only supplies layout params and the inflater
        // returns the layout root itself for bind. Attaching is then done by hand, and that needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_scan_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanResultBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // Any failed lookup breaks out of this block past the constructor call, with id still
        // holding the ID just tried. If tv_copy is absent, for example, id is R.id.tv_copy, the
        // message names it, and tv_open onward are never searched.
        missingId: {
            id = R.id.img_left;
            ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.tv_access;
            TextView tvAccess = ViewBindings.findChildViewById(rootView, id);
            if (tvAccess == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tv_open;
            TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
            if (tvOpen == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            id = R.id.view_nav;
            View viewNav = ViewBindings.findChildViewById(rootView, id);
            if (viewNav == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound root is not a ConstraintLayout.
            return new ActivityScanResultBinding((ConstraintLayout) rootView, imgLeft, tvAccess,
                    tvCopy, tvOpen, tvResult, viewNav);
        }
        // getResourceName turns the numeric ID back into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
