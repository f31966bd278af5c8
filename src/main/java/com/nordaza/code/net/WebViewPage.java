/*
 * Maps a page type number to a fixed web page address, through a lazily created singleton that
 * holds no state.
 */
package com.nordaza.code.net;

import com.nordaza.code.util.CheckUtil;

public class WebViewPage {

    private WebViewPage() {
    }

    private static WebViewPage webViewPage = null;

    public synchronized static WebViewPage getInstance() {
        if (CheckUtil.isEmpty(webViewPage)) {
            webViewPage = new WebViewPage();
        }

        return webViewPage;
    }


    public String getWebUrl(int type) {
        String str = "";
        // Types 0 to 3 each select a fixed page. Any other value, including a negative one, falls
        // back to the home address.
        switch (type) {

            case 3:
                str = "http://www.app-vendor.example/beginner-guide.html";
                break;
            case 2:
                str = "http://www.app-vendor.example/faq.html";
                break;
            case 0:
                str = "http://www.app-vendor.example/about-us.html";
                break;
            case 1:
                str = "http://www.app-vendor.example/user-agreement.html";
                break;
            default:
                str = "http://www.app-home.example/";
                break;
        }
        return str;
    }

}
