/*
 * Gives constant answers for the build matching oem30Package. Besides its texts and links, it
 * returns true for isFishEyeOnCeil and isUseCardDevice, which other code reads through
 * ProductLoader.product.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct30 extends ProductBase {
    @Override
    public String getLgPack() {
        return "unitedsecurity";
    }

    @Override
    public String getSkin() {
        return "unitedsecurty";
    }

    /**
     * Returns null instead of a path, so anything that uses this value must cope with null.
     */
    @Override
    public String getOldDbPath() {
        return null;
    }

    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-bravo.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://vendor-bravo.example/download/Dokumanlar/GizlilikPolitikasi.pdf";
    }

    @Override
    public boolean isFishEyeOnCeil() {
        return true;
    }

    @Override
    public boolean isUseCardDevice() {
        return true;
    }
}
