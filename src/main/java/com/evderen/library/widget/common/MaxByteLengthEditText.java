/*
 * Limits an EditText by the encoded byte length of its content rather than by character count. The
 * limit is maxByteLength bytes in the chosen encoding (GBK by default), minus the bytes of a
 * reserved must-show text, and it is enforced by an InputFilter installed in every constructor.
 * Each filtered edit also writes the remaining room, halved to count double-byte characters, to
 * the TextView given by setEditText.
 */
package com.evderen.library.widget.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class MaxByteLengthEditText extends EditText {

	/**
	 * 280 bytes allows 140 double-byte characters.
	 */
	private int maxByteLength = 280;
	private String encoding = "GBK";
	/**
	 * Text whose bytes are reserved out of the limit, so typed input gets correspondingly less
	 * room.
	 */
	String mMustShowText = "";

	private InputFilter inputFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				boolean isError = false;
				int len = 0;
				// Measures the whole result with the candidate insertion applied and, while it
				// exceeds the limit, drops two characters from the end of the insertion and tries
				// again; it stops when the text fits or the insertion is empty. For example, with
				// a 278-byte field, inserting "abcd" reaches 282 bytes and is trimmed to "ab",
				// which gives exactly 280.
				while (source.length() >= end && source.length() >= start) {
					CharSequence input = source.subSequence(start, end);
					SpannableStringBuilder ssb = new SpannableStringBuilder(dest).replace(dstart, dend, input);
					len = ssb.toString().getBytes(encoding).length;
					if ((maxByteLength - len
							- mMustShowText.getBytes(MaxByteLengthEditText.this.encoding).length)/ 2 < 0) {
						isError = true;
					} else {
						isError = false;
					}
				
					if (isError && end == start)
						break;
					if (isError) {
						end = Math.max(end - 2, start);
					}
					if (!isError)
						break;
				}
				// setEditText must have been called before any input is filtered, because the
				// counter view is written on every edit.
				editText.setText("剩余"+(maxByteLength - len-mMustShowText.getBytes(MaxByteLengthEditText.this.encoding).length)/ 2+"字");
			} catch (UnsupportedEncodingException e) {
				// A null result makes Android accept the original insertion unchanged when the
				// encoding name is not supported.
				return null;
			}
			return source.subSequence(start, end);
		}
	};
	private TextView editText;

	public MaxByteLengthEditText(Context context) {
		super(context);
		init();
	}

	public MaxByteLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setFilters(new InputFilter[] { inputFilter });
	}

	public int getMaxByteLength() {
		return maxByteLength;
	}

	public void setMaxByteLength(int maxByteLength) {
		this.maxByteLength = maxByteLength;

	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setEditText(TextView editText) {
		this.editText = editText;
		// The initial count ignores the must-show text; the filter includes it from the first edit
		// onward.
		this.editText.setText("剩余"+maxByteLength / 2+"字");
	}

	public void setMustShowString(String text) {
		// A null value is ignored, and the counter is not refreshed until the next edit.
		if (text != null) {
			mMustShowText = text;
		}
	}
}
