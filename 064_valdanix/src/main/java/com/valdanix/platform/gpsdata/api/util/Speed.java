/*
 * Converts a speed in one of three units to km/h or m/s, with each constant supplying its own
 * arithmetic.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.util.concurrent.TimeUnit;

public enum Speed {
	/**
	 * 公里每小时
	 */
	KMH {
		public double toKmh(double source) {

			return source;
		}

		public double toMs(double source) {

			// Multiplies by 1000 metres and divides by 3600 seconds per hour, so 36 km/h gives 10
			// m/s.
			return source * 1000 / TimeUnit.HOURS.toSeconds(1);
		}
	},

	/**
	 * 米每秒
	 */
	MPS {
		public double toKmh(double source) {

			return source / 1000 * TimeUnit.HOURS.toSeconds(1);
		}

		public double toMs(double source) {
			return source;
		}

	},

	/**
	 * 米每毫秒
	 */
	MPMS {
		public double toKmh(double source) {

			// Multiplying by 3,600,000 ms per hour and dividing by 1000 gives km/h, so 1 gives
			// 3600.
			return source / 1000 * TimeUnit.HOURS.toMillis(1);
		}

		public double toMs(double source) {
			return source * TimeUnit.SECONDS.toMillis(1);
		}
	};

	/**
	 * 由某个速度计算公里每小时
	 */
	public double toKmh(double source) {
		// All three constants override both methods, so they never reach this default.
		throw new AbstractMethodError();
	}

	/**
	 * 由某个速度计算米每秒
	 */
	public double toMs(double source) {
		throw new AbstractMethodError();
	}

	
}
