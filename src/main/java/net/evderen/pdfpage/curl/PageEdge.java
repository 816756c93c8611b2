/*
 * Fits a PDF page rectangle into a screen rectangle with its aspect ratio kept, then records in
 * gl_rect where the scaled page sits and in the patch fields the origin and size of the area.
 * setScreen stores the rectangle and side and recomputes at once, so orginal_pdf_rect must already
 * be set. LEFT places the page against the right edge of its rectangle, RIGHT against the left
 * edge, and CENTER in the middle; all three center it vertically. clone is shallow, but setScreen
 * assigns new Rects, so recomputing a clone leaves the original's screen and gl_rect as they were.
 */
package net.evderen.pdfpage.curl;

import android.graphics.Rect;
import android.util.Log;

public class PageEdge implements Cloneable {

	public enum Side {
		LEFT, RIGHT, CENTER;
		boolean isLeft() {
			return this == LEFT;
		}

		boolean isRight() {
			return this == RIGHT;
		}
	}

	Side side;

	private static final String TAG = "PageEdge";
	private Rect screen;
	private Rect gl_rect;
	private Rect orginal_pdf_rect;

	public int patch_x = 0;
	public int patch_y = 0;
	public int patch_w = 0;
	public int patch_h = 0;


	/**
	 * Page 600x800 in screen 0,0,300,800: scales are 0.5 and 1, the smaller wins, giving 300x400;
	 * mar_tb is 200, so CENTER gives gl_rect (0,200,300,600) and patch_y -200.
	 */
	public void getMargin() {
		int original_w = orginal_pdf_rect.width();
		int original_h = orginal_pdf_rect.height();

		float im_ratio = 1;
		int scrn_w = screen.width();
		int scrn_h = screen.height();
		float scl_w = (float) scrn_w / original_w;
		float scl_h = (float) scrn_h / original_h;

		im_ratio = Math.min(scl_w, scl_h);

		int out_w = (int) (original_w * im_ratio);
		int out_h = (int) (original_h * im_ratio);

		// The whole horizontal slack goes to one side for LEFT and RIGHT, half to each side for
		// CENTER.
		int mar_lr_all  = screen.width() - out_w ;
		int mar_lr = (screen.width() - out_w) / 2 ;
		int mar_tb = (screen.height() - out_h) / 2;
		patch_y =  screen.top - mar_tb;

		if (side.isLeft()) {
			patch_x =  screen.left - mar_lr_all;
			gl_rect = new Rect(screen.left + mar_lr_all,
					screen.top + mar_tb,
					screen.right ,
					screen.bottom - mar_tb
					);
		} else if (side.isRight()) {
			patch_x =  0;
			gl_rect = new Rect(screen.left ,
					screen.top + mar_tb,
					screen.right - mar_lr_all,
					screen.bottom - mar_tb);
		} else {
			patch_x =  screen.left - mar_lr;
			gl_rect = new Rect(screen.left + mar_lr,
					screen.top + mar_tb,
					screen.right - mar_lr,
					screen.bottom - mar_tb);
		}
		patch_w = screen.width();
		patch_h = screen.height();
		Log.e(TAG, gl_rect.toString());

	}

	public Rect getOrginal_pdf_rect() {
		return orginal_pdf_rect;
	}

	public void setOrginal_pdf_rect(Rect orginal_pdf_rect) {
		this.orginal_pdf_rect = orginal_pdf_rect;
	}

	public Rect getGl_rect() {
		return gl_rect;
	}

	public void setGl_rect(Rect gl_rect) {
		this.gl_rect = gl_rect;
	}

	public Rect getScreen() {
		return screen;
	}

	public void setScreen(Rect r, Side side) {
		this.screen = r;
		this.side = side;

		getMargin();
	}

	@Override
	public Object clone() {
		PageEdge o = null;
		try {
			o = (PageEdge) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Spreads the highest set bit of n-1 into every lower bit and adds one, so 100 becomes 128 and
	 * 128 stays 128; an int shift of 32 is taken mod 32, leaving n unchanged in that step.
	 */
	private int getNextHighestPO2(int n) {
		n -= 1;
		n = n | (n >> 1);
		n = n | (n >> 2);
		n = n | (n >> 4);
		n = n | (n >> 8);
		n = n | (n >> 16);
		n = n | (n >> 32);
		return n + 1;
	}
}
