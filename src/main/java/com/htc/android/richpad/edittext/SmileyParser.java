/*
 * Builds, once per process, a table from each smiley text to its icon and a single regex matching
 * any of them, longest texts first. hasSmiley, lastSmile and addSmileySpans all scan with that
 * regex; the span methods copy the text into a SpannableStringBuilder and cover each match with an
 * ImageSpan, one of them also inserting a separator char after each smiley. removeSmileySpans
 * returns the plain string.
 */
package com.htc.android.richpad.edittext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.htc.android.richpad.R;
import com.htc.android.richpad.Utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the smiley texts of R.array.default_smiley_texts in a text and lays the smiley's icon over
 * each as an ImageSpan; the text itself stays as typed.
 */
public class SmileyParser {
    /** DEFAULT_SMILEY_RES_IDS[i] is the icon of default_smiley_texts[i]. */
    public static final int[] DEFAULT_SMILEY_RES_IDS = {
        Smileys.getSmileyResource(Smileys.emo_im_happy),
        Smileys.getSmileyResource(Smileys.emo_im_sad),
        Smileys.getSmileyResource(Smileys.emo_im_winking),
        Smileys.getSmileyResource(Smileys.emo_im_tongue_out),
        Smileys.getSmileyResource(Smileys.emo_im_surprised),
        Smileys.getSmileyResource(Smileys.emo_im_kissing),
        Smileys.getSmileyResource(Smileys.emo_im_yelling),
        Smileys.getSmileyResource(Smileys.emo_im_cool),
        Smileys.getSmileyResource(Smileys.emo_im_money_mouth),
        Smileys.getSmileyResource(Smileys.emo_im_foot_in_mouth),
        Smileys.getSmileyResource(Smileys.emo_im_embarrassed),
        Smileys.getSmileyResource(Smileys.emo_im_angel),
        Smileys.getSmileyResource(Smileys.emo_im_undecided),
        Smileys.getSmileyResource(Smileys.emo_im_crying),
        Smileys.getSmileyResource(Smileys.emo_im_lips_are_sealed),
        Smileys.getSmileyResource(Smileys.emo_im_laughing),
        Smileys.getSmileyResource(Smileys.emo_im_wtf)
    };

    /**
     * Created on the first getInstance and shared; later calls ignore their context.
     */
    private static SmileyParser sInstance;

    private final Context mContext;
    /**
     * Keys are the smiley texts exactly as in the string array.
     */
    private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
    private final Pattern mPattern;

    public static synchronized SmileyParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmileyParser(Utils.getApplicationContext(context));
        }
        return sInstance;
    }

    private SmileyParser(Context context) {
        mContext = context;
        String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
        for (int i = 0; i < texts.length; i++) {
            // Texts pair with icons by position, so the string array must have no more entries
            // than DEFAULT_SMILEY_RES_IDS or this index goes out of range.
            mSmileyToRes.put(texts[i], DEFAULT_SMILEY_RES_IDS[i]);
        }
        // Longest first, so "O:-)" wins over the ":-)" inside it.
        String[] sorted = texts.clone();
        // The sort is stable, so texts of equal length keep their array order in the pattern.
        Arrays.sort(sorted, new Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder regex = new StringBuilder();
        for (String s : sorted) {
            // Pattern.quote makes characters such as ")" literal; two texts give a pattern like
            // \Q:-(\E|\Q:)\E.
            regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(s));
        }
        mPattern = Pattern.compile(regex.toString());
    }

    public boolean hasSmiley(CharSequence text) {
        // True on a match anywhere in the text.
        return mPattern.matcher(text).find();
    }

    /** Start and end of the last smiley in the text, {-1, -1} when there is none. */
    public int[] lastSmile(CharSequence text) {
        int[] span = { -1, -1 };
        Matcher matcher = mPattern.matcher(text);
        // find moves left to right over non-overlapping matches, so the last pair kept is the
        // rightmost smiley.
        while (matcher.find()) {
            span[0] = matcher.start();
            span[1] = matcher.end();
        }
        return span;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            // The matched text is the key that finds the icon.
            setSpan(builder, matcher.start(), matcher.end(), matcher.group());
        }
        return builder;
    }

    /**
     * As addSmileySpans(text), and puts after each smiley the given char when it doesn't follow
     * already; followed says whether the char after the end of text is one.
     */
    public CharSequence addSmileySpans(CharSequence text, char after, boolean followed) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        // Counts the chars inserted so far, which shift every later match in the builder: after
        // one insert, a match at 5 to 7 in text lands at 6 to 8 in the builder.
        int added = 0;
        while (matcher.find()) {
            int start = matcher.start() + added;
            int end = matcher.end() + added;
            setSpan(builder, start, end, matcher.group());
            // Inside the text the next char decides; at the very end the followed flag does.
            // Example: a smiley at 1 to 3 followed by 'b', with after ' ', gets a space inserted
            // at 3.
            boolean hasAfter = matcher.end() < text.length()
                    ? text.charAt(matcher.end()) == after : followed;
            if (!hasAfter) {
                // The char goes in right at the span's end, and with an exclusive end the span
                // does not grow over it.
                builder.insert(end, String.valueOf(after));
                added++;
            }
        }
        return builder;
    }

    public CharSequence removeSmileySpans(CharSequence text) {
        // Returns the plain string, dropping every span; null gives an empty string.
        return text == null ? "" : text.toString();
    }

    private void setSpan(SpannableStringBuilder builder, int start, int end, String smiley) {
        // Exclusive at both ends, so text typed next to the smiley does not join the image span.
        builder.setSpan(new ImageSpan(mContext, mSmileyToRes.get(smiley)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
