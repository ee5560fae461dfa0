/*
 * Supplies constant settings for the build matching oem24Package, overriding ProductBase's
 * language pack, skin, old database path, cast switch, feedback address and privacy link.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct24 extends ProductBase {
    @Override
    public String getLgPack() {
        return "taiwanbossview";
    }

    @Override
    public String getSkin() {
        return "taiwanbossview";
    }

    @Override
    public String getOldDbPath() {
        return "taiwanboss";
    }

    @Override
    public boolean isEnableCast() {
        return true;
    }

    /**
     * Builds a new one-element array on each call, so a caller that edits it cannot change later
     * results.
     */
    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-alpha.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://www.vendor-alpha.example/";
    }
}
