package com.ralvilia.buyers.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on doubles through BigDecimal, so that e.g. 125000 / 10000 is exactly 12.5.
 */
public class Arith {

	/**
	 * Scale of div(double, double).
	 */
	private static final int DEF_DIV_SCALE = 10;

	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/**
	 * v1 / v2 rounded half up to scale decimals.
	 */
	public static double div(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
