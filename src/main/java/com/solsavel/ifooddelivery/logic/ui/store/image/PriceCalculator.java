package com.solsavel.ifooddelivery.logic.ui.store.image;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic done in decimal, so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class PriceCalculator {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Kept to scale decimals, half up: 7 / 4 at scale 2 gives 1.75.
     */
    public static double divide(double a, int b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Two decimals, half up, as plain text: 16.995 gives "17.00".
     */
    public static String round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A discount multiplier times a factor, e.g. 0.85 times 10 gives 8.5.
     */
    public static double calculateDiscount(double discount, double factor) {
        return multiply(discount, factor);
    }
}
