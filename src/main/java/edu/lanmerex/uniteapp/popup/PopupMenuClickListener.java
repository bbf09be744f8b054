/*
 * Callback that receives the zero-based index of the tapped PopupMenu item.
 */
package edu.lanmerex.uniteapp.popup;

public interface PopupMenuClickListener {
	public void onClick(int index);
}
