/*
 * Binds the item_task_list layout into final fields: a ConstraintLayout root with one ImageView,
 * one LinearLayout and five TextViews. inflate creates the view tree and hands it to bind. bind
 * looks up the seven children by id in order, and either returns a complete binding or throws
 * naming the first id that is missing.
 */
package edu.lanmerex.uniteapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.lanmerex.uniteapp.R;

public final class ItemTaskListBinding implements ViewBinding {
    /**
     * Comes from casting the view given to bind, so that view must be a ConstraintLayout;
     * otherwise the cast throws after all seven children were found.
     */
    public final ConstraintLayout rootView;

    public final ImageView imgIcon;

    public final LinearLayout llSee;

    public final TextView tvContent;

    public final TextView tvName;

    public final TextView tvStatus;

    public final TextView tvTime;

    public final TextView tvTitle;

    /**
     * Assigns the views as passed, with no checks; bind supplies only views it has found non-null.
     */
    public ItemTaskListBinding(ConstraintLayout rootView, ImageView imgIcon, LinearLayout llSee,
                               TextView tvContent, TextView tvName, TextView tvStatus, TextView tvTime,
                               TextView tvTitle) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.llSee = llSee;
        this.tvContent = tvContent;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater always gets false for attaching, so the root takes layout params from parent
     * but is added only by the explicit addView. A null parent with attachToParent true throws
     * there.
     */
    public static ItemTaskListBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_task_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups follow a fixed order and stop at the first one that returns null, so only the first
     * missing child is reported.
     */
    public static ItemTaskListBinding bind(View rootView) {
        // On the first missing child, id holds the id that was not found.
        int id;
        missingId: {
            id = R.id.img_icon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.ll_see;
            LinearLayout llSee = ViewBindings.findChildViewById(rootView, id);
            if (llSee == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded.
            return new ItemTaskListBinding((ConstraintLayout) rootView, imgIcon, llSee, tvContent,
                    tvName, tvStatus, tvTime, tvTitle);
        }
        // Example: if tv_status is missing, the first four lookups succeed, id is left at
        // R.id.tv_status, tv_time and tv_title are skipped, and the message carries the resource
        // name of tv_status.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
