/*
 * Settings for the build matching oem54Package. Only the old database path, feedback address and
 * privacy link are set, so language pack and skin come from ProductBase.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct54 extends ProductBase {
    @Override
    public String getOldDbPath() {
        return "vantechpro";
    }

    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-delta.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "https://vendor-delta.example";
    }
}
