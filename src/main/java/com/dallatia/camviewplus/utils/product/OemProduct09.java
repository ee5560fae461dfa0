/*
 * Fixes the settings of one branded build by overriding ProductBase getters with constant values.
 * ProductLoader creates this class when the id matches oem09Package, and every reader of product
 * then gets these answers, while getters not overridden keep ProductBase's results.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct09 extends ProductBase {

    @Override
    public String getLgPack() {
        return "vanguard";
    }

    @Override
    public String getSkin() {
        return "vanguard";
    }

    @Override
    public String getOldDbPath() {
        return "everfocus";
    }

    @Override
    public boolean isShowUserPlan() {
        return false;
    }

    @Override
    public boolean isSupportIntelligence() {
        return true;
    }

    @Override
    public int getDefaultPort() {
        return 8000;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "https://www.vendor-golf.example/privacy-policy-for-mobile-applications/";
    }

    @Override
    public int getDefaultLaunchType() {
        return 0;
    }
}
