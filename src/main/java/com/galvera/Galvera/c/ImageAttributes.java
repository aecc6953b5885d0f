/*
 * scale multiplies each side of the image, and quality is the JPEG level ImagePicker uses when it
 * encodes.
 */
package com.galvera.Galvera.c;

/**
 * Image attributes: scale and JPEG quality.
 */
public class ImageAttributes {
	public final double scale;
	public final int quality;

	public ImageAttributes(double scale, int quality) {
		this.scale = scale;
		this.quality = quality;
	}
}
