/*
 * Assigns a device guid to one of groupNum groups by hashing its lower-cased form, so ids that
 * differ only in case share a group. For example, a hash of 7 with groupNum 3 gives "1". A null
 * guid goes to group "0".
 */
package com.valdanix.platform.gpsdata.core;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadGroupIdentity implements Function<String, String> {

    private static final Logger logger = LoggerFactory.getLogger(ThreadGroupIdentity.class);

    private int groupNum;

    public ThreadGroupIdentity(int groupNum) {
        if (groupNum < 2) {
            throw new IllegalArgumentException("group number should be greater than 2");
        }
        this.groupNum = groupNum;
    }

    @Override
    public String apply(String deviceGuid) {
        if (deviceGuid == null) {
            return "0";
        }
        int i = deviceGuid.toLowerCase().hashCode();
        String group = Integer.toString(Math.abs(i) % groupNum);
        logger.debug("Device id {}，group identity {}", deviceGuid, group);
        return group;
    }
}
