/*
 * Rewrites each emoji code in the text by regex, keeping the rest as is.
 */
package com.gj.rong.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows emoji codes ("[/uHEX]", the form messages are typed in) as the emoji characters. */
public class EmojiParser {
    private static final Pattern CODE = Pattern.compile("\\[/u([0-9A-Fa-f]{1,6})]");

    private EmojiParser() {
    }

    public static CharSequence parseEmoji(CharSequence text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // At most six hex digits keep this within int range; FFFFFF parses but lies above
            // 0x10FFFF, so that code is left as typed.
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            String replacement = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : matcher.group();
            // Quoted so a $ or backslash is not read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
