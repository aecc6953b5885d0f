/*
 * Looks up a setting by key, preferring a JVM system property and otherwise reading
 * galvera.properties from the classpath, which is loaded once and kept in a static field.
 */
package com.galvera.Galvera.e;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings: the system property of a key, else galvera.properties.
 */
public class Settings {
	private static Properties properties;

	public static String get(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		// The file is read only on the first lookup that misses the system properties. If reading
		// fails, the Properties object stays cached in whatever state it is in, so later lookups
		// return null and never retry the read.
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = Settings.class.getResourceAsStream("/galvera.properties");
				properties.load(in);
				in.close();
			} catch (Exception e) {
				com.galvera.Galvera.device.b.a("Could not read galvera.properties");
			}
		}
		return properties.getProperty(key);
	}
}
