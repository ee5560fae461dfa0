package com.dallatia.camviewplus.utils.product;

/**
 * Settings every product profile answers. A profile overrides only what differs for its brand;
 * the flags that a profile turns on are off here.
 */
public class ProductBase {

    public String getLgPack() {
        return "default";
    }

    public String getSkin() {
        return "default";
    }

    public String getOldDbPath() {
        return "default";
    }

    public String getOemType() {
        return "";
    }

    public int getCustomer() {
        return 0;
    }

    public int getDefaultPort() {
        return 80;
    }

    public int getDefaultLaunchType() {
        return 1;
    }

    public String getPrivacyPolicyUrl() {
        return "";
    }

    public String[] getFeedbackEmail() {
        return new String[0];
    }

    public boolean isShowUserPlan() {
        return true;
    }

    public boolean isSupportIntelligence() {
        return false;
    }

    public boolean isEnableCast() {
        return false;
    }

    public boolean isEnableGoogleHome() {
        return false;
    }

    public boolean isSupportRSPush() {
        return false;
    }

    public boolean isFishEyeOnCeil() {
        return false;
    }

    public boolean isUseCardDevice() {
        return false;
    }
}
