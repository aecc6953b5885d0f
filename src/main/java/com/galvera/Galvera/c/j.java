package com.galvera.Galvera.c;

/**
 * Image attributes: scale and JPEG quality.
 */
public class j {
	public final double a;
	public final int b;

	public j(double scale, int quality) {
		a = scale;
		b = quality;
	}
}
