/*
 * Draws an Icon through TextContextMenuHelperApi28.b with a fixed mask of 49; both modes make the
 * same call and ignore the second argument.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import android.graphics.drawable.Icon;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class o implements Function2 {
    public final int e;
    public final TextContextMenuHelperApi28 f;
    public final Icon g;

    public o(TextContextMenuHelperApi28 textContextMenuHelperApi28, Icon icon, int i, int mode) {
        this.e = mode;
        this.f = textContextMenuHelperApi28;
        this.g = icon;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.e) {
            case 0:
                // 49 is 48 with bit 0 set. The mask does not depend on any state of this object,
                // so every invoke passes the same value.
                this.f.b(this.g, (Composer) obj, RecomposeScopeImplKt.a(49));
                break;
            default:
                this.f.b(this.g, (Composer) obj, RecomposeScopeImplKt.a(49));
                break;
        }
        return Unit.INSTANCE;
    }
}
