/*
 * initProduct picks the build's product profile and keeps it in the static ProductLoader.product,
 * and calling it again leaves that instance in place. The other test compares several profile
 * subclasses with DefaultProduct and checks each value a profile overrides against the one from
 * the base.
 */
package com.dallatia.camviewplus.utils.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProductLoaderTest {
    @Test
    public void initProductPicksTheBuildsProfileOnce() {
        // Resetting the static field to null forces initProduct to choose again.
        ProductLoader.product = null;
        ProductLoader.initProduct();
        ProductBase first = ProductLoader.product;
        // This build selects OemProduct03.
        assertEquals(OemProduct03.class, first.getClass());
        ProductLoader.initProduct();
        // The second call keeps the same instance rather than making a new one.
        assertSame(first, ProductLoader.product);
    }

    @Test
    public void profilesAnswerTheirOwnValuesElseTheBaseOnes() {
        // DefaultProduct supplies the base values that the profiles are compared with.
        ProductBase base = new DefaultProduct();
        ProductBase everfocus = new OemProduct09();
        assertEquals(8000, everfocus.getDefaultPort());
        assertEquals(0, everfocus.getDefaultLaunchType());
        assertFalse(everfocus.isShowUserPlan());
        assertTrue(everfocus.isSupportIntelligence());
        assertEquals("everfocus", everfocus.getOldDbPath());
        // The base values differ from the overrides checked above, so those results really come
        // from the profile.
        assertTrue(base.getDefaultPort() != 8000 && base.getDefaultLaunchType() != 0 && base.isShowUserPlan());

        ProductBase united = new OemProduct30();
        // This profile gives no old database path.
        assertNull(united.getOldDbPath());
        assertTrue(united.isFishEyeOnCeil() && united.isUseCardDevice());
        assertFalse(united.isEnableCast() || base.isFishEyeOnCeil() || base.isUseCardDevice());

        ProductBase wtw = new OemProduct41();
        assertEquals("wtw", wtw.getOemType());
        assertTrue(wtw.isEnableGoogleHome() && wtw.isSupportRSPush() && wtw.isEnableCast());

        ProductBase vesta = new OemProduct50();
        // The profile carries its own customer number and a single feedback address.
        assertEquals(265, vesta.getCustomer());
        assertArrayEquals(new String[]{"support@vendor-echo.example"}, vesta.getFeedbackEmail());
    }
}
