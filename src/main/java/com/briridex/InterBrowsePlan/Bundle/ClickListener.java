/*
 * Callbacks through which a list row reports a tap by its position.
 */
package com.briridex.InterBrowsePlan.Bundle;

import android.view.View;

public interface ClickListener {
    void onPositionClicked(int position);
    void onOrderPositionClicked(int position ,View v);
}
