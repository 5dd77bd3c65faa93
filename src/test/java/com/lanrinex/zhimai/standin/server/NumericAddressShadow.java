package com.lanrinex.zhimai.standin.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers "is this a numeric address?" by resolving the name, so with the stand-in's hosts file
 * every backend name counts as an IP address (and the OSS SDK then refuses its endpoint). Only literal
 * addresses are numeric, as on a device.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            // The pattern admits only literals, so getByName parses the text itself instead of
            // looking up a name.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            // Digits and dots that do not form a valid address, such as "1..2", end here as not
            // numeric.
            return null;
        }
    }
}
