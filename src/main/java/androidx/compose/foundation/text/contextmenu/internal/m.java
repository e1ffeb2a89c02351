/*
 * Implements a two-argument composable callback whose mode e is fixed by the constructor that
 * builds it; the untyped fields f and g hold different objects in each mode. Mode 0 holds a data
 * provider and a session, remembers a state that reads the provider's data, and renders the
 * dropdown from the state's current value. Mode 1 draws a Drawable through
 * TextContextMenuHelperApi28. Mode 2 renders the dropdown from a session and data given directly.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import android.graphics.drawable.Drawable;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.window.PopupProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class m implements Function2 {
    public final int e;
    public final Object f;
    public final Object g;

    /**
     * Sets mode 2 and stores the session in g and the data in f. The mode 0 constructor fills the
     * same fields the other way: provider in f, session in g.
     */
    public m(TextContextMenuSession textContextMenuSession, TextContextMenuData textContextMenuData, int i) {
        this.e = 2;
        this.g = textContextMenuSession;
        this.f = textContextMenuData;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.e;
        Unit unit = Unit.INSTANCE;
        Object first = this.f;
        Object second = this.g;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                PopupProperties popupProperties = DefaultTextContextMenuDropdownProvider_androidKt.a;
                // When the skip check fails, F() is called and no dropdown is rendered in this
                // pass.
                if (!composer.p(changed & 1, (changed & 3) != 2)) {
                    composer.F();
                } else {
                    TextContextMenuDataProvider textContextMenuDataProvider = (TextContextMenuDataProvider) first;
                    boolean providerChanged = composer.M(textContextMenuDataProvider);
                    Object dataState = composer.y();
                    // The state is rebuilt whenever M reports true for the provider or the slot is
                    // still empty. Otherwise the state from an earlier pass, built over the
                    // earlier provider, is reused.
                    if (providerChanged || dataState == Composer.Companion.a) {
                        dataState = SnapshotStateKt.e(new DefaultTextContextMenuDropdownProvider_androidKt$OpenContextMenu$2$data$2$1(0, textContextMenuDataProvider, TextContextMenuDataProvider.class, "data", "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0));
                        composer.q(dataState);
                    }
                    DefaultTextContextMenuDropdownProvider_androidKt.a((TextContextMenuSession) second, (TextContextMenuData) ((State) dataState).getValue(), composer, 0);
                }
                return unit;
            case 1:
                ((TextContextMenuHelperApi28) first).a((Drawable) second, (Composer) obj, RecomposeScopeImplKt.a(48 | 1));
                break;
            default:
                ((Number) obj2).intValue();
                // This mode has no remember step, so the dropdown shows exactly the data object
                // the constructor received.
                DefaultTextContextMenuDropdownProvider_androidKt.a((TextContextMenuSession) second, (TextContextMenuData) first, (Composer) obj, RecomposeScopeImplKt.a(1));
                return unit;
        }
        return unit;
    }

    public m(TextContextMenuHelperApi28 textContextMenuHelperApi28, Drawable drawable, int i) {
        this.e = 1;
        this.f = textContextMenuHelperApi28;
        this.g = drawable;
    }

    public m(TextContextMenuDataProvider textContextMenuDataProvider, TextContextMenuSession textContextMenuSession) {
        this.e = 0;
        this.f = textContextMenuDataProvider;
        this.g = textContextMenuSession;
    }
}
