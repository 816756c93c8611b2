// Stand-in for the MuPDF renderer's core (com.artifex.mupdfdemo.MuPDFCore), which can't be had
// here. It opens the file by path and refuses what is not a PDF; the page count and page sizes are
// read from the file's page objects (/Type /Page in page-tree order, /MediaBox and /Rotate, also
// inherited from /Pages); every page is drawn plain white. It decrypts nothing.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class MuPDFCore {

	private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
	private static final Pattern STREAM = Pattern.compile(">>\\s*stream\\r?\\n");
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9#])");
	private static final Pattern OBJSTM = Pattern.compile("/Type\\s*/ObjStm\\b");
	private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
	private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
	private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
	private static final Pattern ARRAY = Pattern.compile("\\[([^\\]]*)\\]");
	private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");
	private static final Pattern ENCRYPT = Pattern.compile("/Encrypt\\s*(\\d+\\s+\\d+\\s+R|<<)");

	/** Letter size, for a page that names no MediaBox. */
	private static final float[] DEFAULT_BOX = {0, 0, 612, 792};

	private final Map<Integer, String> objects = new LinkedHashMap<Integer, String>();
	private final List<PointF> pageSizes = new ArrayList<PointF>();
	private final boolean encrypted;

	public class Cookie {
	}

	public MuPDFCore(Context context, String filename) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(filename).toPath());
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		int header = text.indexOf("%PDF-");
		if (header < 0 || header > 1024) {
			throw new Exception("not a PDF file: " + filename);
		}
		readObjects(text);
		encrypted = ENCRYPT.matcher(text).find();
		for (String page : pagesInOrder(text)) {
			pageSizes.add(pageSize(page));
		}
		if (pageSizes.isEmpty()) {
			throw new Exception("no pages found in " + filename);
		}
	}

	public int countPages() {
		return pageSizes.size();
	}

	/** The page's size in points, turned by its /Rotate; a page number out of range is clamped. */
	public PointF getPageSize(int page) {
		int i = Math.max(0, Math.min(page, pageSizes.size() - 1));
		return new PointF(pageSizes.get(i).x, pageSizes.get(i).y);
	}

	public boolean needsPassword() {
		return encrypted;
	}

	/** The stand-in cannot check a password, so none is accepted. */
	public boolean authenticatePassword(String password) {
		return false;
	}

	/** Draws the patch of the page into bm: plain white. */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY,
			int patchW, int patchH, Cookie cookie) {
		bm.eraseColor(Color.WHITE);
	}

	/** A new patchW x patchH bitmap of the patch of the page: plain white. */
	public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH) {
		Bitmap bm = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		return bm;
	}

	/** Holds no native resources; nothing to free. */
	public void onDestroy() {
	}

	/** Dictionaries of the file's objects by number, also those packed in object streams. */
	private void readObjects(String text) {
		List<String> objectStreams = new ArrayList<String>();
		Matcher m = OBJ.matcher(text);
		while (m.find()) {
			String body = m.group(2);
			objects.put(Integer.valueOf(m.group(1)), body);
			if (OBJSTM.matcher(body).find()) {
				objectStreams.add(body);
			}
		}
		for (String body : objectStreams) {
			Matcher s = STREAM.matcher(body);
			if (!s.find()) {
				continue;
			}
			String dict = body.substring(0, s.start() + 2);
			byte[] data = body.substring(s.end()).getBytes(StandardCharsets.ISO_8859_1);
			if (dict.contains("/Filter")) {
				if (!dict.contains("/FlateDecode")) {
					continue;
				}
				data = inflate(data);
			}
			Integer n = intValue(dict, "/N");
			Integer first = intValue(dict, "/First");
			if (data == null || n == null || first == null) {
				continue;
			}
			String content = new String(data, StandardCharsets.ISO_8859_1);
			if (first > content.length()) {
				continue;
			}
			String[] head = content.substring(0, first).trim().split("\\s+");
			for (int i = 0; i < n && 2 * i + 1 < head.length; i++) {
				try {
					int start = first + Integer.parseInt(head[2 * i + 1]);
					int end = 2 * i + 3 < head.length ? first + Integer.parseInt(head[2 * i + 3]) : content.length();
					if (start <= end && end <= content.length()) {
						Integer num = Integer.valueOf(head[2 * i]);
						if (!objects.containsKey(num)) {
							objects.put(num, content.substring(start, end));
						}
					}
				} catch (NumberFormatException e) {
					// a broken header entry: skip it
				}
			}
		}
	}

	/** Page dictionaries in page-tree order, or in file order when the tree can't be followed. */
	private List<String> pagesInOrder(String text) {
		List<String> pages = new ArrayList<String>();
		Matcher root = ROOT.matcher(text);
		Integer rootNum = null;
		while (root.find()) {
			rootNum = Integer.valueOf(root.group(1));
		}
		if (rootNum != null && objects.containsKey(rootNum)) {
			collectPages(ref(objects.get(rootNum), "/Pages"), pages, new HashSet<Integer>());
		}
		if (pages.isEmpty()) {
			for (String body : objects.values()) {
				if (PAGE.matcher(body).find()) {
					pages.add(body);
				}
			}
		}
		return pages;
	}

	private void collectPages(Integer num, List<String> out, Set<Integer> seen) {
		if (num == null || !seen.add(num) || !objects.containsKey(num)) {
			return;
		}
		String body = objects.get(num);
		if (PAGE.matcher(body).find()) {
			out.add(body);
			return;
		}
		Matcher kids = KIDS.matcher(body);
		if (kids.find()) {
			Matcher r = REF.matcher(kids.group(1));
			while (r.find()) {
				collectPages(Integer.valueOf(r.group(1)), out, seen);
			}
		}
	}

	/** The page's MediaBox and Rotate, its own or inherited through /Parent. */
	private PointF pageSize(String page) {
		float[] box = null;
		Integer rotate = null;
		String node = page;
		for (int depth = 0; node != null && depth < 64 && (box == null || rotate == null); depth++) {
			if (box == null) {
				box = mediaBox(node);
			}
			if (rotate == null) {
				Matcher r = ROTATE.matcher(node);
				if (r.find()) {
					rotate = Integer.valueOf(r.group(1));
				}
			}
			Integer parent = ref(node, "/Parent");
			node = parent == null ? null : objects.get(parent);
		}
		if (box == null) {
			box = DEFAULT_BOX;
		}
		float w = Math.abs(box[2] - box[0]);
		float h = Math.abs(box[3] - box[1]);
		int turn = rotate == null ? 0 : ((rotate % 360) + 360) % 360;
		return turn == 90 || turn == 270 ? new PointF(h, w) : new PointF(w, h);
	}

	private float[] mediaBox(String dict) {
		int at = dict.indexOf("/MediaBox");
		if (at < 0) {
			return null;
		}
		String rest = dict.substring(at + "/MediaBox".length());
		Matcher direct = Pattern.compile("^\\s*\\[([^\\]]*)\\]").matcher(rest);
		String numbers = null;
		if (direct.find()) {
			numbers = direct.group(1);
		} else {
			Matcher r = Pattern.compile("^\\s*(\\d+)\\s+\\d+\\s+R").matcher(rest);
			if (r.find() && objects.containsKey(Integer.valueOf(r.group(1)))) {
				Matcher a = ARRAY.matcher(objects.get(Integer.valueOf(r.group(1))));
				if (a.find()) {
					numbers = a.group(1);
				}
			}
		}
		if (numbers == null) {
			return null;
		}
		String[] parts = numbers.trim().split("\\s+");
		if (parts.length != 4) {
			return null;
		}
		float[] box = new float[4];
		try {
			for (int i = 0; i < 4; i++) {
				box[i] = Float.parseFloat(parts[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return box;
	}

	private static Integer ref(String dict, String key) {
		Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict);
		return m.find() ? Integer.valueOf(m.group(1)) : null;
	}

	private static Integer intValue(String dict, String key) {
		Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)(?![\\d.]|\\s+\\d+\\s+R)").matcher(dict);
		return m.find() ? Integer.valueOf(m.group(1)) : null;
	}

	private static byte[] inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			return null;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
