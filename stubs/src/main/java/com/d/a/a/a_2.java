/*
 * Stand-in for the text builder the project rows use as com.d.a.a.a_2 (new a_2(), a(String), a()): its
 * library could not be identified, so it keeps the name the code gives it. It builds the text to show
 * from the given pieces: a piece holding HTML markup is turned into styled text by the platform's
 * Html.fromHtml, plain text is kept as it is (line breaks included).
 */
package com.d.a.a;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;

import java.util.regex.Pattern;

/** Builds a CharSequence from text that may hold HTML. */
public class a_2 {
    private static final Pattern MARKUP = Pattern.compile("<[a-zA-Z!/]|&#?[a-zA-Z0-9]+;");

    private final SpannableStringBuilder text = new SpannableStringBuilder();

    /**
     * Appends a piece of text; HTML markup in it is rendered.
     */
    public a_2 a(String piece) {
        if (piece == null) {
            return this;
        }
        if (MARKUP.matcher(piece).find()) {
            text.append(fromHtml(piece));
        } else {
            text.append(piece);
        }
        return this;
    }

    /**
     * Returns the text built so far, without the blank lines HTML paragraphs leave at its end.
     */
    public CharSequence a() {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return new SpannableStringBuilder(text, 0, end);
    }

    @SuppressWarnings("deprecation")
    private static CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
