package com.selbelix.taifung.api;

import android.content.Intent;

/**
 * Receives a screen's payment result (extras "code" and "result") to pass on to the merchant.
 */
public interface PayIntent {
    void resultIntent(Intent intent);
}
