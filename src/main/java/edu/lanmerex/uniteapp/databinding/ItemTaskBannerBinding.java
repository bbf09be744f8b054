/*
 * Exposes a ConstraintLayout root through ViewBinding; getRoot returns whatever the public
 * rootView field holds, or null if it is unset.
 */
package edu.lanmerex.uniteapp.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemTaskBannerBinding implements ViewBinding {

    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
