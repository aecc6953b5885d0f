package com.galvera.Galvera.e;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings: the system property of a key, else galvera.properties.
 */
public class a {
	private static Properties b;

	public static String a(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (b == null) {
			b = new Properties();
			try {
				InputStream in = a.class.getResourceAsStream("/galvera.properties");
				b.load(in);
				in.close();
			} catch (Exception e) {
				com.galvera.Galvera.device.b.a("Could not read galvera.properties");
			}
		}
		return b.getProperty(key);
	}
}
