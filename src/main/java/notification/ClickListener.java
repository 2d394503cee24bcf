/*
 * Callback contract for row taps, passing the tapped position and optionally the tapped view.
 */
package notification;

import android.view.View;

public interface ClickListener {
    void onPositionClicked(int position);
    void onOrderPositionClicked(int position, View v);

}
