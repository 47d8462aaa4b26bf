/*
 * A TextView that shortens its text to a line or character limit, ends it with an ellipsis and a
 * tappable expand link, and switches between that form and the full text followed by a tappable
 * collapse link. setShowingLine or setShowingChar picks the mode and calls truncateText, which
 * waits for the next layout pass because line positions exist only after layout. The full text is
 * kept in originalText, captured once, so later passes that start from shortened or link-suffixed
 * text still restore it. Tapping expand shows the full text and collapse link; tapping collapse
 * reruns truncation.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ReadMoreTextView extends TextView {
    private static final String TAG = ReadMoreTextView.class.getName();
    /**
     * Used in line mode and restored as the max line count on collapse.
     */
    private int lineLimit = 1;
    private int charLimit;
    private boolean charMode; // Flag to determine if we're using character limit
    private String expandText = "see more";
    private String collapseText = "view less";
    private String originalText;
    /**
     * Once true, later layout passes leave originalText alone, since the shown text may by then
     * carry the ellipsis or the collapse link.
     */
    private boolean textProcessed; // Flag to track if the original text has been captured
    private String ellipsis = "...";
    /**
     * Extra characters removed in line mode beyond the room taken by ellipsis and expandText.
     */
    private int trimOffset = 5;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // First capture of the inflated text; the first layout pass in truncateText captures it
        // once more.
        originalText = getText().toString();
    }

    public void setCollapseText(String collapseText) {
        this.collapseText = collapseText;
    }

    public void setExpandText(String expandText) {
        this.expandText = expandText;
    }

    public void setShowingLine(int lineLimit) {
        // A zero limit only prints a stack trace; mode and limits stay as they were.
        if(lineLimit!=0){
            charMode = false;
            this.lineLimit=lineLimit;
            setMaxLines(lineLimit);
            truncateText();
        }else{
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void setShowingChar(int charLimit) {

        if (charLimit!=0) {
            charMode = true;
            this.charLimit = charLimit;
            truncateText();
        } else {
            try {
                throw new Exception("Character length cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }



    }

    private void truncateText() {

        // getLayout and getLineCount hold values only after layout, so the work runs in a global
        // layout listener that removes itself on every exit, making each truncateText call act
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                String text = getText().toString();

                if(!textProcessed){
                    originalText = getText().toString();
                    textProcessed = true;
                }

                if (!charMode) {
                    // If the text already fits in lineLimit lines it is left unchanged and no
                    // expand link is added.
                    if (lineLimit >= getLineCount()) {
                        try {
                            throw new Exception("Line Number cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error: " + e.getMessage());
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }

                    String mAdjustedText = "";
                    int start = 0;

                    // Go through line by line
                    for (int i = 0; i < lineLimit; i++) {
                        // getLineEnd gives each line's end offset, so joining the substrings
                        // rebuilds exactly the text of the first lineLimit lines.
                        int end = getLayout().getLineEnd(i);
                        String lineText = text.substring(start, end);
                        start = end;
                        mAdjustedText = mAdjustedText + lineText;
                    }

                    // Leave room for the ellipsis and expandText
                    String trimmedText = mAdjustedText.substring(
                            0,
                            Math.max(0, mAdjustedText.length() - (ellipsis.length() + expandText.length() + trimOffset))
                    );

                    Log.d(TAG, "Text: " + trimmedText);
                    Log.d(TAG, "Text: " + mAdjustedText);

                    // With the defaults, ellipsis (3) plus "see more" (8) plus trimOffset (5)
                    // removes 16 characters: 120 kept characters become 104, and the shown text is
                    // 104 + 11 = 115. The max with 0 keeps the substring end from going negative.
                    text = trimmedText + ellipsis + expandText;
                    setText(text);

                } else {

                    // Text with charLimit or fewer characters is left as it is, without an expand
                    // link.
                    if (charLimit >= text.length()) {
                        try {
                            throw new Exception("Character count cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }

                    // Example: charLimit 50 on a 200-character text shows 50 characters plus "..."
                    // and "see more", 61 in all.
                    String mAdjustedText = text.substring(0, Math.min(charLimit, text.length()));
                    text = mAdjustedText + ellipsis + expandText;

                    setText(text);
                    Log.d(TAG, "Text: " + text);
                }

                // Runs after setText so the link span is placed on the shortened text.
                showExpandLink();

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    private void showExpandLink() {


        SpannableString ss = new SpannableString(getText());
        Log.d(TAG, "Text: " + getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Lifting the line cap lets the full text show before the collapse link is
                // appended.
                setMaxLines(Integer.MAX_VALUE);
                setText(originalText);
                showCollapseLink();
                Log.d(TAG, "Item clicked: " + originalText);


            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // Set this to true if you want to underline the "See more" link
            }

        };

        // The span covers the last ellipsis plus expandText characters, exactly the suffix added
        // in truncateText, so the ellipsis is tappable too.
        ss.setSpan(clickableSpan, getText().length() - (ellipsis.length() + expandText.length()), getText().length(), 0);
        int color = Color.parseColor("#00C1B2");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(foregroundColorSpan, getText().length() - (ellipsis.length() + expandText.length()), getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(ss, BufferType.SPANNABLE);
    }

    private void showCollapseLink() {
        // Built from the text shown now, which right after expanding is originalText.
        String text = getText() + " " + collapseText;

        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Char mode has no line cap; line mode gets back the cap from setShowingLine.
                // truncateText then shortens the text shown now, which still ends with the
                // collapse link, while originalText stays full.
                setMaxLines(charMode ? Integer.MAX_VALUE : lineLimit);
                truncateText();
                Log.d(TAG, "Item clicked: ");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // Set this to true if you want to underline the "view less" link
            }

        };


        ss.setSpan(clickableSpan, text.length() - collapseText.length(), text.length(), 0);
        int color = Color.parseColor("#00C1B2");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(foregroundColorSpan, text.length() - collapseText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setMovementMethod(LinkMovementMethod.getInstance());
        setText(ss, BufferType.SPANNABLE);

    }
}
