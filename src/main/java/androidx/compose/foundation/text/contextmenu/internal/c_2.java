/*
 * Implements a one-argument callback over an AndroidTextContextMenuToolbarProvider, with the fixed
 * mode e, set at construction, choosing its behaviour. Mode 0 runs a passed Function0 on the
 * thread of the provider's view. Modes 1 and 2 refresh the provider's current ActionMode. Any
 * other mode treats the argument as a DisposableEffectScope, updates the provider's
 * SnapshotStateObserver and returns the disposal object built over the same provider.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class c_2 implements Function1 {
    /**
     * Mode selector read on every invoke: 0, 1 and 2 have their own branches, and every other
     * value takes the default branch.
     */
    public final int e;
    public final AndroidTextContextMenuToolbarProvider f;

    public c_2(AndroidTextContextMenuToolbarProvider androidTextContextMenuToolbarProvider, int i) {
        this.e = i;
        this.f = androidTextContextMenuToolbarProvider;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                Function0 function0 = (Function0) obj;
                View view = this.f.a;
                Handler handler = view.getHandler();
                // A detached view can have no Handler, which makes the looper null. The check
                // below then passes only on a thread that also has no looper, since
                // Looper.myLooper() is null there too.
                Looper looper = handler != null ? handler.getLooper() : null;
                // Run directly on the view's looper, otherwise post to the view's handler.
                if (looper == Looper.myLooper()) {
                    function0.invoke();
                } else {
                    Handler viewHandler = view.getHandler();
                    // With no handler at this point, the task is dropped without running.
                    if (viewHandler != null) {
                        viewHandler.post(new d(0, function0));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // Both refresh branches do nothing while the provider holds no ActionMode in h.
                ActionMode actionMode = this.f.h;
                if (actionMode != null) {
                    actionMode.invalidate();
                }
                return Unit.INSTANCE;
            case 2:
                ActionMode rectActionMode = this.f.h;
                if (rectActionMode != null) {
                    rectActionMode.invalidateContentRect();
                }
                return Unit.INSTANCE;
            default:
                DisposableEffectScope disposableEffectScope = (DisposableEffectScope) obj;
                AndroidTextContextMenuToolbarProvider androidTextContextMenuToolbarProvider = this.f;
                SnapshotStateObserver snapshotStateObserver = androidTextContextMenuToolbarProvider.e;
                // The observer field is updated before the dispose object is built, and both use
                // the same provider instance f.
                snapshotStateObserver.h = Snapshot.Companion.d(snapshotStateObserver.d);
                return new AndroidTextContextMenuToolbarProvider_androidKt$platformTextContextMenuToolbarProvider$lambda$1$0$$inlined$onDispose$1(androidTextContextMenuToolbarProvider);
        }
    }
}
