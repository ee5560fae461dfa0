/*
 * Constant settings for the build matching oem37Package, with one shared name for language pack,
 * skin and old database path, plus its own feedback address and privacy document link.
 */
package com.dallatia.camviewplus.utils.product;

public class OemProduct37 extends ProductBase {

    @Override
    public String getLgPack() {
        return "vcviewpro";
    }

    @Override
    public String getSkin() {
        return "vcviewpro";
    }

    @Override
    public String getOldDbPath() {
        return "vcviewpro";
    }

    @Override
    public String[] getFeedbackEmail() {
        return new String[]{"support@vendor-charlie.example"};
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://www.vendor-charlie.example/downloads/SONSTIGES/App/Datenschutzerkl.pdf";
    }
}
