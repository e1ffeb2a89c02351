/*
 * Turns message content into styled, clickable text and works out small display values for
 * messages. fromHtml renames list tags so that Html.fromHtml passes them to a fresh
 * HtmlTagHandler. The handler tracks nested lists on a stack and covers each item's text with a
 * BetterBulletSpan or NumberIndentSpan, which draw a bullet or a number in the reserved leading
 * margin. makeLinksClickable swaps each URLSpan for a ClickableSpan that either routes the URL
 * inside the app or shows a confirmation dialog. formatDateLabel and getAttachmentInfo build a
 * date label and an attachment's name and size.
 */
package se.belleto.calritix.messaging.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayDeque;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.util.Router;
import se.belleto.calritix.core.services.LogLevel;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.general.fragments.AlertDialogFragment;

public class MessagingUtil {

    /**
     * A fragment that implements this is given the URL of a clicked link that the Router cannot
     * route, just before the open-link dialog is built.
     */
    public interface SetOpenLinkInterface {
        void openLink(String url);
    }

    /**
     * Copies the text into a new builder and replaces each URLSpan there with a ClickableSpan over
     * the same start, end and flags, so the passed text keeps its spans. A click does nothing
     * unless the view's context is an AwesomeActivity.
     */
    public static SpannableStringBuilder makeLinksClickable(final AwesomeFragment fragment, CharSequence
            text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int len = text.length();
        // span is final so that the anonymous ClickableSpan can read its URL when clicked, long
        // after this loop has finished.
        for (final URLSpan span : spannable.getSpans(0, len, URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (view.getContext() instanceof AwesomeActivity) {
                        AwesomeActivity activity = ((AwesomeActivity) view.getContext());

                        Uri url = Uri.parse(span.getURL());
                        // Routable URLs open inside the app. If routing throws
                        // IllegalArgumentException, the error is logged and a dialog with request
                        // code 101, built from the require_update strings, is shown instead.
                        if (Router.INSTANCE.canRoute(url)) {
                            try {
                                Router.INSTANCE.route(activity, url);
                            } catch (IllegalArgumentException e) {
                                Logger.INSTANCE.delegate.log("MessageUtil.addDialogForLinks()", e, LogLevel.ERROR, "Belleto.Mobile");

                                AlertDialogFragment alertDialog = AlertDialogFragment.create(101, fragment,
                                        activity.getString(R.string.require_update_title),
                                        activity.getString(R.string.require_update_text),
                                        activity.getString(R.string.require_update_update_button),
                                        activity.getString(R.string.generic_cancel)
                                );
                                // The dialog is shown only while the activity's fragment state is
                                // not yet saved, because committing a fragment transaction after
                                // that throws IllegalStateException.
                                if (!activity.getSupportFragmentManager().isStateSaved()) {
                                    alertDialog.show(fragment.getChildFragmentManager(), "se.belleto.calritix.common.AwesomeActivity.fragmentTagDialogGooglePlayUpdateApp");
                                }
                            }

                        } else {
                            // The fragment is told about the URL first, and the dialog with
                            // request code 208 is still created and shown afterwards whether or
                            // not the fragment implements the interface.
                            if (fragment instanceof SetOpenLinkInterface) {
                                ((SetOpenLinkInterface) fragment).openLink(span.getURL());
                            }
                            AlertDialogFragment alertDialog = AlertDialogFragment.create(208, fragment, activity.getString(R.string.open_link_dialog_title), String.format(activity.getString(R
                                            .string.open_link_dialog_message), activity.getString(R
                                            .string.app_name)), activity.getString(R.string.generic_continue2),
                                    activity.getString(R.string.generic_stay));
                            String tag;
                            // The tag is the fragment's class name.
                            tag = fragment.getClass().getName();
                            if (!activity.getSupportFragmentManager().isStateSaved()) {
                                alertDialog.show(fragment.getChildFragmentManager(), tag);
                            }
                        }
                    }
                }
            };
            // The new span is set before the URLSpan is removed, so the range is never left
            // without a span. Removing the URLSpan means only the new ClickableSpan reacts to a
            // click on that range.
            spannable.setSpan(clickable, start, end, flags);
            spannable.removeSpan(span);
        }

        return spannable;
    }

    /**
     * Format the date-part of a message. If the date is today, "Today" is shown. If the date is yesterday, "Yesterday"
     * is shown. Otherwise, the date in short format is shown.
     *
     * @param resources Resources used to get the today and yesterday texts.
     * @param today The current date.
     * @param messageDate The message's date.
     * @return The formatted date.
     */
    public static String formatDateLabel(Resources resources, String today, String messageDate) {

        String dateLabel;
        // The relative labels need both dates. Without today, a message date still gets its short
        // format. A null messageDate gives an empty label whatever today is.
        if (messageDate != null && today != null) {
            if (Convert.INSTANCE.isSameDate(messageDate, today)) {
                dateLabel = resources.getString(R.string.messaging_today);
            } else if (Convert.INSTANCE.isDayBefore(messageDate, today)) {
                dateLabel = resources.getString(R.string.messaging_yesterday);
            } else {
                dateLabel = Convert.INSTANCE.formatShortDate(messageDate);
            }
        } else if (messageDate != null) {
            dateLabel = Convert.INSTANCE.formatShortDate(messageDate);
        } else {
            dateLabel = "";
        }

        return dateLabel;
    }

    /**
     * Gets the name and size of the attachmentUri, intended to only be used when adding a new attachment and not for
     * already downloaded attachments.
     *
     * @param context An activity context to get the contentResolver from.
     * @param attachmentUri The attachment URI.
     * @return A <name, size> pair of the attachment.
     */
    public static Pair<String, Long> getAttachmentInfo(Context context, Uri attachmentUri) {
        // nameAndSize holds only the display name. size stays 0 unless the content query supplies
        // it.
        String nameAndSize = null;
        long size = 0;

        ContentResolver contentResolver = context.getContentResolver();

        // Only content URIs are queried. For any other scheme the name is set to "" rather than
        // left null, so the path fallback is skipped and the result is ("", 0).
        if (ContentResolver.SCHEME_CONTENT.equals(attachmentUri.getScheme())) {
            // The query only applies to a single document, so it will return at most one row. If it returns a
            // null cursor or no row, fall back to the uri path and extract at least the name from it.
            Cursor cursor = contentResolver.query(attachmentUri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        nameAndSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            nameAndSize = "";
        }


        // A null name comes from a null cursor, an empty result or a null DISPLAY_NAME value. In
        // that case the last path segment is used: for example, the path "/docs/a.pdf" gives cut =
        // 5 and the name "a.pdf".
        if (nameAndSize == null) {
            nameAndSize = attachmentUri.getPath();
            int cut = nameAndSize.lastIndexOf('/');
            if (cut != -1) {
                nameAndSize = nameAndSize.substring(cut + 1);
            }
        }

        return new Pair<>(nameAndSize, size);
    }

    /**
     * Reserves twice indent as leading margin and draws a filled dot only on the first line of the
     * text it covers.
     */
    public static class BetterBulletSpan implements LeadingMarginSpan {

        /**
         * The path is static, so every instance shares it. It is built once, on first use, as a
         * circle of radius 3.6 at the origin, and only hardware-accelerated canvases use it.
         */
        public static Path circlePath;

        public final int indent;

        public BetterBulletSpan(int indent) {
            this.indent = indent;
        }

        @Override
        public final int getLeadingMargin(boolean first) {
            return indent * 2;
        }

        @Override
        public final void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence
                text, int start, int end, boolean first, Layout layout) {
            // This method is called for every line in the span. Only the line where the span
            // begins gets the dot, so wrapped lines are only indented.
            if (((Spanned) text).getSpanStart(this) == start) {
                Paint.Style style = p.getStyle();
                p.setStyle(Paint.Style.FILL);

                // The width of "*  " in the current paint decides the gap between the dot and the
                // text. For example, x = 0, indent = 20 and a measured width of 12 give margin =
                // 28.
                float bulletDia = p.measureText("*  ");
                float margin = x + (2 * indent) - bulletDia;
                // A hardware canvas draws the cached path moved to the dot's centre. A software
                // canvas draws a circle of radius 3.0 directly.
                if (c.isHardwareAccelerated()) {
                    if (circlePath == null) {
                        circlePath = new Path();
                        circlePath.addCircle(0.0f, 0.0f, 3.6f, Path.Direction.CW);
                    }

                    c.save();
                    // The x offset is multiplied by dir, which is -1 for right-to-left paragraphs.
                    // The dot is centred vertically halfway between top and bottom, and
                    // save/restore keep the translation from affecting later drawing.
                    c.translate(margin * dir, (top + bottom) / 2.0f);
                    c.drawPath(circlePath, p);
                    c.restore();
                } else {
                    c.drawCircle(margin * dir, (top + bottom) / 2.0f, 3.0f, p);
                }

                // The paint is shared with the text drawing, so its original style is put back.
                p.setStyle(style);
            }
        }
    }

    /**
     * Reserves twice indent as leading margin and writes "number. " on the first line of the text
     * it covers.
     */
    public static class NumberIndentSpan implements LeadingMarginSpan {
        public final int indent;
        public final long number;

        public NumberIndentSpan(int indent, long number) {
            this.indent = indent;
            this.number = number;
        }

        @Override
        public final int getLeadingMargin(boolean first) {
            return indent * 2;
        }


        @Override
        public final void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence
                text, int start, int end, boolean first, Layout l) {
            Paint.Style style = p.getStyle();

            if (((Spanned) text).getSpanStart(this) == start) {
                p.setStyle(Paint.Style.FILL);
                // The label ends at the reserved margin. For example, x = 0, indent = 20 and a
                // width of 18 for "3. " give margin = 22. Drawing the baseline at bottom minus
                // descent puts descenders on the line's bottom edge.
                float numberWidth = p.measureText(number + ". ");
                float margin = x + (2 * indent) - numberWidth;
                c.drawText(number + ". ", margin * dir, bottom - p.descent(), p);
                p.setStyle(style);
            }
        }
    }

    /**
     * Html.fromHtml calls handleTag for each opening and closing custom tag in document order. The
     * handler keeps state across those calls, so one instance serves one parse; fromHtml creates a
     * new one each time.
     */
    public static class HtmlTagHandler implements Html.TagHandler {

        /**
         * One entry per open list. itemCount counts the opened items and is the number shown for
         * ordered lists.
         */
        public class ListEntity {
            public final String tag;
            public int itemCount = 0;

            public ListEntity(String tag) {
                this.tag = tag;
            }
        }

        /**
         * The pixel margin per nesting level. For example, a margin of 16 at depth 2 gives indent
         * = 32 and a leading margin of 64.
         */
        public final int listMargin;
        /**
         * push and peek work on the head, so the innermost open list is on top.
         */
        public final ArrayDeque<ListEntity> listStack = new ArrayDeque<>();

        public ListEntity currentList = null;
        /**
         * The offset where the text still waiting for a span begins. It is -1 until the first list
         * or item tag.
         */
        public int itemStart = -1;

        public HtmlTagHandler(Context context) {
            listMargin = context.getResources().getDimensionPixelSize(R.dimen.list_ul_ol_margin);
        }

        @Override
        public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("sweOl") || tag.equalsIgnoreCase("sweUl")) {
                if (opening) {
                    // Start the list on a new line
                    output.append('\n');
                }

                // When the outermost list closes, a newline is appended and itemStart moves
                // forward by one.
                if (!opening && listStack.size() == 1) {
                    // Extra line break after the outermost list ends
                    output.append('\n');
                    ++itemStart;
                }

                // Text written since itemStart is spanned with the list that is current before the
                // stack changes, so text between list tags takes the enclosing list's style and
                // depth.
                writeListOlIfExist(output);
                if (opening) {
                    ListEntity listEntity = new ListEntity(tag);
                    currentList = listEntity;
                    listStack.push(listEntity);
                } else {
                    // When the outermost list closes, the method returns here. currentList and
                    // itemStart are left unchanged.
                    listStack.pop();
                    if (listStack.peek() == null) {
                        return;
                    }
                    currentList = listStack.peek();
                }
                itemStart = output.length();
            } else if (tag.equalsIgnoreCase("sweLi")) {

                // A closing item that does not end in a newline gets two line breaks.
                if (!opening && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n\n");
                }

                if (opening) {
                    // The count goes up when an item opens, so the span made when it closes
                    // carries that item's number. For example, the second opening sets the count
                    // to 2, and its closing creates NumberIndentSpan(…, 2).
                    currentList.itemCount++;
                }

                // Only non-empty ranges get a span, so back-to-back tags add nothing.
                if (itemStart == -1) {
                    itemStart = output.length();
                } else if (itemStart != output.length()) {
                    if (currentList.tag.equals("sweUl")) {
                        output.setSpan(
                                new BetterBulletSpan(listMargin * listStack.size()),
                                itemStart,
                                output.length(),
                                0);
                    } else {
                        output.setSpan(
                                new NumberIndentSpan(listMargin * listStack.size(), currentList.itemCount),
                                itemStart,
                                output.length(),
                                0);
                    }
                }
                itemStart = output.length();
            }
        }

        /**
         * Uses the same span choice as item handling, but also requires an open list, so text
         * outside any list gets no span.
         */
        private void writeListOlIfExist(Editable text) {
            if (itemStart == -1) {
                itemStart = text.length();
            } else if (itemStart != text.length() && listStack.size() != 0) {
                if (currentList.tag.equals("sweUl")) {
                    text.setSpan(
                            new BetterBulletSpan(listMargin * listStack.size()),
                            itemStart,
                            text.length(),
                            0
                    );
                } else {
                    text.setSpan(
                            new NumberIndentSpan(listMargin * listStack.size(), currentList.itemCount),
                            itemStart,
                            text.length(),
                            0
                    );
                }
            }
        }
    }

    /**
     * Renames ol, ul and li tags in any letter case to sweOl, sweUl and sweLi. Pattern.quote makes
     * each tag literal and (?i) ignores case. Html then treats them as unknown tags and passes
     * them to HtmlTagHandler instead of using its own list handling. Only the exact tag forms are
     * rewritten, so a tag with attributes keeps its original name. The flags are 0 and there is no
     * image getter.
     */
    public static CharSequence fromHtml(Context context, String source) {
        try {
            return Html.fromHtml(source
                            .replaceAll("(?i)" + Pattern.quote("<ol>"), "<sweOl>")
                            .replaceAll("(?i)" + Pattern.quote("<ul>"), "<sweUl>")
                            .replaceAll("(?i)" + Pattern.quote("<li>"), "<sweLi>")
                            .replaceAll("(?i)" + Pattern.quote("</ol>"), "</sweOl>")
                            .replaceAll("(?i)" + Pattern.quote("</ul>"), "</sweUl>")
                            .replaceAll("(?i)" + Pattern.quote("</li>"), "</sweLi>"),
                            0,
                            null,
                            new HtmlTagHandler(context)
            );
        } catch (Exception e) {
            // Any exception while parsing or setting spans gives empty text instead of
            // propagating.
            return "";
        }
    }
}
