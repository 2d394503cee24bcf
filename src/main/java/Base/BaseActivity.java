/*
 * Gives screens a shared action bar setup, an up arrow that closes the screen, and a progress
 * spinner added on first use over the content view. showProgressBar creates the spinner when it is
 * missing, and hideProgressBar does nothing before the spinner exists, so the two can be called in
 * any order.
 */
package Base;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.view.Gravity;
import android.view.View;

/** Common screen parts: the action bar with its back arrow and a centred progress indicator. */
public class BaseActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    public void setupToolBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar, and then both setup
        // methods do nothing.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    public void displayBackNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void setupProgressBar() {
        // The early return keeps repeated calls from adding a second spinner to the content view.
        if (progressBar != null) {
            return;
        }
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, params);
    }

    public void showProgressBar() {
        setupProgressBar();
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; it finishes this screen rather than opening a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
