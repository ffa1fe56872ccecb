/*
 * Hosts a game page in a Crosswalk XWalkView inside a full-screen RelativeLayout and bridges
 * messages between the page and native code. The page's files are served by a local
 * SimpleWebServer. CreateView records the URL and size, builds the layout, and starts the server
 * on port 8080 over the SPINGAMES folder in the app's files directory. LoadGame then creates the
 * view and shows a logo and spinner until the page finishes loading. The static fields are the
 * shared state, and most methods post their work to the UI thread, so effects happen in posting
 * order. Native code drives the page by injecting JavaScript, and window message events come back
 * through interOps.Callback.
 */
package com.calnolin.luckynorthcasino;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;

import java.io.File;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class SpinScreen {
    static RelativeLayout layout  = null;
    static SimpleWebServer mWebServer = null;
    static XWalkView mXWalkView = null;
    static ImageView logo = null;
    static ProgressBar spinner = null;
    /**
     * Shared by the logo and the game view, which both take the requested size at the bottom
     * centre of the layout; ShowLoader also sizes the spinner from its height.
     */
    static RelativeLayout.LayoutParams childParams = null;
    /**
     * Kept from CreateView so that LoadGame and Reload load the same page again.
     */
    static  String URL = "";
    static  int Width = 0;
    static  int Height = 0;
    public static native void nativeGameLoaded();
    public static native void nativeJSCallBack(String result);

    /**
     * Posting keeps the native callback on the UI thread whatever thread calls this.
     */
    private static void GameLoaded() {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeGameLoaded();
            }
        });
    }

    /**
     * Whatever thread the JavaScript bridge calls Callback on, native code receives the result on
     * the UI thread.
     */
    private static void JSCallBack(final  String result) {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeJSCallBack(result);
            }
        });
    }

    public static void CreateView(String urlString,int Width,int Height )
    {
        File file = CYWUtil.GetInstance().GetContext().getFilesDir();
        // Ends with a separator because SimpleWebServer appends the route directly to this path.
        final String assetPath = file.getAbsolutePath() + "/SPINGAMES/";
        Log.i("SpinGames", "Base  : " + assetPath);
        Log.i("SpinGames", "URL : " + urlString);
        URL = urlString;
        SpinScreen.Width = Width;
        SpinScreen.Height = Height;

        // Built on the calling thread before any work is posted, so ShowLoader and ShowGame find
        // it set.
        childParams = new RelativeLayout.LayoutParams(Width, Height);
        childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout,params);


                mWebServer = new SimpleWebServer(8080, assetPath);
                mWebServer.start();


            }
        });


        // Posted after the Runnable above, so the layout already exists when LoadGame's work and
        // ShowLoader's work run.
        LoadGame();



    }
    static private void ShowGame()
    {
        // Adds the view only while it has no parent, so repeat onLoadFinished calls neither add it
        // twice nor call GameLoaded again.
        if(mXWalkView!= null && layout != null && mXWalkView.getParent() == null)
        {
            layout.addView(mXWalkView,childParams);
            GameLoaded();
        }
    }
    static public void LoadGame()
    {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Does nothing before CreateView's layout exists or while a view already exists,
                // so a repeat call keeps the current page.
                if(layout != null)
                {
                    if(mXWalkView == null)
                    {
                        Log.i("SpinGames", "Load game called with URL : " + URL);

                        mXWalkView = new XWalkView(CYWUtil.GetInstance().GetContext());
                        SpinJavaScriptInterface js = new SpinJavaScriptInterface();
                        // The page reaches SpinJavaScriptInterface as window.interOps.
                        mXWalkView.addJavascriptInterface(js, "interOps");
                        mXWalkView.load(URL,null);

                        mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView){

                            @Override
                            public void onLoadFinished(XWalkView view, String url) {
                                super.onLoadFinished(view, url);
                                // The message listener goes into the page once it has loaded.
                                view.load("javascript:( function () { function createURL(event) { window.interOps.Callback(event.data); } window.addEventListener('message', createURL , false); } ) ()",null);
                                HideLoader();
                                ShowGame();
                            }
                        });
                    }

                }
            }
        });

        // Called on the calling thread, but ShowLoader posts its work, so in UI order the logo and
        // spinner come after the view creation above.
        ShowLoader();

    }
    /**
     * Clears mXWalkView so that the next LoadGame builds a fresh view; layout.removeAllViews also
     * drops any logo or spinner still shown.
     */
    static private void RemoveGame()
    {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(mXWalkView != null && layout != null)
                {
                    layout.removeAllViews();
                    mXWalkView.setSoundEffectsEnabled(false);
                    mXWalkView.clearCache(true);
                    mXWalkView.removeAllViews();
                    mXWalkView.onDestroy();
                    mXWalkView = null;

                }
            }
        });



    }
    static private void ShowLoader()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(layout != null)
                {
                    // Logo and spinner are created once and reused until HideLoader clears the
                    // fields.
                    if(logo == null )
                    {
                        logo = new ImageView(CYWUtil.GetInstance().GetContext());
                        logo.setImageResource(R.drawable.logo);

                    }
                    if(spinner == null)
                    {
                        spinner = new ProgressBar(CYWUtil.GetInstance().GetContext(),null,android.R.attr.progressBarStyle);
                        spinner.getIndeterminateDrawable().setColorFilter(Color.YELLOW,
                                android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    layout.addView(logo,childParams);
                    // The spinner is a square a tenth of the child height, placed 80% of the way
                    // down. For a height of 600 it is 60 by 60, with a top margin of 480.
                    RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(childParams.height/10, childParams.height/10);
                    progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    progressParams.topMargin = (int)(childParams.height *  0.80);
                    layout.addView(spinner,progressParams);

                }
            }
        });


    }

    static private void HideLoader()
    {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(layout != null)
                {
                    if(logo != null )
                    {
                        layout.removeView(logo);
                    }
                    if(spinner != null)
                    {
                        layout.removeView(spinner);
                    }
                }
            }
        });
        // runOnUiThread runs the Runnable at once when already on the UI thread, as from
        // DestroyView's Runnable, so the views are removed before these fields are cleared.
        logo = null;
        spinner = null;
    }
    static public void DestroyView()
    {
        Log.i("SpinGames", "DestroyView Called");
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(layout != null)
                {
                    // Relies on the server existing whenever the layout does; CreateView's
                    // Runnable sets both.
                    mWebServer.stop();
                    // Called on the UI thread, RemoveGame and HideLoader do their work at once, so
                    // the game view, logo and spinner are gone before the layout is detached.
                    RemoveGame();
                    HideLoader();
                    layout.removeAllViews();
                    ((ViewGroup)layout.getParent()).removeView(layout);
                    // With layout null, later LoadGame, ShowLoader and HideView calls skip their
                    // layout work until CreateView runs again.
                    layout = null;
                    childParams = null;

                }

            }
        });
    }


    /**
     * Hides without destroying anything; the view and the server stay in place for ShowView.
     */
    static public void HideView()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(layout != null)
                {
                    layout.setVisibility(View.GONE);
                }
                if(mXWalkView != null)
                {
                    mXWalkView.setVisibility(View.GONE);
                }
            }
        });
    }
    static public void ShowView()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(layout != null)
                {
                    layout.setVisibility(View.VISIBLE);
                }
                if(mXWalkView != null)
                {
                    mXWalkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Starts a new server thread on the same port after onPause stopped it. The game view removed
     * by onPause stays gone until LoadGame or Reload runs.
     */
    static public void onResume()
    {
        Log.i("SpinGames", "onResume");
        if(mWebServer != null)
        {

            mWebServer.start();
        }
    }
    /**
     * Stops the server and destroys the game view but keeps the layout.
     */
    static public void onPause()
    {
        Log.i("SpinGames", "onPause");

        if(mWebServer != null)
        {

            mWebServer.stop();
        }
        RemoveGame();
    }
    /**
     * jsQuery runs as a javascript: URL in the current page; it is dropped before the view exists
     * or after RemoveGame.
     */
    static public void SetSlotMachineConfig(final String jsQuery)
    {
        Log.i("SpinGames", "SetSlotMachineConfig : " + jsQuery);
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(mXWalkView != null)
                {
                    mXWalkView.load("javascript:"+ jsQuery,null);
                }
            }
        });
    }
    static public void SetVolume(final  int status)
    {
        Log.i("SpinGames", "Set volume called ");
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(mXWalkView != null)
                {
                    // Any non-zero status turns sound on, and 0 turns it off. The message goes
                    // through postMessage, so the injected listener also forwards it to native
                    // code through Callback.
                    if(status != 0)
                    {
                        mXWalkView.load("javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: true }), \"*\");",null);
                    }
                    else
                    {
                        mXWalkView.load("javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: false }), \"*\");",null);
                    }
                }
            }
        });

    }

    /**
     * RemoveGame and LoadGame both post to the UI thread in this order, so the old view is
     * destroyed before a new one loads the stored URL, and the loader shows again.
     */
    static public void Reload()
    {
        Log.i("SpinGames", "Reload called ");
        RemoveGame();
        LoadGame();
    }

    /**
     * Exposed to the page as interOps; only Callback, marked with Crosswalk's JavascriptInterface
     * annotation, can be called from JavaScript.
     */
    static class SpinJavaScriptInterface {

        @JavascriptInterface
        public void Callback(String result) {
            Log.e("MyJavaScriptInterface", result);
            JSCallBack(result);

        }
    }
}
