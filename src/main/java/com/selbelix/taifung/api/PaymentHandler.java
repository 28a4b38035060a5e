package com.selbelix.taifung.api;

import android.content.Intent;

/**
 * The merchant app's result callback: extra "code" is 1 paid, 0 cancelled, -1 failed; "result" is a message.
 */
public interface PaymentHandler {
    void handlePaymentResult(Intent intent);
}
