/*
 * Callbacks for an upload's life: receiving its session, start, progress, completion and failure,
 * both for the whole Upload and for each UploadItem in it.
 */
package com.galvera.Galvera.communication.upload;

/**
 * A listener of uploads.
 */
public interface UploadListener {
	void onUploadSessionReceived(Upload u);

	void onUploadStarted(Upload u);

	void onUploadCompleted(Upload u);

	void onUploadFailed(Upload u, Exception e);

	void onUploadProgress(Upload u);

	void onItemUploadProgress(UploadItem u);

	void onItemUploadCompleted(UploadItem u);

	void onItemUploadStarted(UploadItem u);

	void onItemUploadFailed(UploadItem u, Exception e);
}
