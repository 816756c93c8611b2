/*
 * Text view that shows either its full text or a truncated copy with a trailing ellipsis, switched
 * by expand and collapse. Every setText call keeps the original, rebuilds the truncated copy and
 * shows whichever one the trim flag selects.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evderen.shucheng.R;

public class BRRExpandableTextView extends TextView {

    private static final String ELLIPSIS = ".....";
    private static final String TAG = "BRRExpandableTextView";
    private static final int DEFAULT_TRIM_LENGTH = 200;
    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private boolean trim = true;
    private int trimLength;

    public BRRExpandableTextView(Context context) {
        this(context, null);
    }

    public BRRExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BRRExpandableTextView);
        // Reads the first attribute of the styleable, defaulting to 200 characters.
        this.trimLength = typedArray.getInt(0, DEFAULT_TRIM_LENGTH);
        typedArray.recycle();
    }

    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return trim ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // originalText must be assigned first, because getTrimmedText reads this field rather than
        // its argument.
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        // Keeps characters 0 through trimLength inclusive, then the ellipsis: with the default
        // 200, a 250 character text shows 201 characters plus five dots.
        if (originalText != null && originalText.length() > trimLength)
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(ELLIPSIS);
        else {
            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     *
     * @param trimLength in characters
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds the truncated copy for the new length and redisplays.
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    public int getTrimLength() {
        return trimLength;
    }
    /**
     *
     * @return whether the text fits without being trimmed
     */
    public boolean isCompleteShow(){
        // True when the text is no longer than trimLength, so no truncated copy was made.
        return (getOriginalText().length() <= trimLength);
    }

    public void expand() {
        trim = false;
        setText();
        requestFocusFromTouch();
    }

    public void collapse() {
        trim = true;
        setText();
        requestFocusFromTouch();
    }

}
