package com.galvera.Galvera.c;

/**
 * A mail: recipients, subject, body, cc and bcc recipients (comma separated).
 */
public class f {
	public String a;
	public String b;
	public String c;
	public String d;
	public String e;

	public f(String recipients, String subject, String body) {
		this(recipients, subject, body, null, null);
	}

	public f(String recipients, String subject, String body, String cc, String bcc) {
		a = recipients;
		b = subject;
		c = body;
		d = cc;
		e = bcc;
	}
}
