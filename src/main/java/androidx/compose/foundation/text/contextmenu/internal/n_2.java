/*
 * Fills a ContextMenuScope with one entry per component of the menu data, in list order. Plain
 * items become clickable entries tied to the session. Text classification items become entries for
 * either one RemoteAction or the classification itself, and separators add a divider. Any other
 * component type adds nothing. Classification entries need API level 28 and a non-null Context and
 * are left out otherwise.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.textclassifier.TextClassification;

import androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuComponent;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSeparator;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuTextClassificationItem;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.window.PopupProperties;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lambdas.DialogCloseListener;

public final class n_2 implements Function1 {
    public final TextContextMenuData e;
    public final Context f;
    public final TextContextMenuSession g;

    public n_2(TextContextMenuData textContextMenuData, Context context, TextContextMenuSession textContextMenuSession) {
        this.e = textContextMenuData;
        this.f = context;
        this.g = textContextMenuSession;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ContextMenuScope contextMenuScope = (ContextMenuScope) obj;
        PopupProperties popupProperties = DefaultTextContextMenuDropdownProvider_androidKt.a;
        // The data's a field is treated as the component list. The size is read once before the
        // loop, so the list must not change while the loop runs.
        List list = (List) this.e.a;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TextContextMenuComponent textContextMenuComponent = (TextContextMenuComponent) list.get(i);
            // iconLambda starts as null for each component, so an icon from an earlier row never
            // carries over.
            ComposableLambdaImpl iconLambda = null;
            if (textContextMenuComponent instanceof TextContextMenuItem) {
                TextContextMenuItem textContextMenuItem = (TextContextMenuItem) textContextMenuComponent;
                DialogCloseListener dialogCloseListener = new DialogCloseListener(textContextMenuItem, 7);
                // An icon lambda is built only when the item's c is non-zero. A zero c leaves
                // iconLambda null, and the entry is added without an icon.
                if (textContextMenuItem.c != 0) {
                    iconLambda = new ComposableLambdaImpl(new DefaultTextContextMenuDropdownProvider_androidKt$DefaultTextContextMenuDropdown$1$1$1$2(textContextMenuItem), true, -1930700965);
                }
                ContextMenuScope.b(contextMenuScope, dialogCloseListener, iconLambda, new b_2(2, textContextMenuItem, this.g), 6);
            } else if (textContextMenuComponent instanceof TextContextMenuTextClassificationItem) {
                if (Build.VERSION.SDK_INT >= 28) {
                    TextContextMenuTextClassificationItem textContextMenuTextClassificationItem = (TextContextMenuTextClassificationItem) textContextMenuComponent;
                    Context context = this.f;
                    if (context != null) {
                        int actionIndex = textContextMenuTextClassificationItem.c;
                        TextClassification textClassification = textContextMenuTextClassificationItem.b;
                        // A non-negative c selects one RemoteAction from getActions() and must be
                        // below that list's size, or List.get throws. A negative c shows the
                        // classification as a whole.
                        if (actionIndex >= 0) {
                            RemoteAction remoteAction = (RemoteAction) textClassification.getActions().get(actionIndex);
                            boolean isFirstAction = actionIndex == 0;
                            DialogCloseListener actionLabel = new DialogCloseListener(remoteAction, 9);
                            // The first action always gets an icon, and a later one only when
                            // shouldShowIcon() is true. Index 0 shows an icon, while index 2 with
                            // shouldShowIcon() false does not.
                            if (isFirstAction || remoteAction.shouldShowIcon()) {
                                iconLambda = new ComposableLambdaImpl(new TextContextMenuHelperApi28$textClassificationItem$5(remoteAction), true, -1261173016);
                            }
                            ContextMenuScope.b(contextMenuScope, actionLabel, iconLambda, new handlers.ButtonClickListener(remoteAction, 9), 6);
                        } else {
                            DialogCloseListener classificationLabel = new DialogCloseListener(textClassification, 8);
                            // The classification entry is added even when getIcon() returns null;
                            // it just has a null icon lambda.
                            Drawable icon = textClassification.getIcon();
                            if (icon != null) {
                                iconLambda = new ComposableLambdaImpl(new TextContextMenuHelperApi28$textClassificationItem$2$1(icon), true, -1123224187);
                            }
                            ContextMenuScope.b(contextMenuScope, classificationLabel, iconLambda, new b_2(3, context, textClassification), 6);
                        }
                    }
                }
            } else if (textContextMenuComponent instanceof TextContextMenuSeparator) {
                // Separators are appended straight to the scope's list a as the shared
                // ComposableSingletons entry, not through ContextMenuScope.b.
                contextMenuScope.a.add(ComposableSingletons$ContextMenuUiKt.b);
            }
        }
        return Unit.INSTANCE;
    }
}
