/*
 * Drives three independent Google Mobile Ads interstitial slots (a regular interstitial, a static
 * interstitial and a house ad) for native code. Native code calls the static methods and learns of
 * results through the native callback methods. Each slot keeps its own ad unit ID, ready flag, ad
 * reference and lock, and follows the same cycle: set the ID, request, poll the ready flag, show,
 * then reload on its own after dismissal. Most public methods post their work to the UI thread of
 * the CYWActivity returned by CYWUtil, so they return at once and their effects land in call
 * order. The ready flags and network-name getters read volatile state directly on the caller's
 * thread.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * All state and methods are static; an instance is only reached through GetInstance and carries
 * nothing of its own.
 */
public class GADInterstitialAdsManager {

    /**
     * Created lazily by GetInstance; the class has no instance fields, so creating it does not
     * touch any ad state.
     */
    private static GADInterstitialAdsManager _instance = null;
    /**
     * Ad unit IDs for the three slots, written on the UI thread by the setters and read by the
     * request methods; while one is null or empty, its request only logs and loads nothing.
     */
    private static String gadInterstitialAdUnitID;
    private static String gadStaticInterstitialAdUnitID;
    private static String gadHouseAdUnitID;
    /**
     * Ready flags, volatile because the IsAdsReadyToPlay methods read them off the UI thread. A
     * flag turns true on load and false only on dismissal or on a load or show failure, so it
     * stays true while its ad is on screen even though the reference is already cleared.
     */
    private static volatile boolean mIsInterstitialAdLoaded = false;
    private static volatile boolean mIsStaticInterstitialAdLoaded = false;
    private static volatile boolean mIsHouseAdLoaded = false;
    /**
     * Loaded ads, null before the first load, after a failure and from the moment an ad has shown;
     * a non-null value means the next show call displays it instead of requesting.
     */
    private static volatile InterstitialAd mInterstitialAd;
    private static volatile InterstitialAd mStaticInterstitialAd;
    private static volatile InterstitialAd mHouseAd;
    /**
     * One monitor per slot, held around building and starting a load request, so requests for
     * different slots never block each other.
     */
    private static final Object mLock = new Object();
    private static final Object mLockStatic = new Object();
    private static final Object mLockHouseAd = new Object();

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GADInterstitialAdsManager GetInstance()
    {
        if (_instance == null){
            _instance = new GADInterstitialAdsManager();
        }
        return _instance;
    }

    /**
     * Posts to the UI thread, creates the singleton and starts Mobile Ads initialization with a
     * listener that does nothing, so native code gets no completion signal from this path;
     * GADMobileAdsManager.InitializeNetworkSDKs reports completion instead.
     */
    public static void ConfigureWithApplication(String gadAppID){
        // The shared context must be a CYWActivity; any other context makes this cast throw
        // ClassCastException before anything is posted.
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                GADInterstitialAdsManager.GetInstance();
                MobileAds.initialize(CYWUtil.GetInstance().GetContext(),
                        new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {} 
                });           
            }
        });
        
    }

    /**
     * Only logs on the UI thread; the regular slot needs no setup beyond an ad unit ID and a
     * request.
     */
    public static void InitializeGADInterstitialAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Log.d("GoogleAdmob","InitializeGADInterstitialAds");
            }
        });
    }

    /**
     * Stores the ID on the UI thread rather than at once, so a request call made next from the
     * same thread runs after it and sees the new ID.
     */
    public static void SetGADInterstitialAdUnitID(String adUnitId){
        // Final copy captured by the runnable.
        final String adunitID = adUnitId;
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                gadInterstitialAdUnitID = adunitID;
                Log.d("GoogleAdmob"," interstitial adunit id: " + gadInterstitialAdUnitID);
            }
        });
        
    }

    /**
     * Starts one asynchronous load for the regular slot; its InterstitialAdLoadCallback updates
     * the slot and notifies native code. Calling it again while a load is in flight starts another
     * load, whose result replaces the reference.
     */
    public static void RequestInterstitialAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                synchronized(mLock)
                {
                    // Without a non-empty ID nothing is loaded and no native callback fires, so
                    // native code waiting for a received or failed event hears nothing.
                    if(gadInterstitialAdUnitID != null && (!(gadInterstitialAdUnitID.length()==0))){
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // load returns immediately; the lock covers only starting the request, not
                        // waiting for its result.
                        InterstitialAd.load(CYWUtil.GetInstance().GetContext(), gadInterstitialAdUnitID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    mInterstitialAd = interstitialAd;
                                    // The reference is written before the flag, both volatile, so
                                    // a thread that sees the flag turn true here also sees this
                                    // ad.
                                    mIsInterstitialAdLoaded = true;
                                    Log.d("GoogleAdmob","interstitial ad loaded");
                                    Log.d("GoogleAdmob","interstitial ad network name: " + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                                    // Notifies native code through a UI-thread post.
                                    InterstitialAdReceivedCallBack();
                                   
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error
                                    mIsInterstitialAdLoaded = false;
                                    InterstitialAdFailToLoadCallBack();
                                    Log.d("GoogleAdmob","interstitial ad failed to load " + loadAdError.getMessage());
                                    mInterstitialAd = null;
                                }
                        });
                        // Logged right after the request starts, before any result is known.
                        Log.d("GoogleAdmob","Request interstitial ad, adunit id: " + gadInterstitialAdUnitID);
                    }else {
                        Log.d("GoogleAdmob","Set interstitial adunit id");
                    } 
                }
            }
        });
        
    }
    
    /**
     * Reads the flag on the caller's thread with no UI hop; true means a loaded ad has not yet
     * been dismissed or failed.
     */
    public static boolean IsAdsReadyToPlay(){
        return mIsInterstitialAdLoaded;
    }

    public static String GetInterstitialAdNetworkName(){

        // The reference is null before the first load, after a failed load and once the ad has
        // shown; the name is then empty. This runs on the calling thread, not the UI thread, so the
        // reference is read once.
        InterstitialAd ad = mInterstitialAd;
        String networkName = ad == null ? null : ad.getResponseInfo().getMediationAdapterClassName();
        if (networkName == null || networkName.isEmpty() == true){
            networkName = "";
        }

        return networkName;
    }

    /**
     * If an ad is held, attaches the full-screen callback and shows it; otherwise it starts a
     * request and returns, so native code must call again after the received callback to actually
     * show something.
     */
    public static void ShowInterstitialAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (mInterstitialAd != null) {
                    Log.d("GoogleAdmob","Showing interstitial ad");
                    // A fresh callback is attached on each show, replacing any earlier one, and it
                    // must be set before show so the shown and dismissed events reach it.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mIsInterstitialAdLoaded = false;
                            // Reloading on dismissal keeps the slot filled: load sets the flag
                            // true, show nulls the reference, dismiss sets the flag false and
                            // requests again, and the next load sets both once more.
                            RequestInterstitialAds();
                            InterstitialAdClosedCallBack();
                        }

                        @Override 
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            mIsInterstitialAdLoaded = false;
                            // Show failure reaches native code through the fail-to-load callback,
                            // so the two cannot be told apart. The ad is dropped, so the next show
                            // attempt requests a new one.
                            mInterstitialAd = null;
                            InterstitialAdFailToLoadCallBack();
                            Log.d("GoogleAdmob","interstitial ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            InterstitialAdOpenedCallBack();
                            // Clearing on show means a second Show before dismissal requests a new
                            // ad instead of showing this one again.
                            mInterstitialAd = null;                            
                        }
                    });
                    // Shows over the current CYWActivity from CYWUtil.
                    mInterstitialAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }else if (mInterstitialAd == null){
                    Log.d("GoogleAdmob","Requesting interstitial ad");
                    // If no ad unit ID has been set, this request only logs.
                    RequestInterstitialAds();
                } 
            }
        });
        
    }

    /**
     * Each private callback helper posts its native call to the UI thread, so these helpers always
     * enter native code on that thread.
     */
    private static void InterstitialAdClosedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeInterstitialAdClosedCallBack();
            }
        });
    }
    private static void InterstitialAdOpenedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeInterstitialAdOpenedCallBack();
            }
        });
    }
    private static void InterstitialAdFailToLoadCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeInterstitialAdFailToLoadCallBack();
            }
        });

    }
    private static void InterstitialAdReceivedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeInterstitialAdReceivedCallBack();
            }
        });

    }

    /**
     * Implemented in the native library, which must be loaded before any ad event arrives, or the
     * call throws UnsatisfiedLinkError.
     */
    public static native void nativeInterstitialAdClosedCallBack();
    public static native void nativeInterstitialAdOpenedCallBack();
    public static native void nativeInterstitialAdFailToLoadCallBack();
    public static native void nativeInterstitialAdReceivedCallBack();

    /**
     * Static slot: same cycle as the regular interstitial but with its own ID, flag, reference,
     * lock and native callbacks, so both slots can be loaded and shown independently.
     * Initialization only logs.
     */
    public static void InitializeGADStaticInterstitial(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Log.d("GoogleAdmob","InitializeGADStaticInterstitial");
            }
        });
    }

    /**
     * Stored on the UI thread, which orders it ahead of a later static request posted from the
     * same thread.
     */
    public static void SetGADStaticInterstitialAdUnitID(String adUnitId){
        final String adunitID = adUnitId;
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                gadStaticInterstitialAdUnitID = adunitID;
                Log.d("GoogleAdmob"," Static interstitial adunit id: " + gadStaticInterstitialAdUnitID);
            }
        });
        
    }

    /**
     * Same load flow as RequestInterstitialAds, guarded by mLockStatic and writing only the static
     * slot's fields.
     */
    public static void RequestStaticInterstitialAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                synchronized(mLockStatic)
                {
                    // With no ID there is no load and no native callback.
                    if(gadStaticInterstitialAdUnitID != null && (!(gadStaticInterstitialAdUnitID.length()==0))){
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(CYWUtil.GetInstance().GetContext(), gadStaticInterstitialAdUnitID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    mStaticInterstitialAd = interstitialAd;
                                    // Reference written before the flag, as in the regular slot.
                                    mIsStaticInterstitialAdLoaded = true;
                                    Log.d("GoogleAdmob","staticinterstitial ad loaded");
                                    Log.d("GoogleAdmob","staticinterstitial ad network name: " + mStaticInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                                    StaticInterstitialAdReceivedCallBack();
                                   
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error
                                    mIsStaticInterstitialAdLoaded = false;
                                    StaticInterstitialAdFailedToLoadCallBack();
                                    Log.d("GoogleAdmob","ststic interstitial ad failed to load " + loadAdError.getMessage());
                                    mStaticInterstitialAd = null;
                                }
                        });
                        Log.d("GoogleAdmob","Request static interstitial ad, adunit id: " + gadStaticInterstitialAdUnitID);
                    }else {
                        Log.d("GoogleAdmob","Set Static interstitial adunit id");
                    } 
                }
            }
        });
        
    }
    
    /**
     * True from a static load until dismissal or failure, including while the ad is on screen.
     */
    public static boolean IsAdsReadyToPlayStaticAds(){
        return mIsStaticInterstitialAdLoaded;
    }

    /**
     * This is empty unless a static ad is loaded and not yet shown. A null adapter name becomes an
     * empty string too.
     */
    public static String GetStaticInterstitialAdNetworkName(){

        // Read once into a local, so a clear on the UI thread between the null check and the use
        // cannot cause a null dereference.
        InterstitialAd ad = mStaticInterstitialAd;
        String networkName = ad == null ? null : ad.getResponseInfo().getMediationAdapterClassName();
        if (networkName == null || networkName.isEmpty() == true){
            networkName = "";
        }
        return networkName;
    }

    /**
     * Shows the held static ad, or requests one if none is held; an ad that arrives later is not
     * shown by this call.
     */
    public static void ShowStaticInterstitialAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (mStaticInterstitialAd != null) {
                    Log.d("GoogleAdmob","Showing Static interstitial ad");
                    mStaticInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mIsStaticInterstitialAdLoaded = false;
                            // Refills the static slot as soon as its ad is dismissed.
                            RequestStaticInterstitialAds();
                            StaticInterstitialAdClosedCallBack();
                        }

                        @Override 
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            mIsStaticInterstitialAdLoaded = false;
                            // A static show failure also arrives as failed to load. The ad is
                            // dropped, so the next show attempt requests a new one.
                            mStaticInterstitialAd = null;
                            StaticInterstitialAdFailedToLoadCallBack();
                            Log.d("GoogleAdmob","Static interstitial ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            //set the static interstitial ad reference to null.
                            StaticInterstitialAdOpenedCallBack();
                            // Cleared on show so repeated show calls do not reuse an ad already
                            // displayed.
                            mStaticInterstitialAd = null;                            
                        }
                    });
                    mStaticInterstitialAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }else if (mStaticInterstitialAd == null){
                    Log.d("GoogleAdmob","Requesting Static interstitial ad");
                    RequestStaticInterstitialAds();
                } 
            }
        });
        
    }

    /**
     * Static callback helpers post to the UI thread before entering native code.
     */
    private static void StaticInterstitialAdClosedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeStaticInterstitialAdClosedCallBack();
            }
        });
    }
    private static void StaticInterstitialAdOpenedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeStaticInterstitialAdOpenedCallBack();
            }
        });
    }
    private static void StaticInterstitialAdFailedToLoadCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeStaticInterstitialAdFailedToLoadCallBack();
            }
        });

    }
    private static void StaticInterstitialAdReceivedCallBack(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeStaticInterstitialAdReceivedCallBack();
            }
        });

    }

    /**
     * Native entry points for static slot events; like the others, they need the native library
     * loaded.
     */
    public static native void nativeStaticInterstitialAdClosedCallBack();
    public static native void nativeStaticInterstitialAdOpenedCallBack();
    public static native void nativeStaticInterstitialAdFailedToLoadCallBack();
    public static native void nativeStaticInterstitialAdReceivedCallBack();

    /**
     * House slot: same cycle with its own ID, flag, reference, lock and native callbacks.
     * Initialization only logs.
     */
    public static void InitializeGADHouseAds(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Log.d("GoogleAdmob","InitializeGADHouseAds");
            }
        });
    }

    /**
     * Stored through the UI thread so a house request posted next sees it.
     */
    public static void SetGADHouseAdUnitID(String adUnitId){
        final String adunitID = adUnitId;
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                gadHouseAdUnitID = adunitID;
                Log.d("GoogleAdmob"," House adunit id: " + gadHouseAdUnitID);
            }
        });
        
    }

    /**
     * Loads into the house slot under mLockHouseAd; results reach native code through the house
     * callbacks.
     */
    public static void RequestInterstitialHouseAds(){
        CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                synchronized(mLockHouseAd)
                {
                    // Without a house ID nothing loads and native code gets no callback.
                    if(gadHouseAdUnitID != null && (!(gadHouseAdUnitID.length()==0))){
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(CYWUtil.GetInstance().GetContext(), gadHouseAdUnitID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    mHouseAd = interstitialAd;
                                    // Flag set after the reference, as in the other slots.
                                    mIsHouseAdLoaded = true;
                                    Log.d("GoogleAdmob","House ad loaded");
                                    Log.d("GoogleAdmob","House ad network name: " + mHouseAd.getResponseInfo().getMediationAdapterClassName());
                                    HouseAdReceivedCallBack();       
                                }
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error
                                    mIsHouseAdLoaded = false;
                                    HouseAdFailToLoadCallBack();
                                    Log.d("GoogleAdmob","House ad failed to load " + loadAdError.getMessage());
                                    mHouseAd = null;
                                }
                        });
                        Log.d("GoogleAdmob","Request interstitial ad, adunit id: " + gadHouseAdUnitID);
                    }else {
                        Log.d("GoogleAdmob","Set House adunit id");
                    } 
                }
            }
        });
        
    }
    
    /**
     * True from a house load until dismissal or failure.
     */
    public static boolean IsAdsReadyToPlayHouseAds(){
        return mIsHouseAdLoaded;
    }

    /**
     * Shows the held house ad or, if none, starts a request without showing.
     */
    public static void ShowInterstitialHouseAds(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
        
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                if (mHouseAd != null){ 
                    Log.d("GoogleAdmob","Showing House ad");
                    mHouseAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mIsHouseAdLoaded = false;
                            // Dismissal requests the next house ad before telling native code it
                            // closed.
                            RequestInterstitialHouseAds();
                            HouseAdClosedCallBack();
                        }

                        @Override 
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            mIsHouseAdLoaded = false;
                            // A house-ad show failure reports as failed to load. The ad is dropped,
                            // so a later show requests a new one.
                            mHouseAd = null;
                            HouseAdFailToLoadCallBack();
                            Log.d("GoogleAdmob","House ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            HouseAdOpenedCallBack();
                            // Cleared on show so the same house ad is not shown twice.
                            mHouseAd = null;                            
                        }
                    });
                    mHouseAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }else if (mHouseAd == null){
                    Log.d("GoogleAdmob","Requesting House ad");
                    RequestInterstitialHouseAds();
                } 
            }
        });
        
    }

    /**
     * House callback helpers post to the UI thread before the native call.
     */
    private static void HouseAdClosedCallBack(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeHouseAdClosedCallBack();
            }
        });
    }
    private static void HouseAdOpenedCallBack(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeHouseAdOpenedCallBack();
            }
        });
    }
    private static void HouseAdFailToLoadCallBack(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeHouseAdFailToLoadCallBack();
            }
        });

    }
    private static void HouseAdReceivedCallBack(){
        final CYWActivity _this = (CYWActivity)CYWUtil.GetInstance().GetContext();
         
        _this.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                nativeHouseAdReceivedCallBack();
            }
        });

    }

    /**
     * Native entry points for house ad events, needing the native library loaded before any ad
     * event.
     */
    public static native void nativeHouseAdClosedCallBack();
    public static native void nativeHouseAdOpenedCallBack();
    public static native void nativeHouseAdFailToLoadCallBack();
    public static native void nativeHouseAdReceivedCallBack();

}
