/*
 * Checks that UserPrefs values outlive the singleton. restart clears its static instance, so the
 * next getInstance sees only what was persisted. A long id must round-trip above the int range.
 * Ban notices are cleared one id at a time, or all together with an empty id. The comma-separated
 * id lists behind several once-only gates must match whole ids, not substrings.
 */
package com.gj.basemodule.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    /** A fresh UserPrefs over what is stored, as after an app restart. */
    private static UserPrefs restart() throws Exception {
        Field instance = UserPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static field makes getInstance build a new object over the same
        // stored data.
        instance.set(null, null);
        return UserPrefs.getInstance();
    }

    @Test
    public void maxDynamicIdIsReadBackAsTheLongItWasSavedAs() throws Exception {
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so it only reads back equal if
        // it is stored as a long.
        restart().setMaxDynamicId(5_000_000_000L);
        assertEquals(5_000_000_000L, restart().getMaxDynamicId());
    }

    @Test
    public void clearingBanNoticesAffectsLaterChecks() throws Exception {
        UserPrefs prefs = restart();
        prefs.addBanNotice("42");
        prefs.addBanNotice("77");
        assertTrue(restart().hasShownBanNotice("42")); // the once-only gate survives a restart

        prefs.clearBanNotice("42");
        assertFalse(prefs.hasShownBanNotice("42"));
        assertTrue(prefs.hasShownBanNotice("77"));

        // An empty id clears every stored ban notice, which is why 77 is gone afterwards.
        prefs.clearBanNotice("");
        assertFalse(prefs.hasShownBanNotice("77"));
    }

    @Test
    public void commaListGatesMatchWholeItems() throws Exception {
        UserPrefs prefs = restart();
        prefs.markRequestUpgradeTim("10001");
        assertTrue(prefs.hasRequestedUpgradeTim("10001"));
        // With 10001 stored, the prefixes 1000 and 1 must not match.
        assertFalse(prefs.hasRequestedUpgradeTim("1000"));
        assertFalse(prefs.hasRequestedUpgradeTim("1"));

        prefs.deactivateRedPackage("17");
        assertTrue(prefs.isRedPackageDeactivated("17"));
        assertFalse(prefs.isRedPackageDeactivated("7"));

        prefs.openRedPackage("15");
        assertTrue(prefs.isRedPackageOpened("15"));
        assertFalse(prefs.isRedPackageOpened("5"));

        prefs.addBanNotice("112");
        // 112 ends in 12, so only whole-item matching keeps 12 from counting as shown.
        assertFalse(prefs.hasShownBanNotice("12"));
    }
}
