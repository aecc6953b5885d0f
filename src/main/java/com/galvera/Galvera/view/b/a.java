package com.galvera.Galvera.view.b;

/**
 * Listener of an action list: the clicked index, or the cancelled list.
 */
public interface a {
	void a(int index);

	void a(com.galvera.Galvera.c.a_2 list);
}
