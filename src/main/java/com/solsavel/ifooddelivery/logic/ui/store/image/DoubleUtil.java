package com.solsavel.ifooddelivery.logic.ui.store.image;

/**
 * Amounts shown to the user.
 */
public class DoubleUtil {

    /**
     * Two decimals, half up: 12.345 gives "12.35".
     */
    public static String round2(double value) {
        return PriceCalculator.round(value);
    }
}
