/*
 * Progress callback reporting bytes written so far against the total size.
 */
package com.galronix.base;

public interface HttpCallBack {


    /**
     * 加载进度回调
     *
     * @param bytesWritten
     * @param totalSize
     */
    void onLoading(long bytesWritten, long totalSize);

}
