package com.evrorex.edzter.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds a value to a number of decimal places (half up).
 */
public class NumberUtils {

    public static float round(float value, int decimalPlaces) {
        // Float.toString keeps the printed digits, so 2.675f rounds to 2.68 and not 2.67.
        BigDecimal decimal = new BigDecimal(Float.toString(value));
        return decimal.setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
    }
}
