/*
 * Filters typed and pasted text down to Han characters and the middle dot before any other input
 * filter sees it. setFilters always puts one shared, stateless ChineseFilter at index 0. The
 * filter walks the incoming text by code point, keeps the matches and drops everything else.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Text field that keeps only Chinese characters (Han ideographs) and the name separator "·".
 * The filter is kept in front of whatever filters are set later, so a length limit counts only the
 * characters that stay.
 */
public class ChineseInputView extends EditText {

    private static final InputFilter CHINESE_FILTER = new ChineseFilter();

    public ChineseInputView(Context context) {
        super(context);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // Also reached from TextView's constructor, before this class's fields are assigned; the
        // filter is therefore a static constant.
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = CHINESE_FILTER;
        // The caller's filters keep their own order after the Chinese filter; an empty array
        // leaves it as the only filter.
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }

    static boolean isChinese(int codePoint) {
        // Chinese punctuation such as the full-width comma belongs to the Common script, not Han,
        // so it is dropped too.
        return codePoint == '\u00b7'
                || Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }

    static class ChineseFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            int i = start;
            while (i < end) {
                // Stepping by charCount keeps a surrogate pair together, so a Han character
                // outside the Basic Multilingual Plane is kept or dropped as a whole; "张a三" comes
                // back as "张三".
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isChinese(codePoint)) {
                    kept.append(source, i, i + count);
                } else {
                    changed = true;
                }
                i += count;
            }
            // null keeps the input as it is.
            return changed ? kept.toString() : null;
        }
    }
}
