/*
 * Parses the two parts of a WebVTT cue. Setting strings become a Cue.Builder with line, position,
 * size, alignment and vertical type, and cue markup becomes styled text. newCueForText builds a
 * cue from text alone.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** WebVTT cue settings and cue text (ExoPlayer keeps its own parser's helpers package-private). */
final class CueFactory {

    /** Settings such as "line:10% position:20% size:50% align:start vertical:rl"; bad ones are skipped. */
    static Cue.Builder parseCueSettings(String settings) {
        Cue.Builder builder = new Cue.Builder();
        // The string is trimmed first, so leading or trailing spaces do not produce empty tokens.
        // An empty string yields one empty token, which has no effect.
        for (String setting : settings.trim().split("\\s+")) {
            int colon = setting.indexOf(':');
            // A token without a colon, such as "line", gets an empty name and falls to default.
            // Without Math.max, substring(0, -1) would throw an exception that the catch below
            // does not take.
            String name = setting.substring(0, Math.max(colon, 0));
            // An anchor after a comma ("10%,start") is not kept.
            String value = setting.substring(colon + 1).split(",")[0];
            // NumberFormatException is an IllegalArgumentException, so "line:abc" is logged and
            // skipped while the other settings still apply.
            try {
                switch (name) {
                    case "line":
                        // "line:10%" sets a fraction of 0.1, while "line:-1" sets line number -1.
                        if (value.endsWith("%")) {
                            builder.setLine(WebvttParserUtil.parsePercentage(value), Cue.LINE_TYPE_FRACTION);
                        } else {
                            builder.setLine(Integer.parseInt(value), Cue.LINE_TYPE_NUMBER);
                        }
                        break;
                    case "position":
                        builder.setPosition(WebvttParserUtil.parsePercentage(value));
                        break;
                    case "size":
                        builder.setSize(WebvttParserUtil.parsePercentage(value));
                        break;
                    case "align":
                        // Any value other than start, left, end or right centres the text, for
                        // example "middle" or "center".
                        builder.setTextAlignment(value.equals("start") || value.equals("left")
                                ? Layout.Alignment.ALIGN_NORMAL
                                : value.equals("end") || value.equals("right")
                                        ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER);
                        break;
                    case "vertical":
                        // Throwing sends an unknown direction to the catch, where it is logged
                        // like any other bad value.
                        if (!value.equals("lr") && !value.equals("rl")) {
                            throw new IllegalArgumentException(value);
                        }
                        builder.setVerticalType(value.equals("lr") ? Cue.VERTICAL_TYPE_LR : Cue.VERTICAL_TYPE_RL);
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                Logger.warn("CueFactory", "Skipping bad cue setting: " + setting);
            }
        }
        // The builder is returned without text or build(), so the caller can still add the text.
        return builder;
    }

    /**
     * Cue text: the entities &lt; &gt; &amp; &nbsp; are decoded, b/i/u tags become spans, other tags
     * (c, v, lang, ruby, timestamps) are dropped. The id and styles are not used.
     */
    static CharSequence parseCueText(String id, String markup, List<?> styles) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Map<String, Integer> openTags = new HashMap<>();
        int i = 0;
        while (i < markup.length()) {
            char c = markup.charAt(i);
            // end is the index of the closing '>' or ';', or -1. With end > 0 below, an unclosed
            // '<' or '&' is kept as a literal character.
            int end = c == '<' ? markup.indexOf('>', i) : c == '&' ? markup.indexOf(';', i) : -1;
            // An unknown name such as "&foo;" gives null, so its '&' and the letters after it are
            // copied as plain text.
            String entity = c == '&' && end > 0 ? entity(markup.substring(i + 1, end)) : null;
            if (c == '<' && end > 0) {
                // The name stops at a space or dot: "<c.yellow>" gives "c" and "<v Bob>" gives
                // "v". A timestamp tag is recorded too, but applySpan ignores it.
                String tag = markup.substring(i + 1, end).split("[ .]")[0];
                if (tag.startsWith("/")) {
                    // A closing tag with no matching opener is dropped. A repeated opener
                    // overwrites the earlier start, so "<b>a<b>b</b>" bolds only "b".
                    Integer start = openTags.remove(tag.substring(1));
                    if (start != null) {
                        applySpan(text, tag.substring(1), start);
                    }
                } else {
                    // The start is an offset in the output text, not in the markup.
                    openTags.put(tag, text.length());
                }
                i = end + 1;
            } else if (entity != null) {
                text.append(entity);
                i = end + 1;
            } else {
                text.append(c);
                i++;
            }
        }
        // Tags left open run to the end of the text.
        for (Map.Entry<String, Integer> open : openTags.entrySet()) {
            applySpan(text, open.getKey(), open.getValue());
        }
        // Copies the builder into an immutable spanned string.
        return new SpannedString(text);
    }

    static Cue newCueForText(CharSequence text) {
        return new Cue.Builder().setText(text).build();
    }

    private static String entity(String name) {
        switch (name) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "nbsp": return "\u00A0";
            default: return null;
        }
    }

    private static void applySpan(SpannableStringBuilder text, String tag, int start) {
        Object span = tag.equals("b") ? new StyleSpan(Typeface.BOLD)
                : tag.equals("i") ? new StyleSpan(Typeface.ITALIC)
                : tag.equals("u") ? new UnderlineSpan() : null;
        if (span != null) {
            // The span runs from the tag's start to the current end. EXCLUSIVE_EXCLUSIVE keeps
            // text appended later outside it.
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
