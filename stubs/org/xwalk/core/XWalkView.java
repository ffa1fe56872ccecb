// Stand-in for the Crosswalk web runtime's view (not served): an android.webkit.WebView that loads
// a url, or content under a base url, and tells its XWalkResourceClient when a page finishes.
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void setResourceClient(final XWalkResourceClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void onDestroy() {
        destroy();
    }
}
