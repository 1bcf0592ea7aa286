/*
 * Converts speeds between kilometres per hour and metres per second. Each constant names the unit
 * of its input, and the factor is 1000 metres over the seconds in one hour.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.util.concurrent.TimeUnit;

public enum Speed{
    KMH{
        @Override
        public double toKmh(double source){return source;}
        // Example: 36 km/h becomes 36 × 1000 / 3600 = 10 m/s. MS.toKmh reverses this, taking 10
        // back to 36.
        @Override
        public double toMs(double source){return source * 1000.0/TimeUnit.HOURS.toSeconds(1);}
    }
    ,MS{
        @Override
        public double toKmh(double source){return source / 1000.0 * TimeUnit.HOURS.toSeconds(1);}
        @Override
        public double toMs(double source){return source;}
    }
    ;
    public double toKmh(double source){throw new AbstractMethodError();}
    public double toMs(double source){throw new AbstractMethodError();}
}
