/*
 * Shows a full-screen WebView over the current activity for a given URL, tears it down again, and
 * tells native code when it is gone. ShowCataBoomCampaign forwards to LoadViewWith, which stores
 * the URL in the static URL field and then builds and loads the view on the UI thread.
 * DestroyView, also run on the UI thread, detaches and releases that view. The static webView
 * field is the state the two share, and each LoadViewWith call assigns a new view to it.
 * Navigation stays inside the view, except for one exit URL that triggers DestroyView.
 */
package com.calnolin.luckynorthcasino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;

@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale", "JavascriptInterface"})
public class CataboomWebView {

    // Holds the view built by LoadViewWith until DestroyView clears it; in this class it is read
    // and written only inside Runnables posted to the UI thread.
    static WebView webView = null;

    // Set on the calling thread before the Runnable is posted, so the Runnable loads whichever URL
    // was stored last when it finally runs.
    static String URL;

    // Everything happens on the UI thread: the soft keyboard is hidden if it is accepting text,
    // then the view is detached and released. nativeUnloadWebViewEvent fires only when a view
    // existed, so a second call does not notify native code again.
    @SuppressLint("NewApi")
    public static void DestroyView() {
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) CYWUtil
                        .GetInstance().GetContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(((CYWActivity) CYWUtil
                                    .GetInstance().GetContext()).getCurrentFocus()
                            .getWindowToken(), 0);
                }
                if (webView != null) {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        // Detaching first means the destroyed view is no longer part of the
                        // activity's content.
                        parent.removeView(webView);
                    }
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.stopLoading();
                    webView.removeAllViews();
                    webView.clearCache(true);
                    webView.destroyDrawingCache();
                    webView.destroy();
                    // Cleared before the native callback, so native code sees no live view and a
                    // repeat DestroyView skips this block.
                    webView = null;
                    nativeUnloadWebViewEvent();
                }
            }
        });
    }

    // The view is sized to the display, with the API chosen by SDK level: getRealSize from API 17,
    // which includes system decoration areas, getSize from API 13, and getWidth and getHeight
    // before that. A 1080 by 1920 display gives LayoutParams of 1080 by 1920.
    @SuppressLint("InlinedApi")
    public static void LoadViewWith(String urlString) {
        URL = urlString;
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Display mDisplay = ((CYWActivity) CYWUtil.GetInstance().GetContext())
                        .getWindowManager().getDefaultDisplay();
                int width;
                int height;
                Point outSize = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mDisplay.getRealSize(outSize);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    mDisplay.getSize(outSize);
                } else {
                    outSize.x = mDisplay.getWidth();
                    outSize.y = mDisplay.getHeight();
                }
                width = outSize.x;
                height = outSize.y;

                webView = new WebView(
                        CYWUtil.GetInstance().GetContext());
                final WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, the view is drawn into a software layer rather than a
                    // hardware one.
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean returnValue = false;
                        if (url.equals("luckynorthcasino://exit_cataboom")) {
                            returnValue = true;
                            DestroyView();
                        } else {
                            view.loadUrl(url);
                            returnValue = true;
                        }
                        return returnValue;
                    }
                });

                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        width, height);
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).addContentView(webView, params);
                webView.loadUrl(URL);

            }

        });

    }

    // The URL is passed straight through; a null URL throws NullPointerException on toString()
    // before anything is posted.
    public static void ShowCataBoomCampaign(String URL) {
        LoadViewWith(URL.toString());
    }

    // Native Callbacks

    public static native void nativeUnloadWebViewEvent();

}
