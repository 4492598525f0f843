/* Stand-in for the iQiyi video cloud SDK (com.iqiyi.sdk.android.vcop), which is not served: written from
   the app's calls. The video cloud is not rebuilt: files "uploaded" stay where they are on the device. */
package com.iqiyi.sdk.android.vcop.api;

import android.os.Bundle;

public interface UploadResultListener {
    /** progress: percent sent, 0 to 100. */
    void onProgress(String fileId, int progress);

    /** value holds "code" (see ReturnCode) and "file_id". */
    void onFinish(String fileId, Bundle value);

    void onError(VCOPException e);
}
