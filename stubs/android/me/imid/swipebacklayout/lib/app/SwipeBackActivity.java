// Stand-in for imid swipebacklayout (not served by any registry here): only the members this app calls.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/** A swipe that starts at the left edge (20 dp) and travels over a third of the width closes the screen. */
public class SwipeBackActivity extends AppCompatActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX() <= 20 * getResources().getDisplayMetrics().density ? event.getX() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0
                && event.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
            downX = -1;
            finish();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
