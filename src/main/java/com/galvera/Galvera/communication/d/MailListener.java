/*
 * MailIntents.start calls onReturn for any result the started screen gives back.
 */
package com.galvera.Galvera.communication.d;

/**
 * Told when the mail app returns.
 */
public interface MailListener {
	void onReturn();
}
