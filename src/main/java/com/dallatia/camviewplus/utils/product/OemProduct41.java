/*
 * Settings for the build matching oem41Package. It sets getOemType, leaves getLgPack and getSkin
 * to ProductBase, returns null for the old database path, and returns true for the Google Home,
 * cast, RS push and card-device switches.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct41 extends ProductBase {

    @Override
    public String getOemType() {
        return "wtw";
    }

    @Override
    public String getOldDbPath() {
        return null;
    }

    @Override
    public boolean isEnableGoogleHome() {
        return true;
    }

    @Override
    public boolean isEnableCast() {
        return true;
    }

    @Override
    public boolean isSupportRSPush() {
        return true;
    }

    @Override
    public boolean isUseCardDevice() {
        return true;
    }

    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-foxtrot.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://www.vendor-foxtrot.example/ccd/privacy.htm";
    }
}
