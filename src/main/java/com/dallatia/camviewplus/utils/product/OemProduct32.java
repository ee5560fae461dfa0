/*
 * Constant settings for the build matching oem32Package: getLgPack, getSkin and getOldDbPath all
 * return the same name, a privacy link is added, and every other getter comes from ProductBase.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct32 extends  ProductBase {
    @Override
    public String getLgPack() {
        return "hdvision";
    }

    @Override
    public String getSkin() {
        return "hdvision";
    }

    @Override
    public String getOldDbPath() {
        return "hdvision";
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://vendor-hotel.example/privacy-policy/";
    }
}
