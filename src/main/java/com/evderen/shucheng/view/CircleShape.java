/*
 * A Shape that draws a filled circle carrying two white labels: a caption centred on the circle
 * and a number placed below it. Captions longer than five characters are cut to four plus an
 * ellipsis. Position, radius, colour and both texts come from setters called before draw. Text
 * sizes scale with DM.density, and the caption is larger on tablets. Both paints and the measured
 * sizes are rebuilt on every draw call.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;

import com.evderen.shucheng.util.DevicesUtil;

public class CircleShape extends Shape {

	private float x;
	private float y;
	private float radius;
	private int color;
	private int txtNumber;
	private String txt;
	Paint textnumberPaint;
	float numberWidth;
	float numberHeight;
	Paint textPaint;
	float textWidth;
	float textHeight;
	Context context;
	DisplayMetrics DM;

	public CircleShape(Context context, DisplayMetrics DM) {
		super();
		this.context = context;
		this.DM = DM;
	}

	public float getCircleX() {
		return x;
	}

	public void setCircleX(float x) {
		this.x = x;
	}

	public float getCircleY() {
		return y;
	}

	public void setCircleY(float y) {
		this.y = y;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setText(String txt) {
		this.txt = txt;
	}

	public String getText() {
		return this.txt;
	}

	public void setTextNumber(int txtNumber) {
		this.txtNumber = txtNumber;
	}

	public int getTextNumber() {
		return this.txtNumber;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		// The supplied paint draws only the circle. Each label uses its own paint, so this colour
		// and fill style don't affect the text.
		canvas.drawCircle(getCircleX(), getCircleY(), getRadius(), paint);

		textnumberPaint = new Paint();
		textnumberPaint.setAntiAlias(true);
		textnumberPaint.setStyle(Paint.Style.FILL);
		textnumberPaint.setColor(Color.WHITE);
		textnumberPaint.setFakeBoldText(true);
		textnumberPaint.setTextSize(10 * DM.density);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		if (DevicesUtil.isTablet(context)) {
			textPaint.setTextSize(15 * DM.density);
		} else {
			textPaint.setTextSize(10 * DM.density);
		}

		String number = String.valueOf(getTextNumber());
		numberWidth = textnumberPaint.measureText(number);
		Paint.FontMetrics fs = textnumberPaint.getFontMetrics();
		// Line height is descent minus ascent (ascent is negative), rounded up. For example,
		// ascent -9.3 and descent 2.4 give ceil(11.7) = 12.
		numberHeight = (int) Math.ceil(fs.descent - fs.ascent);

		// 设置文本内容
		String subText = getContent(getText());
		textWidth = textPaint.measureText(subText);
		Paint.FontMetrics f = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(f.descent - f.ascent);
		if (DevicesUtil.isTablet(context)) {
			// Subtracting half the width centres the number horizontally. The baseline sits a
			// quarter line height below centre plus 15dp on tablets or 10dp on phones. With
			// density 2, y 100 and height 12 on a tablet, that is 100 + 3 + 30 = 133.
			canvas.drawText(String.valueOf(getTextNumber()), getCircleX() - numberWidth / 2,
					getCircleY() + numberHeight / 4 + 15 * DM.density, textnumberPaint);
		} else {
			canvas.drawText(String.valueOf(getTextNumber()), getCircleX() - numberWidth / 2,
					getCircleY() + numberHeight / 4 + 10 * DM.density, textnumberPaint);
		}
		// The caption's baseline sits a quarter of its line height below centre, which roughly
		// centres it vertically on the circle.
		canvas.drawText(subText, getCircleX() - textWidth / 2,
				getCircleY() + textHeight / 4, textPaint);
	}

	/**
	 * Six or more characters become the first four plus "…", so "abcdef" becomes "abcd…". Five or
	 * fewer, including exactly five, are returned unchanged, and so is null.
	 */
	public String getContent(String text) {
		if (text != null && text.length() > 5) {
			String subText = text.substring(0, 4);
			subText += "…";
			return subText;
		} else {
			return text;
		}
	}
}
