/*
 * Callbacks from a list row to its host. Each one receives the tapped view and the row's adapter
 * position.
 */
package picker;

import android.view.View;

/**
 * Taps on a row of FileAdapter: the row itself, a long press, and the row's more button.
 */
public interface FileItemClickListener {
    void onItemClick(View view, int position);

    void onItemMenu(View view, int position);

    void onItemLongClick(View view, int position);
}
