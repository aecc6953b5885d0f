/*
 * Holds the fields MailIntents turns into a mail intent; the three-argument constructor leaves cc
 * and bcc null, so those extras are left out.
 */
package com.galvera.Galvera.c;

/**
 * A mail: recipients, subject, body, cc and bcc recipients (comma separated).
 */
public class Mail {
	public String recipients;
	public String subject;
	public String body;
	public String cc;
	public String bcc;

	public Mail(String recipients, String subject, String body) {
		this(recipients, subject, body, null, null);
	}

	public Mail(String recipients, String subject, String body, String cc, String bcc) {
		this.recipients = recipients;
		this.subject = subject;
		this.body = body;
		this.cc = cc;
		this.bcc = bcc;
	}
}
