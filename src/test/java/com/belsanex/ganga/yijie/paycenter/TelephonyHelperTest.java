/*
 * Checks what TelephonyHelper answers for each SIM slot. init runs first against a built activity,
 * and each test sets up the shadow of that activity's TelephonyManager.
 */
package com.belsanex.ganga.yijie.paycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.belsanex.ganga.paycenter.helper.YJPayCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class TelephonyHelperTest {

    private ShadowTelephonyManager telephony;

    @Before
    public void initPayCenter() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YJPayCenter.init(game, "app-key");
        telephony = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void answersFromTheDevicesSim() {
        // With an IMSI present, slot 0's operator is the IMSI's first five digits (46001), not the
        // SIM operator 46002; slot 1 reads as SIM_STATE_UNKNOWN, and nothing is logged under
        // YIJIE.
        telephony.setSubscriberId("460011234567890");
        telephony.setSimOperator("46002");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("460011234567890", TelephonyHelper.getImsi(0));
        assertEquals("46001", TelephonyHelper.getSimOperator2(0));
        assertEquals(TelephonyManager.SIM_STATE_READY, TelephonyHelper.getSimState2(0));
        assertEquals(TelephonyManager.SIM_STATE_UNKNOWN, TelephonyHelper.getSimState2(1));
        assertTrue(ShadowLog.getLogsForTag("YIJIE").isEmpty());
    }

    @Test
    public void withoutAnImsiTheFirstSlotsOperatorComesFromTheSim() {
        // With no IMSI, getImsi gives an empty string, slot 0 falls back to the SIM operator, and
        // slot 1 gives an empty operator.
        telephony.setSubscriberId(null);
        telephony.setSimOperator("46002");
        assertEquals("", TelephonyHelper.getImsi(0));
        assertEquals("46002", TelephonyHelper.getSimOperator2(0));
        assertEquals("", TelephonyHelper.getSimOperator2(1));
    }
}
