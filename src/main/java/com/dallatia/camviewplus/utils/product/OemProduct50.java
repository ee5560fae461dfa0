/*
 * Settings for the build matching oem50Package. One name serves as language pack, skin and old
 * database path, and getCustomer returns 265 in place of ProductBase's value.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct50 extends ProductBase {

    @Override
    public int getCustomer() {
        return 265;
    }

    @Override
    public String getLgPack() {
        return "vestacloudplus";
    }

    @Override
    public String getSkin() {
        return "vestacloudplus";
    }

    @Override
    public String getOldDbPath() {
        return "vestacloudplus";
    }

    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-echo.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "https://vendor-echo.example/downloads/PrivacyPolicy.html";
    }
}
