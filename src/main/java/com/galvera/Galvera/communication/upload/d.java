package com.galvera.Galvera.communication.upload;

/**
 * A listener of uploads.
 */
public interface d {
	void onUploadSessionReceived(b u);

	void onUploadStarted(b u);

	void onUploadCompleted(b u);

	void onUploadFailed(b u, Exception e);

	void onUploadProgress(b u);

	void onItemUploadProgress(a u);

	void onItemUploadCompleted(a u);

	void onItemUploadStarted(a u);

	void onItemUploadFailed(a u, Exception e);
}
