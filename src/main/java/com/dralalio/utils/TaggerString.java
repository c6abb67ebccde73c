/*
 * Fills brace tags in a template with values given through chained with() calls, as plain text or
 * as a Spanned with some values in bold. from() reads the template from a literal or from a string
 * resource through the application instance. with() only records a value and maybe a style. The
 * two format methods read that state without changing it, so either can be called any number of
 * times.
 */
package com.dralalio.utils;

import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.dralalio.ui.activity.OFashionApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills "{key}" tags in a template, e.g. from("{n_times} left").with("n_times", 3).format() gives
 * "3 left". formatCustom() also styles each value given with a TaggerStyleType.
 */
public class TaggerString {

    public enum TaggerStyleType {
        BOLD
    }

    private final String template;
    /**
     * Insertion order sets the order of substitution; putting a key again replaces its value but
     * keeps its first place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, TaggerStyleType> styles = new HashMap<>();

    private TaggerString(String template) {
        this.template = template;
    }

    public static TaggerString from(String template) {
        return new TaggerString(template);
    }

    public static TaggerString from(@StringRes int templateId) {
        return new TaggerString(OFashionApplication.getInstance().getString(templateId));
    }

    public TaggerString with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public TaggerString with(String key, Object value, TaggerStyleType styleType) {
        values.put(key, value);
        styles.put(key, styleType);
        return this;
    }

    /**
     * Plain text; the styles are ignored.
     */
    public String format() {
        // Every occurrence of a tag is replaced, tags with no value stay as written, and a null
        // value becomes "null". Keys run in order, so a value that contains a later key's tag gets
        // filled too.
        String result = template;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Text with each styled value spanned in its style, at every place its tag stood.
     */
    public Spanned formatCustom() {
        SpannableStringBuilder builder = new SpannableStringBuilder(template);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String tag = "{" + entry.getKey() + "}";
            String value = String.valueOf(entry.getValue());
            TaggerStyleType styleType = styles.get(entry.getKey());
            // Each search starts just past the inserted value. Example: "{n} of {n}" with n = 12
            // in bold: the tag at 0 becomes "12", spanned 0 to 2. The search from 2 finds the tag
            // at 6, which becomes "12", spanned 6 to 8. The search from 8 returns -1.
            int start = builder.toString().indexOf(tag);
            while (start >= 0) {
                builder.replace(start, start + tag.length(), value);
                if (styleType == TaggerStyleType.BOLD) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = builder.toString().indexOf(tag, start + value.length());
            }
        }
        return builder;
    }
}
