/*
 * Holds process-wide Android context, version lookups and billing configuration; CYWInAppBilling
 * casts the stored context to its activity. EnableBilling stores the target store, the encoded key
 * and its salt, and GetBase64EncodedPublicKey decodes them through XOR and HexToString. Every
 * field except billing_store is static and shared by all CYWUtil objects, so callers should read
 * the target store through GetInstance().
 */
package com.bradaza.cywjavalib;

import android.content.Context;

public class CYWUtil {

    public static String userAgentData = "";
    private static CYWUtil instance = null;

    private static Context context = null;

    private static boolean isAmazonApp = false;

    public enum BILLING_STORE {
        GOOGLE, AMAZON
    }

    private BILLING_STORE billing_store = BILLING_STORE.GOOGLE;
    private static boolean billingEnabled = false;
    private static String publicKey;
    private static String salt;

    public static CYWUtil GetInstance() {
        if (instance == null) {
            instance = new CYWUtil();
        }
        return instance;
    }

    /**
     * Any failure, including a context that was never set, is printed and yields the default "1".
     */
    public static String GetVersionCode() {
        int code = 1;
        try {
            code = GetInstance().GetContext().getPackageManager().getPackageInfo(GetInstance().GetContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + code;
    }

    public static String GetVersionName() {
        String name = "1.0";
        try {
            name = GetInstance().GetContext().getPackageManager().getPackageInfo(GetInstance().GetContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public void SetContext(Context con) {
        context = con;
    }

    public Context GetContext() {
        return context;
    }

    public static boolean IsAmazonApp() {
        return isAmazonApp;
    }

    /**
     * Setting true also triggers the channel call; setting false only clears the flag.
     */
    public static void SetAmazonApp(boolean _isAmazonApp) {
        isAmazonApp = _isAmazonApp;

        if(isAmazonApp) {
            RSAppsFlyerManager.SetAmazonChannel();
        }
    }

    public void SetTargetStore(BILLING_STORE _billing_store) {
        billing_store = _billing_store;
    }

    public BILLING_STORE GetTargetStore() {
        return billing_store;
    }

    /**
     * Choosing AMAZON also marks the app as an Amazon app, while GOOGLE leaves that flag as it
     * was.
     */
    public void EnableBilling(BILLING_STORE _billing_store, String _publicKey, String _salt){
        if(_billing_store == BILLING_STORE.AMAZON)
            SetAmazonApp(true);

        billingEnabled = true;
        SetTargetStore(_billing_store);
        publicKey = _publicKey;
        salt = _salt;
    }

    public boolean IsBillingEnabled(){
        return billingEnabled;
    }

    // Decodes the hex-encoded key by XOR-ing each hex digit with the salt's hex digits
    public String GetBase64EncodedPublicKey() {
        return XOR(publicKey, salt);
    }


    /**
     * The salt repeats over the input, with character i paired with salt character i % salt
     * length. For example, "1F" with salt "3" gives 1^3=2 and F^3=C, so "2C" and then one byte
     * 0x2C. Both strings must contain only hex digits, and an empty salt throws
     * ArithmeticException.
     */
    private String XOR(String encoded, String password) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i<encoded.length(); i++){
            char c = encoded.charAt(i);
            builder.append(CharToHex(HexToChar(c) ^ HexToChar(password.charAt(i%password.length()))));
        }
        return HexToString(builder.toString());
    }

    private char CharToHex(int nybble) {
        if (nybble < 0 || nybble > 15)
        {
            throw new IllegalArgumentException();
        }
        return "0123456789ABCDEF".charAt(nybble);
    }

    private int HexToChar(char hex) {
        if (hex >= '0' && hex <= '9') {
            return hex - '0';
        }
        if (hex >= 'A' && hex <= 'F') {
            return hex - 'A' + 10;
        }
        if (hex >= 'a' && hex <= 'f') {
            return hex - 'a' + 10;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Expects an even number of hex digits. Each pair must be at most 7F, because Byte.parseByte
     * throws NumberFormatException outside -128..127, and the bytes are decoded with the platform
     * default charset.
     */
    private String HexToString(String txtInHex) {
        byte [] txtInByte = new byte [txtInHex.length() / 2];
        int j = 0;
        for (int i = 0; i < txtInHex.length(); i += 2)
        {
            txtInByte[j++] = Byte.parseByte(txtInHex.substring(i, i + 2), 16);
        }
        return new String(txtInByte);
    }
}
