/*
 * Single-method callback receiving an UploadInfo through UpLoadFinish.
 */
package com.cydalia.listener;

import com.cydalia.upload.UploadInfo;

public interface UploadListener {
    void UpLoadFinish(UploadInfo info);
}
