/*
 * Checks two helpers of SsjjOverseasNSdk: specialApiCodeToFNCode swaps only -1 and 1 and passes
 * other codes through, and intToIp renders the lowest 32 bits of a long as a dotted IPv4 address.
 */
package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel's reading of the nine special APIs' codes, and of the FN config's numeric IP. */
@RunWith(RobolectricTestRunner.class)
public class SsjjOverseasNSdkTest {

    @Test
    public void specialCodesSwapSuccessAndFailureOnlyAndIpsKeepTheLowest32Bits() {
        SsjjOverseasNSdk channel = new SsjjOverseasNSdk();
        assertEquals(1, channel.specialApiCodeToFNCode(-1));
        assertEquals(-1, channel.specialApiCodeToFNCode(1));
        assertEquals(-2, channel.specialApiCodeToFNCode(-2));
        assertEquals("127.0.0.1", channel.intToIp(2130706433L));
        assertEquals("255.255.255.255", channel.intToIp(0xFFFFFFFFL));
        assertEquals("0.0.0.1", channel.intToIp(0x100000001L));
    }
}
