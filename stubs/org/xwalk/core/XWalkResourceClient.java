// Stand-in for the Crosswalk web runtime (not served): hears when an XWalkView's page finishes.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
