// Stand-in for the AppDynamics agent's InstrumentationCallbacks (com.appdynamics.eumagent.runtime), not served by
// Maven Central. The app registers its listeners through these hooks (the agent
// would note the registration); here each hook only does the registration itself. No monitoring is done.
package com.appdynamics.eumagent.runtime;

import android.view.View;
import android.view.ViewGroup;

public final class InstrumentationCallbacks {
    private InstrumentationCallbacks() {
    }

    /** Lifecycle hook of a fragment or activity (the int tells which callback); nothing to do here. */
    public static void m(Object owner, int callback) {
    }

    /** Sets the view's click listener. */
    public static void q(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Sets the view's click listener (the un-shortened name of {@link #q}). */
    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Sets the view's focus-change listener. */
    public static void r(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    /** Sets the view group's hierarchy-change listener. */
    public static void s(ViewGroup viewGroup, ViewGroup.OnHierarchyChangeListener listener) {
        viewGroup.setOnHierarchyChangeListener(listener);
    }
}
