/*
 * Holds one application id string per branded build as constants that ProductLoader uses as case
 * labels when choosing a product profile. Each constant oemNNPackage selects the OemProductNN
 * class with the same number.
 */
package com.dallatia.camviewplus.utils.product;

// Application ids of the branded builds, numbered in the order ProductLoader checks them.
public interface ProductPackageIds {

    /**
     * Interface fields are implicitly public static final, which makes these compile-time
     * constants and lets them serve as switch labels. Every value must stay distinct, or the
     * switch in ProductLoader stops compiling.
     */
    String oem00Package = "com.client.rxcamview";
    String oem01Package = "com.client.balandi";
    String oem02Package = "com.homeguardsafe.client";
    /**
     * Equal to the literal that ProductLoader switches on, so this is the id that currently
     * matches and OemProduct03 is the profile created.
     */
    String oem03Package = "com.client.satvision";
    String oem04Package = "com.dallatia.smeye";
    String oem05Package = "com.dallatia.bascom";
    String oem06Package = "com.client.concord";
    String oem07Package = "com.client.dayzip";
    String oem08Package = "com.cd.cdqdlbs";
    String oem09Package = "com.everfocus.epro";
    String oem10Package = "com.client.rcammonitor";
    String oem11Package = "com.client.mobilecmssafe";
    String oem12Package = "com.raydin.client";
    String oem13Package = "com.maxxone.client";
    String oem14Package = "com.hdpromobile.client";
    String oem15Package = "com.client.lgipsoluteahd";
    String oem16Package = "com.nivianconnect.client";
    String oem17Package = "com.dallatia.bolidenew";
    String oem18Package = "com.iuvspro.client";
    String oem19Package = "com.ggmview.client";
    String oem20Package = "com.livezon.client";
    String oem21Package = "com.redlinecloud.client";
    String oem22Package = "com.client.hyicam";
    String oem23Package = "com.optivamobileviewer2.client";
    String oem24Package = "com.client.taiwanboss";
    /**
     * This id and oem52Package hold the same words in a different order. They are different
     * strings, so each selects its own profile.
     */
    String oem25Package = "com.cdoublespro.client";
    String oem26Package = "com.gtec.serage";
    String oem27Package = "com.challenger.facina";
    String oem28Package = "com.dynosecurity.dynolive";
    String oem29Package = "com.client.infiviewcam";
    String oem30Package = "com.unitedsecurity.alte";
    String oem31Package = "com.dallatia.hiviewhd";
    String oem32Package = "com.hdvision.client";
    String oem33Package = "com.espipview.client";
    String oem34Package = "com.client.digitusrecorder";
    String oem35Package = "com.provue.client";
    String oem36Package = "com.hstviewer.client";
    String oem37Package = "com.vc.viewpro";
    String oem38Package = "com.client.qrview";
    String oem39Package = "com.avycon.spxmobile";
    String oem40Package = "com.client.eyecam";
    String oem41Package = "com.client.wtw.view10";
    String oem42Package = "com.gwcamview.client";
    String oem43Package = "com.dallatia.qsee";
    /**
     * Matching uses String equals, which is case-sensitive, so the upper-case letters here must
     * match the build's id exactly.
     */
    String oem44Package = "com.kguard.KViewPro";
    String oem45Package = "com.optimusview.client";
    String oem46Package = "com.cdmsmobile.client";
    String oem47Package = "com.hdpro.client";
    String oem48Package = "com.client.impulse";
    String oem49Package = "com.panda.client";
    String oem50Package = "com.vestacloudplus.client";
    String oem51Package = "com.novicamsmart.client";
    String oem52Package = "com.client.cdoublespro";
    String oem53Package = "com.mobileconnect.client";
    String oem54Package = "com.vantechpro.client";
    String oem55Package = "com.ismartvideo2.client";
    String oem56Package = "com.client.golmarview";
    String oem57Package = "com.bosvision.client";
    /**
     * Last of the 59 ids, oem00 through oem58, each of which has a case in ProductLoader. Ids not
     * listed fall to DefaultProduct.
     */
    String oem58Package = "com.zipvision.client";

}
