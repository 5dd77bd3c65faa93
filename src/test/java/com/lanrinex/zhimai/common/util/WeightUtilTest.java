/*
 * Checks WeightUtil's conversion of kilogram strings to the server's integer and back, and that
 * Period4App returns the period name it was given.
 */
package com.lanrinex.zhimai.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightUtilTest {

    @Test
    public void kilogramsGoToTheServerAsTenthsOfPoundsAndBack() {
        // 70 kg is about 154.3 lb, which in tenths is 1543; the reverse must give exactly "70"
        // from the int and from its string form, and an empty string stays empty.
        assertEquals(1543, WeightUtil.toServerInt("70"));
        assertEquals("70", WeightUtil.toLocalKG(1543));
        assertEquals("70", WeightUtil.toLocalKG("1543"));
        assertEquals("", WeightUtil.toLocalKG(""));
    }

    @Test
    public void aWeightsPeriodReadFromTheServerGoesBackTheSame() {
        assertEquals("AFTER_LUNCH", new Period4App("AFTER_LUNCH").toServerStr());
        assertEquals("TEMPORARY", new Period4App("TEMPORARY").toServerStr());
    }
}
