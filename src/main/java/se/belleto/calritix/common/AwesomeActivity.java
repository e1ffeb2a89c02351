package se.belleto.calritix.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;
import se.belleto.calritix.lib.analytics.model.AnalyticsData;

/**
 * Base of the older activities: shows AwesomeFragments in a container, tagged by their class name,
 * and sends TDE requests whose answers come back to handleRestResponse (or onErrorResponse).
 */
public abstract class AwesomeActivity extends LayoutHandlerActivity implements AwesomeFragment.AwesomeFragmentListener {

    /** The values its screens send with their page views, where the flow has any. */
    public AnalyticsData analyticsData;

    private boolean loading;

    /** The context menu the screen shows (a ListPopupWindow), or null. */
    public Object contextMenuPopup;

    /** The view marked selected while its context menu shows. */
    public View selectedView;

    public AwesomeActivity() {
        super(defaultLayoutFlag);
    }

    /** The screen's title, or 0 to keep the one it has. */
    public int getTitleResId() {
        return getTitleRes();
    }

    /** The same, for screens that name it so. */
    public int getTitleRes() {
        return 0;
    }

    /** Resources the screen reads besides its layout and title, for screens that name them; none by default. */
    public int[] getExtraResIds() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
    }

    /** Shows the way back in the action bar of the screen's theme, where it has one. */
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Whether the screen took the back press itself; a screen with nothing to step back through does not. */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Back from the screen's only fragment brings back the one it replaced, if any; where there is none, it closes the
     * screen rather than leaving its container empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 1 && manager.getFragments().size() <= 1) {
            manager.popBackStackImmediate();
            if (manager.getFragments().isEmpty()) finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Whether the screen waits for the bank; subclasses show it. */
    public void setLoadingState(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The layout of the screen, or 0 for none. */
    public int getLayoutResId() {
        return getLayoutRes();
    }

    /** The same, for screens that name it so. */
    public int getLayoutRes() {
        return getLayoutId();
    }

    /** The same, for screens that name it so. */
    public int getLayoutId() {
        return 0;
    }

    /** Whether the screen is shown only to a logged-in customer; this build does not check the session here. */
    public boolean shouldCheckSession() {
        return true;
    }

    /** The screen stands alone (opened before login or outside the drawer's screens); it shows as it is. */
    public void enableStandaloneMode() {
    }

    /** Shows the action bar's way back as the icon [iconRes] (a close icon for the first step of a flow). */
    public void setCloseIcon(int iconRes) {
        showNavigationIcon(iconRes);
    }

    /** Shows the action bar's way back as the icon [iconRes], where the screen has an action bar. */
    public void showNavigationIcon(int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconRes);
        }
    }

    /** Shows the action bar's way back as the usual back arrow. */
    public void showBackNavigationIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(null);
        }
    }

    @Override
    public int getLayoutResource() {
        return getLayoutResId();
    }

    /** The text shown where a screen has nothing to list. */
    public int getEmptyLabelResId() {
        return 0;
    }

    public boolean usesToolbarOverlay() {
        return false;
    }

    /** The fragment manager that dialogs of this screen are shown in. */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Whether no fragment with this tag is shown yet. */
    public boolean canAddFragment(String tag) {
        return findFragment(tag) == null;
    }

    /** The same, for screens that name it so. */
    public boolean isFragmentNotAdded(String tag) {
        return canAddFragment(tag);
    }

    /**
     * Adds the fragment on top of the container's content, tagged with its class name; with
     * addToBackStack, back removes it again (see onBackPressed). An animation of 0 means none.
     */
    public void addFragment(AwesomeFragment fragment, int containerId, boolean addToBackStack, boolean showMenu, int animIn, int animOut) {
        commitFragment(fragment, containerId, addToBackStack, showMenu, animIn, animOut, false);
    }

    /** As addFragment, but the fragment replaces what the container shows. */
    public void showFragment(AwesomeFragment fragment, int containerId, boolean addToBackStack, boolean showMenu, int animIn, int animOut) {
        commitFragment(fragment, containerId, addToBackStack, showMenu, animIn, animOut, true);
    }

    private void commitFragment(AwesomeFragment fragment, int containerId, boolean addToBackStack, boolean showMenu, int animIn, int animOut, boolean replace) {
        String tag = fragment.getClass().getName();
        fragment.setHasOptionsMenu(showMenu);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /** Removes the fragment with this tag; the last one closes the screen. */
    @Override
    public void closeFragment(String tag) {
        Fragment fragment = findFragment(tag);
        if (fragment == null || getSupportFragmentManager().getFragments().size() <= 1) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /** Closes the context menu the screen shows, if any. */
    public void dismissContextMenu() {
        if (contextMenuPopup instanceof android.widget.ListPopupWindow) {
            ((android.widget.ListPopupWindow) contextMenuPopup).dismiss();
        }
        contextMenuPopup = null;
    }

    /** Marks [view] selected (or not), as the anchor of a context menu. */
    public void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
        selectedView = selected ? view : null;
    }

    /** Opens the address outside the app, in the browser. */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setToolbarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public void setOverlayVisible(FrameLayout overlayContainer, boolean visible) {
        if (overlayContainer != null) {
            overlayContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** As AwesomeFragment.sendRequest, answered to this activity. */
    public int sendRequest(TdeRestRequest request, TdeRestCallback callback) {
        return callback.enqueue(request);
    }

    public int executeRequest(TdeRestRequest request, TdeRestCallback callback) {
        return sendRequest(request, callback);
    }

    public void handleRestResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
    }

    public void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle bundledData) {
    }
}
