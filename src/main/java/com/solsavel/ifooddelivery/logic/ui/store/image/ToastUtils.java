/*
 * Shows short messages through one shared Toast that is reused while it is visible and torn down 1
 * second after the last call. Each call cancels the pending dismissal, creates or retexts the
 * toast, then schedules a new dismissal, so rapid calls replace the text instead of stacking.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    /**
     * Handler() binds to the looper of the thread that first loads this class, so calls belong on
     * that thread.
     */
    private static Handler handler = new Handler();
    private static Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            toast = null;
        }
    };

    /**
     * 显示Toast
     * 已有Toast时沿用原来的Toast，1秒后关闭
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showToast(Context context ,String message) {

        handler.removeCallbacks(dismissRunnable);

        if (toast == null) {
            toast = Toast.makeText(context,message,Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        //1秒后关闭
        handler.postDelayed(dismissRunnable, 1000);


        toast.show();
    }

}
