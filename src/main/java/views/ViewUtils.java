/*
 * Clears a view's selected state at once and sets it again from a message posted to the view after
 * the delay.
 */
package views;

import android.view.View;

public class ViewUtils {
    /**
     * Stops what the view's selected state runs (a marquee's scrolling) and starts it again after
     * delayMillis, so that a reused row's text waits before it scrolls.
     */
    public static void applyDelay(int delayMillis, View view) {
        view.setSelected(false);
        view.postDelayed(() -> view.setSelected(true), delayMillis);
    }
}
