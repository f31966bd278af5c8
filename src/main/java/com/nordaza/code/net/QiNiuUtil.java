/*
 * Uploads files from the application's file home directory to Qiniu cloud storage, using upload
 * tokens fetched through NetLoading. The lazily created singleton builds one UploadManager and
 * immediately requests a token, and the callback stores that token in the static updateToken for
 * later uploads. getUploadToken(localPath, upCaseId) instead fetches a fresh token for each file
 * and passes it straight to uploadFile. uploadFile(localPath) relies on the cached token, so it
 * can only succeed after the constructor's request has completed. Upload results are only logged.
 */
package com.nordaza.code.net;

import com.android.volley.ext.RequestInfo;
import com.nordaza.code.model.QiNiuLoadFileModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiNiuUtil {

    /**
     * Static, and assigned only in the private constructor, so uploads need getInstance() to have
     * run first.
     */
    private static UploadManager uploadManager = null;
    private static QiNiuUtil qiNiuUnit;
    /**
     * Token cached from the constructor's asynchronous request. It stays empty until that callback
     * succeeds, and it is the fallback when uploadFile receives an empty token.
     */
    private static String updateToken = "";

    private QiNiuUtil() {
        uploadManager = new UploadManager();
        getUploadToken();
    }

    /**
     * 获取当前类的唯一实例
     */
    public synchronized static QiNiuUtil getInstance() {
        // Synchronized, so concurrent first calls create one instance and send one initial token
        // request.
        if (qiNiuUnit == null) {
            qiNiuUnit = new QiNiuUtil();
        }
        return qiNiuUnit;
    }

    public void getUploadToken() {
        NetLoading.getInstance().getUploadToken(BaseApplication.getInstance(), "", new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception exp, int statusCode, String str, boolean isCode) {
                try {
                    QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(str, QiNiuLoadFileModel.class);
                    // The token is stored only on HTTP 200 with a model whose code check passes.
                    // On any other outcome the previous value, initially empty, is kept. Parse
                    // errors are caught and printed.
                    if(statusCode==200 && downloadQiNiuModel.CheckCodeMsg()&&!CheckUtil.isEmpty(downloadQiNiuModel)) {
                        updateToken = downloadQiNiuModel.data.token;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void getUploadToken(final String localPath,String upCaseId) {
        try {
            // Only a non-empty path with upCaseId equal to "1" sends a request. A null upCaseId
            // throws here, and the exception is caught below and only printed.
            if(!CheckUtil.isEmpty(localPath)&&upCaseId.compareTo("1")==0){
                NetLoading.getInstance().getUploadToken(BaseApplication.getInstance(), localPath, new RequestInfo.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception exp, int statusCode, String str, boolean isCode) {
                        QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(str, QiNiuLoadFileModel.class);
                        if(statusCode==200 && downloadQiNiuModel.CheckCodeMsg()&&!CheckUtil.isEmpty(downloadQiNiuModel)) {
                            Log.w("url==updateToken"+downloadQiNiuModel.data.token);
                            // The fresh token goes directly to the upload and is not cached, so
                            // updateToken is left unchanged by this path.
                            uploadFile(localPath,downloadQiNiuModel.data.token);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFile(String localPath,String upToken) {
        // An empty token falls back to the cached one, which may itself still be empty.
        if(CheckUtil.isEmpty(upToken)){
            upToken = updateToken;
        }

        if(!CheckUtil.isEmpty(localPath))
        {
            // The home path and localPath are joined without a separator, so localPath supplies
            // any needed separator. The same localPath is also used unchanged as the storage key.
            File file = new File(BaseApplication.getInstance().getFileHomePath() + localPath);
            // The trailing null supplies no upload options, and the completion handler only logs
            // the response info.
            uploadManager.put(file, localPath, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (!CheckUtil.isEmpty(info)) {
                        Log.w("url==uploadFile"+info.toString());
                    }
                }
            }, null);
        }
    }


    public void uploadFile(String localPath) {

        if(!CheckUtil.isEmpty(localPath))
        {
            File file = new File(BaseApplication.getInstance().getFileHomePath() + localPath);
            // Always uses the cached token, unlike the two-argument overload.
            uploadManager.put(file, localPath, updateToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (!CheckUtil.isEmpty(info)) {

                        Log.i(info.toString());
                    }
                }
            }, null);
        }
    }
}
