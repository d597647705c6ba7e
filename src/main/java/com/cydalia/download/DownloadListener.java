package com.cydalia.download;

/**
 * What a DownloadJobInfo tells about its job, each call naming the job by its url.
 */
public interface DownloadListener {

	void FileSizeUpdate(String url);

	void DownLoadUpdate(String url);

	void DownLoadFinish(String url);

	void DownLoadException(String url);
}
