package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The content of one page mesh: a bitmap and a tint colour for each side. Side 1 is the front,
 * 2 the back, 3 both. A changed side is marked so the renderer uploads it again.
 */
public class CurlPage {

	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;
	public static final int SIDE_BOTH = 3;

	private Bitmap mTextureFront;
	private Bitmap mTextureBack;
	private int mColorFront;
	private int mColorBack;
	private boolean mTexturesChanged;

	public CurlPage() {
		reset();
	}

	public synchronized int getColor(int side) {
		return side == SIDE_BACK ? mColorBack : mColorFront;
	}

	public synchronized Bitmap getTexture(int side) {
		return side == SIDE_BACK ? mTextureBack : mTextureFront;
	}

	public synchronized void setColor(int color, int side) {
		if ((side & SIDE_FRONT) != 0) {
			mColorFront = color;
		}
		if ((side & SIDE_BACK) != 0) {
			mColorBack = color;
		}
	}

	/** A null bitmap leaves the side blank (its colour only). */
	public synchronized void setTexture(Bitmap texture, int side) {
		if ((side & SIDE_FRONT) != 0) {
			mTextureFront = texture;
		}
		if ((side & SIDE_BACK) != 0) {
			mTextureBack = texture;
		}
		mTexturesChanged = true;
	}

	/** True once after the textures changed: the caller uploads them. */
	public synchronized boolean takeTexturesChanged() {
		boolean changed = mTexturesChanged;
		mTexturesChanged = false;
		return changed;
	}

	/** Drops both bitmaps and sets both colours back to white. */
	public synchronized void reset() {
		mColorFront = Color.WHITE;
		mColorBack = Color.WHITE;
		mTextureFront = null;
		mTextureBack = null;
		mTexturesChanged = true;
	}
}
