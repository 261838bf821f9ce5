/*
 * Unit tests of AppVersionUtils.isNewerVersion: true only when the second version is above the
 * first, with each dot-separated part compared as a number, and false when either version does not
 * have three parts.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppVersionUtilsTest {

    @Test
    public void comparesEachPartAsANumber() {
        // As numbers 10 is above 9, while a text comparison would put 1.10.0 below 1.9.5.
        assertTrue(AppVersionUtils.isNewerVersion("1.9.5", "1.10.0"));
        assertTrue(AppVersionUtils.isNewerVersion("2.3.4", "2.3.5"));
        assertFalse(AppVersionUtils.isNewerVersion("2.3.4", "2.3.4"));
        assertFalse(AppVersionUtils.isNewerVersion("2.10.0", "2.9.9"));
    }

    @Test
    public void aVersionWithoutThreePartsIsNeverNewer() {
        assertFalse(AppVersionUtils.isNewerVersion("1.2", "3.0.0"));
        assertFalse(AppVersionUtils.isNewerVersion("1.2.0", "3.0"));
    }
}
