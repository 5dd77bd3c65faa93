// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig (library not served): which
// advertisements a scan reports (service UUIDs, names) and how long it runs.
package com.clj.fastble.scan;

import java.util.List;
import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    /**
     * True when an advertisement with this name and these service UUIDs passes the rule: it must carry
     * one of the rule's services (if any are set) and its name must equal one of the rule's names, or
     * contain one when the rule is fuzzy (if any are set).
     */
    public boolean matches(String name, List<UUID> advertisedServices) {
        if (serviceUuids != null && serviceUuids.length > 0) {
            boolean found = false;
            for (UUID uuid : serviceUuids) {
                found |= advertisedServices.contains(uuid);
            }
            if (!found) {
                return false;
            }
        }
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String wanted : deviceNames) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            // This returns the same object on every call, so setters used after build still change
            // it. FastBle's build makes a new config each time.
            return config;
        }
    }
}
