/*
 * Wraps a ConstraintLayout root for ViewBinding; getRoot returns the public, reassignable rootView
 * field, null if never set.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemTop4ItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
