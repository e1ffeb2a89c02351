/*
 * Turns the hybrid web-view activity into a dimmed, translucent window that routes navigation into
 * its own web-view fragment, never shows the toolbar overlay and ignores page start, finish and
 * error callbacks. Two subclasses, matched by exact class name, are opted out of dismissal on back
 * and of the back stack.
 */
package se.belleto.calritix.hybrid;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;

public abstract class FocusedHybridWebViewActivity extends HybridWebViewActivity implements AwesomeFragment.AwesomeFragmentListener {

  @Override
  public final boolean isFragmentNavigationEnabled() {
    return true;
  }

  @Override
  public boolean isDismissibleOnBack() {
    // Dismissal on back stays on for every subclass except the one whose fully qualified name
    // equals this string.
    return !getClass().getName().equals("se.belleto.calritix.feature.advisory.PensionAdvisoryEndowmentHybridActivity");
  }

  @Override
  public boolean isBackStackEnabled() {
    return !getClass().getName().equals("se.belleto.calritix.feature.aml.AmlHybridActivity");
  }

  @Override
  public final boolean usesToolbarOverlay() {
    return false;
  }

  @Override
  public final void onPageError(final String errorMessage) {}

  @Override
  public final void onPageStarted(final String url) {}

  @Override
  public final void onPageFinished(final String url) {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Window window = getWindow();
    if (window != null) {
      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      final WindowManager.LayoutParams params = window.getAttributes();
      // dimAmount runs from 0 (no dimming) to 1 (fully dark). The 0.6 value only has an effect
      // because FLAG_DIM_BEHIND is set above.
      params.dimAmount = 0.6f;
      window.setAttributes(params);
    }
    View frameLayout = findViewById(R.id.activity_frame_layout);
    // With the status bar translucent, this makes the frame pad itself for system windows so that
    // content is not drawn beneath the status bar.
    frameLayout.setFitsSystemWindows(true);
  }
}
