/*
 * Caps text at maxLength as measured by AppTextUtil.getTextLength, and can reject emoji input. A
 * toast appears when input is refused or cut. The public constants supply limits for callers.
 */
package com.dravinix.up.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.dravinix.up.App;
import com.dravinix.up.R;

public class UPTextFilter implements InputFilter {

    public static final int NOTE_TITLE_MAX_COUNT = 100;
    public static final int NOTE_CONTENTMAX_COUNT = 9999;
    public static final int CARD_MAX_LENGTH = 1000;
    public static final int COMMENT_MAX_COUNT = 300;
    public static final int GROUP_APPLY_REASON_MAX_COUNT = 60;
    public static final int GROUP_APPLY_REFUSE_MAX_COUNT = 60;

    private int maxLength;
    private boolean banEmoji;

    public UPTextFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public UPTextFilter(int maxLength, boolean banEmoji) {
        this.maxLength = maxLength;
        this.banEmoji = banEmoji;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int count = AppTextUtil.getTextLength(dest.toString());
        int substractLength = dend - dstart;
        // The length of the range being replaced is subtracted first, so overwriting a selection
        // frees that room.
        count = count - substractLength;
        int countContinue = maxLength - count;
        if (AppTextUtil.isEmoji(source.toString()) && banEmoji) {
            ToastUtil.show(R.string.text_ban_emoji);
            return "";
        } else if (countContinue < end - start) {
            String message = String.format(App.getApp().getResources().getString(R.string.max_text_length), maxLength);
            ToastUtil.show(message);
        }
        // Example: maxLength 100, 98 counted, nothing replaced, 5 characters pasted. The room is
        // 2, so a toast appears and only the first 2 characters are kept.
        if (countContinue <= 0) {
            return "";
        } else if (countContinue >= end - start) {
            return null;//keep original
        } else {
            return source.subSequence(start, start + countContinue);
        }
    }

}
