package com.zendenex.uniteapp.popup;

/**
 * Receives the zero-based index of the tapped PopupMenu entry.
 */
public interface PopupMenuClickListener {
    public void onClick(int menuPosition);
}
