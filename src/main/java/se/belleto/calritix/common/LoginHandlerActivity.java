package se.belleto.calritix.common;

/**
 * Base activity of the logged-in screens; holds the navigation mode the screen was built with
 * (0 = a focused screen without the drawer).
 */
public abstract class LoginHandlerActivity extends AnalyticsActivity {
    private final int navigationMode;

    public LoginHandlerActivity(int navigationMode) {
        this.navigationMode = navigationMode;
    }

    public int getNavigationMode() {
        return navigationMode;
    }
}
