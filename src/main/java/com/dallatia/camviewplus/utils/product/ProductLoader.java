/*
 * Chooses which ProductBase subclass describes the running build and keeps it in one static field
 * that other code reads. initProduct compares a fixed application id string with the constants in
 * ProductPackageIds and creates the OemProduct class with the matching number. When nothing
 * matches, it falls back to DefaultProduct. The field stays null until initProduct runs, so
 * initProduct has to be called before anything reads product, and later calls leave the first
 * object in place.
 */
package com.dallatia.camviewplus.utils.product;

/**
 * All state is static, so one selection serves the whole process.
 */
public class ProductLoader {

    /**
     * Null before the first initProduct call and never null after it, because every branch of the
     * switch, including default, assigns a new object. It is public and not final, so callers read
     * it directly rather than through a getter.
     */
    public static ProductBase product;

    // Picks the product profile matching this build's application id, once.
    public static void initProduct() {
        // Makes repeat calls harmless. Without this return, each call would build a new profile
        // object, and code that had already read product would hold a different instance from the
        // one now stored.
        if (product != null) return;
        // The selector is a constant literal equal to oem03Package, so this switch always takes
        // that case and product becomes an OemProduct03. Pointing the build at another profile
        // means changing this literal. The case labels compile only because interface fields are
        // implicitly static final constants, and two labels with the same text would be a compile
        // error.
        switch ("com.client.satvision") {
            // Each case pairs oemNNPackage with the OemProductNN of the same number, from 00 to
            // 58. Adding a brand takes a new constant, a new subclass and a new case here.
            case ProductPackageIds.oem00Package:
                product = new OemProduct00();
                // Every case ends with break. Dropping one would let control fall into the next
                // case, whose assignment would overwrite this one.
                break;
            case ProductPackageIds.oem01Package:
                product = new OemProduct01();
                break;
            case ProductPackageIds.oem02Package:
                product = new OemProduct02();
                break;
            case ProductPackageIds.oem03Package:
                product = new OemProduct03();
                break;
            case ProductPackageIds.oem04Package:
                product = new OemProduct04();
                break;
            case ProductPackageIds.oem05Package:
                product = new OemProduct05();
                break;
            case ProductPackageIds.oem06Package:
                product = new OemProduct06();
                break;
            case ProductPackageIds.oem07Package:
                product = new OemProduct07();
                break;
            case ProductPackageIds.oem08Package:
                product = new OemProduct08();
                break;
            // For example, a match here yields an OemProduct09, so product.getDefaultPort()
            // returns 8000 and product.isShowUserPlan() returns false for that build.
            case ProductPackageIds.oem09Package:
                product = new OemProduct09();
                break;
            case ProductPackageIds.oem10Package:
                product = new OemProduct10();
                break;
            case ProductPackageIds.oem11Package:
                product = new OemProduct11();
                break;
            case ProductPackageIds.oem12Package:
                product = new OemProduct12();
                break;
            case ProductPackageIds.oem13Package:
                product = new OemProduct13();
                break;
            case ProductPackageIds.oem14Package:
                product = new OemProduct14();
                break;
            case ProductPackageIds.oem15Package:
                product = new OemProduct15();
                break;
            case ProductPackageIds.oem16Package:
                product = new OemProduct16();
                break;
            case ProductPackageIds.oem17Package:
                product = new OemProduct17();
                break;
            case ProductPackageIds.oem18Package:
                product = new OemProduct18();
                break;
            case ProductPackageIds.oem19Package:
                product = new OemProduct19();
                break;
            case ProductPackageIds.oem20Package:
                product = new OemProduct20();
                break;
            case ProductPackageIds.oem21Package:
                product = new OemProduct21();
                break;
            case ProductPackageIds.oem22Package:
                product = new OemProduct22();
                break;
            case ProductPackageIds.oem23Package:
                product = new OemProduct23();
                break;
            case ProductPackageIds.oem24Package:
                product = new OemProduct24();
                break;
            case ProductPackageIds.oem25Package:
                product = new OemProduct25();
                break;
            case ProductPackageIds.oem26Package:
                product = new OemProduct26();
                break;
            case ProductPackageIds.oem27Package:
                product = new OemProduct27();
                break;
            case ProductPackageIds.oem28Package:
                product = new OemProduct28();
                break;
            case ProductPackageIds.oem29Package:
                product = new OemProduct29();
                break;
            // OemProduct30, like OemProduct41 and OemProduct58, returns null from getOldDbPath, so
            // code reading product cannot assume a non-null path.
            case ProductPackageIds.oem30Package:
                product = new OemProduct30();
                break;
            case ProductPackageIds.oem31Package:
                product = new OemProduct31();
                break;
            case ProductPackageIds.oem32Package:
                product = new OemProduct32();
                break;
            case ProductPackageIds.oem33Package:
                product = new OemProduct33();
                break;
            case ProductPackageIds.oem34Package:
                product = new OemProduct34();
                break;
            case ProductPackageIds.oem35Package:
                product = new OemProduct35();
                break;
            case ProductPackageIds.oem36Package:
                product = new OemProduct36();
                break;
            case ProductPackageIds.oem37Package:
                product = new OemProduct37();
                break;
            case ProductPackageIds.oem38Package:
                product = new OemProduct38();
                break;
            case ProductPackageIds.oem39Package:
                product = new OemProduct39();
                break;
            case ProductPackageIds.oem40Package:
                product = new OemProduct40();
                break;
            case ProductPackageIds.oem41Package:
                product = new OemProduct41();
                break;
            case ProductPackageIds.oem42Package:
                product = new OemProduct42();
                break;
            case ProductPackageIds.oem43Package:
                product = new OemProduct43();
                break;
            case ProductPackageIds.oem44Package:
                product = new OemProduct44();
                break;
            case ProductPackageIds.oem45Package:
                product = new OemProduct45();
                break;
            case ProductPackageIds.oem46Package:
                product = new OemProduct46();
                break;
            case ProductPackageIds.oem47Package:
                product = new OemProduct47();
                break;
            case ProductPackageIds.oem48Package:
                product = new OemProduct48();
                break;
            case ProductPackageIds.oem49Package:
                product = new OemProduct49();
                break;
            // OemProduct50 and OemProduct58 override getCustomer with 265 and 116. Profiles that
            // don't override it return ProductBase's value.
            case ProductPackageIds.oem50Package:
                product = new OemProduct50();
                break;
            case ProductPackageIds.oem51Package:
                product = new OemProduct51();
                break;
            case ProductPackageIds.oem52Package:
                product = new OemProduct52();
                break;
            case ProductPackageIds.oem53Package:
                product = new OemProduct53();
                break;
            case ProductPackageIds.oem54Package:
                product = new OemProduct54();
                break;
            case ProductPackageIds.oem55Package:
                product = new OemProduct55();
                break;
            case ProductPackageIds.oem56Package:
                product = new OemProduct56();
                break;
            case ProductPackageIds.oem57Package:
                product = new OemProduct57();
                break;
            case ProductPackageIds.oem58Package:
                product = new OemProduct58();
                break;
            // Reached when the selector matches none of the 59 ids. product is still assigned
            // here, so the null guard above still stops later calls.
            default:
                product = new DefaultProduct();
        }
    }
}
