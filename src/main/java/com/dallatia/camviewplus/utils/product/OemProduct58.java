/*
 * Settings for the build matching oem58Package: getCustomer returns 116, it has its own OEM type,
 * a null old database path, and true for Google Home, RS push and card devices.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct58 extends ProductBase {

    @Override
    public int getCustomer() {
        return 116;
    }

    @Override
    public String getOldDbPath() {
        return null;
    }

    @Override
    public String getOemType() {
        return "zip";
    }

    /**
     * Points at a page inside the app's bundled Android assets rather than at a network address.
     */
    @Override
    public String getPrivacyPolicyUrl() {
        return "file:///android_asset/privacy/zipvision/ZipVision-Privacy-Policy.html";
    }

    @Override
    public boolean isEnableGoogleHome() {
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
}
