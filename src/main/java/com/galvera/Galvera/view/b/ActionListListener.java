/*
 * Callback for an action list dialog: the index of the chosen button, or cancellation of the list.
 */
package com.galvera.Galvera.view.b;

/**
 * Listener of an action list: the clicked index, or the cancelled list.
 */
public interface ActionListListener {
	void onClick(int index);

	void onCancel(com.galvera.Galvera.c.ActionList list);
}
