/*
 * Converts the emoticon keys "xqbq01" to "xqbq21" to drawable images. zhtext rebuilds a TextView's
 * text, turning each known key into an ImageSpan. etText inserts one key as an image at the
 * cursor, and isBiaoQ tests for a key. All three share the static key-to-resource map.
 */
package com.quavetor.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import java.util.HashMap;
import java.util.Map;

public class TextConvertUtli {

    /**
     * A shared mutable map, filled once in the static block below. Each key is six characters, the
     * "xqbq" prefix plus two digits.
     */
    public static Map<String, Integer> tpmap = new HashMap<String,Integer>();

    static {
        tpmap.put("xqbq01", R.drawable.xqbq01);
        tpmap.put("xqbq02", R.drawable.xqbq02);
        tpmap.put("xqbq03", R.drawable.xqbq03);
        tpmap.put("xqbq04", R.drawable.xqbq04);
        tpmap.put("xqbq05", R.drawable.xqbq05);
        tpmap.put("xqbq06", R.drawable.xqbq06);
        tpmap.put("xqbq07", R.drawable.xqbq07);
        tpmap.put("xqbq08", R.drawable.xqbq08);
        tpmap.put("xqbq09", R.drawable.xqbq09);
        tpmap.put("xqbq10", R.drawable.xqbq10);
        tpmap.put("xqbq11", R.drawable.xqbq11);
        tpmap.put("xqbq12", R.drawable.xqbq12);
        tpmap.put("xqbq13", R.drawable.xqbq13);
        tpmap.put("xqbq14", R.drawable.xqbq14);
        tpmap.put("xqbq15", R.drawable.xqbq15);
        tpmap.put("xqbq16", R.drawable.xqbq16);
        tpmap.put("xqbq17", R.drawable.xqbq17);
        tpmap.put("xqbq18", R.drawable.xqbq18);
        tpmap.put("xqbq19", R.drawable.xqbq19);
        tpmap.put("xqbq20", R.drawable.xqbq20);
        tpmap.put("xqbq21", R.drawable.xqbq21);
    }

    /**
     * 文字转换加载表情
     */
    public static void zhtext(String content, TextView tvtext, Activity activity) {
        tvtext.setText("");
        String tvString;
        String tpkey;
        int resID;
        if (!StringUtils.isNull(content)) {
            // Each pass takes everything before the first "xqbq" and up to six characters from it,
            // then drops both from content. For "hi xqbq03 yo", start is 3 and end is 9, giving
            // "hi ", "xqbq03" and " yo". When the token is not in tpmap, neither it nor the text
            // before it is appended.
            while (content.contains("xqbq")) {
                int start = content.indexOf("xqbq");
                int end;
                // This branch handles a token cut short by the end of the string. For "abxqbq1", 2
                // + 6 = 8 > 7, so end is 7 and the key is "xqbq1".
                if (start + 6 > content.length()) {
                    end = content.length();
                } else {
                    end = start + 6;
                }
                tvString = content.substring(0, start);
                tpkey = content.substring(start, end);
                content = content.substring(end);
                if (tpmap.get(tpkey) != null) {
                    resID = tpmap.get(tpkey);
                    SpannableString ss = new SpannableString(tpkey);
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                    ImageSpan span = new ImageSpan(activity, bitmap);
                    ss.setSpan(span, 0, tpkey.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvtext.append(tvString);
                    tvtext.append(ss);
                }

            }
            // Text after the last token is appended as plain text.
            if (content != null | !"".equals(content)) {
                tvtext.append(content);
            }
        }

    }

    /**
     * 文字转换加载表情
     */
    public static void etText(String key, EditText etText, Activity activity) {
        // The key must be in tpmap, because a missing key makes the unboxing of tpmap.get throw a
        // NullPointerException before decoding.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), tpmap.get(key));
        if (null != bitmap) {
            ImageSpan is = new ImageSpan(activity, bitmap);
            SpannableString ss = new SpannableString(key);
            ss.setSpan(is, 0, key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // getSelectionStart gives -1 with no cursor, so the clamp inserts at the start
            // instead.
            int index = Math.max(etText.getSelectionStart(), 0);
            etText.getText().insert(index, ss);
            // Puts the cursor after the inserted key. For example, index 4 and a six-character key
            // give 10.
            etText.setSelection(index + key.length());
        }
    }

    /**
     * The lookup uses the argument's hashCode and equals against the String keys, so a String such
     * as "xqbq05" matches.
     */
    public static boolean isBiaoQ(CharSequence chars) {
        return tpmap.containsKey(chars);
    }
}
