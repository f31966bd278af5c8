/*
 * One static helper that rewrites the address if needed, then passes it to the shared ImageLoader,
 * which must already have been configured.
 */
package com.nordaza.code.net;

import android.widget.ImageView;

import com.nordaza.code.util.CheckUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 把网址或本地路径的图片交给图片加载器（Universal Image Loader）显示到 ImageView
 */
public class MImageUtils {

    public static void setImageBitmap(String url, ImageView imageView) {
        // 本地路径换成 UIL 认得的 file:// 形式
        if (!CheckUtil.isEmpty(url) && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
