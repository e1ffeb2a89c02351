/*
 * Hosts one web-view fragment in a frame layout and connects it to activity navigation. On each
 * resume, while the session is logged in and canAddFragment allows it, the activity builds the
 * fragment from the subclass hooks (start URL, start parameters, navigation, back and empty-label
 * settings) and adds it. Back presses first step back through the web view's history and reach the
 * activity only when no history is left. Finishing from the page puts the page name in a result
 * extra, with result code 2 for forward and 0 for back.
 */
package se.belleto.calritix.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.hybrid.model.StartParameters;

public abstract class HybridWebViewActivity
    extends AwesomeActivity
    implements HybridWebViewFragment.HybridWebViewListener {

  public abstract String getStartPageUrl();

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_frame_layout;
  }

  public boolean isFragmentNavigationEnabled() {
    return false;
  }

  public boolean isDismissibleOnBack() {
    return false;
  }

  public boolean isBackStackEnabled() {
    return false;
  }

  @Override
  public int getEmptyLabelResId() {
    return R.string.empty_label;
  }

  @Override
  public void onResume() {
    super.onResume();

    // This runs on every resume. Nothing is added while logged out, and the fragment is built only
    // when canAddFragment allows it for this class-name tag.
    if (SessionStoreKt.sessionStore.getSessionState().isLoggedIn() && canAddFragment("se.belleto.calritix.hybrid.HybridWebViewFragment")) {
      String startPageUrl = getStartPageUrl();
      StartParameters startParams = getStartParameters();
      boolean fragmentNav = isFragmentNavigationEnabled();
      boolean dismissibleOnBack = isDismissibleOnBack();
      boolean backStackEnabled = isBackStackEnabled();
      int emptyViewMessageResId = getEmptyLabelResId();
      // Bottom navigation is enabled only for the subclass with this exact class name.
      boolean useBottomNav = getClass().getName().equals("se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity");
      HybridWebViewFragment hybridWebViewFragment = new HybridWebViewFragment();
      hybridWebViewFragment.startPageUrl = startPageUrl;
      hybridWebViewFragment.startParameters = startParams;
      hybridWebViewFragment.showLoadingOnStart = true;
      // The fragment starts in the loading state under the same key that setLoading uses, so a
      // later setLoading(false) clears it.
      hybridWebViewFragment.setLoading("exchangeIdWebviewLoading", true);
      hybridWebViewFragment.fragmentNavigationEnabled = fragmentNav;
      hybridWebViewFragment.dismissibleOnBack = dismissibleOnBack;
      hybridWebViewFragment.backStackEnabled = backStackEnabled;
      hybridWebViewFragment.emptyLabelResId = emptyViewMessageResId;
      hybridWebViewFragment.useBottomNav = useBottomNav;
      addFragment(hybridWebViewFragment, R.id.activity_frame_layout, true, false, 0, 0);
    }
  }

  @Override
  public void onFragmentReady() { }

  @Override
  public final void onBackPressed() {
    // If the web view went back in its history, the press is consumed here. Otherwise the
    // activity's normal back handling runs.
    if (!handleHybridFragmentBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public final void updateToolbarOverlay(boolean showOverlay) {
    // Subclasses that return false from usesToolbarOverlay ignore this request. For the others,
    // the toolbar and the overlay container are shown alternately.
    if (usesToolbarOverlay()) {
      setToolbarVisible(!showOverlay);
      FrameLayout overlayContainer = findViewById(R.id.toolbar_area_overlay);
      setOverlayVisible(overlayContainer, showOverlay);
    }
  }

  /**
   * Tells that the exchange exchangeId of the page failed with code; a subclass that has a message for
   * it shows it.
   */
  public void showErrorDialog(String exchangeId, int code, Bundle bundledData) { }

  /** Shows or hides the web view's loading state. */
  public void setLoading(boolean loading) {
    // The fragment is found by the same class-name tag used when it was added. If it has not been
    // added yet, nothing happens.
    HybridWebViewFragment hybridWebViewFragment = (HybridWebViewFragment) findFragment("se.belleto.calritix.hybrid.HybridWebViewFragment");
    if (hybridWebViewFragment != null) {
      hybridWebViewFragment.setLoading("exchangeIdWebviewLoading", loading);
    }
  }

  /**
   * Returns null by default. Subclasses override it to hand parameters to the start page.
   */
  public StartParameters getStartParameters() { return null; }

  @Override
  public void finishWithForwardPage(final String pageName) {
    Intent intent = new Intent();
    intent.putExtra("se.belleto.calritix.hybrid.HybridWebViewActivity.extraPageName", pageName);
    // Result code 2 marks a forward finish. finishWithBackPage uses 0 (RESULT_CANCELED) under the
    // same extra key.
    setResult(2, intent);
    finish();
  }

  @Override
  public void finishWithBackPage(final String pageName) {
    Intent intent = new Intent();
    intent.putExtra("se.belleto.calritix.hybrid.HybridWebViewActivity.extraPageName", pageName);
    setResult(0, intent);
    finish();
  }

  @Override
  public void onBackRequested(String pageUrl) {
    // The page's back request goes through onBackPressed, so web history is used up before the
    // activity finishes.
    onBackPressed();
  }

  @Override
  public final void handleNavigation(final String url) {
    // With fragment navigation on, the URL loads in the existing web view, and if that fragment is
    // absent the URL is dropped. With it off, the URL goes to openUrl.
    if (isFragmentNavigationEnabled()) {
      HybridWebViewFragment hybridWebViewFragment = (HybridWebViewFragment) findFragment("se.belleto.calritix.hybrid.HybridWebViewFragment");
      if (hybridWebViewFragment != null) {
        hybridWebViewFragment.loadUrl(url);
      }
    } else {
      openUrl(url);
    }
  }

  // Navigates back inside the web view when it has history; returns whether it did.
  private boolean handleHybridFragmentBackPressed() {
    HybridWebViewFragment hybridWebViewFragment = (HybridWebViewFragment) findFragment("se.belleto.calritix.hybrid.HybridWebViewFragment");
    if (hybridWebViewFragment != null) {
      WebView webView = hybridWebViewFragment.webView;
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return false;
  }

}
