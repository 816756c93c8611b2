package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page on screen: its rect (renderer coordinates, top > bottom), its CurlPage and the curl
 * applied to it. A curl is drawn as a flat fold along the curl line: the part of the page behind
 * the line (against the curl direction) is mirrored over it and shows the back side.
 */
public class CurlMesh {

	private final CurlPage mPage = new CurlPage();
	private final RectF mRect = new RectF();
	private boolean mFlipTexture;

	private boolean mCurled;
	private final PointF mCurlPos = new PointF();
	private final PointF mCurlDir = new PointF();

	/** GL texture names (front, back); null until created on the current surface. */
	private int[] mTextureIds;
	private final boolean[] mHasTexture = new boolean[2];

	private final FloatBuffer mVertices;
	private final FloatBuffer mTexCoords;

	/**
	 * @param maxCurlSplits detail of the curl; the flat fold drawn here needs none, so it is
	 *                      only kept for callers.
	 */
	public CurlMesh(int maxCurlSplits) {
		mVertices = ByteBuffer.allocateDirect(5 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexCoords = ByteBuffer.allocateDirect(5 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public CurlPage getTexturePage() {
		return mPage;
	}

	/** Mirrors the texture horizontally (the left page of two holds a mirrored bitmap). */
	public synchronized void setFlipTexture(boolean flipTexture) {
		mFlipTexture = flipTexture;
	}

	public synchronized void setRect(RectF r) {
		mRect.set(r);
	}

	/** Flat again: no curl. */
	public synchronized void reset() {
		mCurled = false;
	}

	/** The textures are gone with the old GL surface: they are created and uploaded again. */
	public synchronized void resetTexture() {
		mTextureIds = null;
	}

	/**
	 * Curls the page along the line through curlPos, perpendicular to the unit vector curlDir.
	 * The fold is drawn flat, so the radius is not used.
	 */
	public synchronized void curl(PointF curlPos, PointF curlDir, double radius) {
		mCurlPos.set(curlPos);
		mCurlDir.set(curlDir);
		mCurled = true;
	}

	public synchronized boolean isCurled() {
		return mCurled;
	}

	/** Signed distance of (x, y) from the curl line, positive on the side the curl moves to. */
	private float side(float x, float y) {
		return (x - mCurlPos.x) * mCurlDir.x + (y - mCurlPos.y) * mCurlDir.y;
	}

	private float[] corners() {
		return new float[] {mRect.left, mRect.top, mRect.right, mRect.top, mRect.right, mRect.bottom,
				mRect.left, mRect.bottom};
	}

	/**
	 * The rect's corners on one side of the curl line (keep: the flat part, else the folded
	 * part), as x, y pairs; up to 5 points.
	 */
	private float[] clip(boolean keep) {
		float[] corners = corners();
		float[] out = new float[10];
		int n = 0;
		for (int i = 0; i < 4; i++) {
			float ax = corners[2 * i], ay = corners[2 * i + 1];
			float bx = corners[(2 * i + 2) % 8], by = corners[(2 * i + 3) % 8];
			float da = side(ax, ay), db = side(bx, by);
			boolean ina = keep ? da >= 0 : da < 0;
			boolean inb = keep ? db >= 0 : db < 0;
			if (ina) {
				out[n++] = ax;
				out[n++] = ay;
			}
			if (ina != inb) {
				float t = da / (da - db);
				out[n++] = ax + (bx - ax) * t;
				out[n++] = ay + (by - ay) * t;
			}
		}
		float[] result = new float[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	/** Draws the page with the renderer's matrices already set. */
	public synchronized void onDrawFrame(GL10 gl) {
		boolean newTextures = mTextureIds == null;
		if (newTextures) {
			mTextureIds = new int[2];
			gl.glGenTextures(2, mTextureIds, 0);
			for (int id : mTextureIds) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
		}
		if (mPage.takeTexturesChanged() || newTextures) {
			upload(gl, 0, mPage.getTexture(CurlPage.SIDE_FRONT));
			upload(gl, 1, mPage.getTexture(CurlPage.SIDE_BACK));
		}
		if (!mCurled) {
			draw(gl, corners(), false, 0);
			return;
		}
		draw(gl, clip(true), false, 0);
		// the folded part: mirrored over the curl line, showing the back (or the front tinted)
		float[] folded = clip(false);
		float[] mirrored = new float[folded.length];
		for (int i = 0; i < folded.length; i += 2) {
			float d = side(folded[i], folded[i + 1]);
			mirrored[i] = folded[i] - 2 * d * mCurlDir.x;
			mirrored[i + 1] = folded[i + 1] - 2 * d * mCurlDir.y;
		}
		draw(gl, folded, true, mHasTexture[1] ? 1 : 0, mirrored);
	}

	private void draw(GL10 gl, float[] points, boolean back, int texture) {
		draw(gl, points, back, texture, points);
	}

	/** A triangle fan at positions, its texture read at points (the unfolded place). */
	private void draw(GL10 gl, float[] points, boolean back, int texture, float[] positions) {
		int n = points.length / 2;
		if (n < 3) {
			return;
		}
		mVertices.clear();
		mTexCoords.clear();
		for (int i = 0; i < n; i++) {
			float u = (points[2 * i] - mRect.left) / mRect.width();
			float v = (mRect.top - points[2 * i + 1]) / (mRect.top - mRect.bottom);
			mTexCoords.put(mFlipTexture ? 1 - u : u).put(v);
			mVertices.put(positions[2 * i]).put(positions[2 * i + 1]);
		}
		mVertices.position(0);
		mTexCoords.position(0);
		int color = mPage.getColor(back ? CurlPage.SIDE_BACK : CurlPage.SIDE_FRONT);
		gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
				Color.alpha(color) / 255f);
		boolean textured = mHasTexture[texture];
		if (textured) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[texture]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, n);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		if (textured) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	/** Uploads the bitmap, scaled to power-of-two sides as GL ES 1 needs. */
	private void upload(GL10 gl, int i, Bitmap bitmap) {
		mHasTexture[i] = bitmap != null && !bitmap.isRecycled();
		if (!mHasTexture[i]) {
			return;
		}
		Bitmap pot = Bitmap.createScaledBitmap(bitmap, powerOfTwo(bitmap.getWidth()),
				powerOfTwo(bitmap.getHeight()), true);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[i]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
		if (pot != bitmap) {
			pot.recycle();
		}
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}
}
