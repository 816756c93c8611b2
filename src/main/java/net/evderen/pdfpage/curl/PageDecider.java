/*
 * Static rules mapping curl-view indices to PDF page numbers, in single-page and two-page (sheet)
 * modes, under two global flags. When desc is set, indices run from a negative bound up to 0
 * instead of from 0 upward. When flyleaf is set, page 0 opens alone, so non-desc index 0 shows
 * pages -1 and 0. getLRbyCount gives the index bounds, and the can* methods test an index against
 * them; getStartIndex and fixIndex choose and clamp the first index. tranPage2Index_fb gives the
 * front and back pages of a sheet, getShowDBIndex_lr the left and right pages visible at an index,
 * and tranIndex2page turns a page number into the index that shows it. The flags are static and
 * read on every call, so bounds computed earlier do not follow a later flag change.
 */
package net.evderen.pdfpage.curl;

public class PageDecider {
	public static boolean desc = false,
    /* 封面单页开关 */flyleaf = false;

	public static void setDesc(boolean desc) {
		PageDecider.desc = desc;
	}

	public static boolean isDesc() {
		return desc;
	}

	public static boolean isFlyleaf() {
		return flyleaf;
	}

	public static void setFlyleaf(boolean flyleaf) {
		PageDecider.flyleaf = flyleaf;
	}

	/**
	 * Returns {lowest, highest} index. Two-page, non-desc, flyleaf: 5 pages gives (5+1)/2-1 = 2,
	 * so [0,2] with sheets {0,1},{2,3},{4,5}. Without flyleaf count becomes 6, still [0,2] with
	 * sheets {-1,0},{1,2},{3,4}. Single-page with 10 pages gives [0,9], or [-9,0] when desc.
	 */
	public static int[] getLRbyCount(int count, boolean doublePage) {
		int[] LR = new int[2];
		if (doublePage) {
			if (desc) {
				if (!flyleaf) {
					count--;
				}
				LR[0] = -(count + count % 2) / 2;
				LR[1] = 0;
			} else {
				if (!flyleaf) {
					count++;
				}
				LR[0] = 0;
				LR[1] = (count + count % 2) / 2 - 1;
			}
		} else {
			count--;
			if (desc) {
				LR[0] = -(count);
				LR[1] = 0;
			} else {
				LR[0] = 0;
				LR[1] = (count);
			}
		}
		return LR;
	}

	/**
	 * In two-page desc mode, the page count's parity and flyleaf together decide whether the bound
	 * itself may be turned onto; without desc, turning left stops at the start index, which is
	 * leftPageR+1 without flyleaf.
	 */
	public static boolean canLeft(boolean doublePage, int index, int leftPageR, int count) {
		boolean canLeft;
		if (doublePage) {// 双页模式
			if (desc) {// 从体模式
				if (flyleaf) {// 单页
					if (count % 2 == 0) {
						canLeft = (index - 1 >= leftPageR);
					} else {
						canLeft = (index - 1 > leftPageR);
					}
				} else {// 双页
					if (count % 2 == 1) {
						canLeft = (index - 1 >= leftPageR);
					} else {
						canLeft = (index - 1 > leftPageR);
					}
				}
			} else {////从左模式
				if (flyleaf) {// 单页
					canLeft = (index > leftPageR);
				} else {// 双页
					canLeft = (index > leftPageR + 1);
				}
			}
		} else {// 单页模式
			canLeft = (index > leftPageR);
		}
		return canLeft;
	}

	/**
	 * Non-desc, two-page, flyleaf, 4 pages: bounds are [0,1] and index 1 may still turn right,
	 * because index 2 shows page 3 on the left; at index 2 the test 2 <= 1 fails.
	 */
	public static boolean canRight(boolean doublePage, int index, int rightPageR, int count) {
		boolean canRight;
		if (doublePage) {// 双页
			if (desc) {// 从体模式
				if (flyleaf) {// 单页
					canRight = (index < rightPageR);
				} else {// 双页
					canRight = (index < rightPageR);
				}
			} else {////从左模式
				if (flyleaf) {// 单页
					if (count % 2 == 0) {
						canRight = (index <= rightPageR);
					} else {
						canRight = (index < rightPageR);
					}
				} else {// 双页
					if (count % 2 == 1) {
						canRight = (index <= rightPageR);
					} else {
						canRight = (index < rightPageR);
					}
				}
			}
		} else {// 单页模式
			canRight = (index < rightPageR);
		}
		return canRight;
	}

	/**
	 * Every branch makes the same test, so the flags do not change the result.
	 */
	public static boolean canUpdateLeft(int index, int leftPageR) {
		boolean b;
		if (desc) {
			if (flyleaf) {
				b = (index >= leftPageR);
			} else {
				b = (index >= leftPageR);
			}
		} else {
			if (flyleaf) {
				b = (index >= leftPageR);
			} else {
				b = (index >= leftPageR);
			}
		}
		return b;
	}

	public static boolean canUpdateRight(int index, int rightPageR) {
		boolean b;

		if (desc) {
			if (flyleaf) {
				b = (index <= rightPageR);
			} else {
				b = (index <= rightPageR);
			}
		} else {
			if (flyleaf) {
				b = (index <= rightPageR);
			} else {
				b = (index <= rightPageR);
			}
		}
		return b;
	}

	/**
	 * Desc always starts at rightPageR; non-desc starts at leftPageR, plus one in two-page mode
	 * without flyleaf so that pages 0 and 1 open together.
	 */
	public static int getStartIndex(boolean doublePage, int leftPageR,
			int rightPageR) {
		int i;
		if (doublePage) {
			if (desc) {
				if (flyleaf) {
					i = rightPageR;
				} else {
					i = rightPageR;
				}
			} else {
				if (flyleaf) {
					i = leftPageR;
				} else {
					i = leftPageR + 1;
				}
			}
		} else {
			if (desc) {
				if (flyleaf) {
					i = rightPageR;
				} else {
					i = rightPageR;
				}
			} else {
				if (flyleaf) {
					i = leftPageR;
				} else {
					i = leftPageR;
				}
			}
		}
		return i;
	}

	/**
	 * Non-desc with flyleaf, index 2 gives {3,4}, the back of sheet 1 on the left and the front of
	 * sheet 2 on the right.
	 */
	public static int[] getShowDBIndex_lr(int index, boolean doublePage) {
		int[] index_fb;
		if (doublePage) {
			if (desc) {
				if (flyleaf) {
					index = -index - 1;
					index_fb = new int[] { 2 + index * 2, 1 + index * 2 };
				} else {
					index = -index;
					index_fb = new int[] { 1 + index * 2, index * 2 };
				}
			} else {
				if (flyleaf) {
					index_fb = new int[] { index * 2 - 1, index * 2 };
				} else {
					index_fb = new int[] { index * 2 - 2, index * 2 - 1 };
				}
			}
		} else {
			index_fb = tranPage2Index_fb(index, doublePage);
		}

		return index_fb;
	}

	/**
	 * Single-page mode puts the same page in both slots, negating the index in desc mode.
	 */
	public static int[] tranPage2Index_fb(int index, boolean doublePage) {
		int[] index_fb = new int[2];
		if (doublePage) {
			if (desc) {
				if (flyleaf) {
					index = -index - 1;
					index_fb = new int[] { 1 + index * 2, index * 2 };
				} else {
					index = -index;
					index_fb = new int[] { index * 2, index * 2 - 1 };
				}
			} else {
				if (flyleaf) {
					index_fb = new int[] { index * 2, index * 2 + 1 };
				} else {
					index_fb = new int[] { index * 2 - 1, index * 2 };
				}
			}

		} else {
			if (desc)
				index = -index;
			index_fb[0] = index_fb[1] = index;
		}
		return index_fb;
	}

	/**
	 * Inverse lookup from a page number to the index showing it: non-desc with flyleaf, page 3
	 * gives (3+1)/2 = 2; without flyleaf, page 0 gives 0/2+1 = 1.
	 */
	public static int tranIndex2page(int index, boolean doublePage) {
		int page = index;
		if (doublePage) {
			if (desc) {
				if (flyleaf) {
					page = -((index % 2 == 1 ? (index + 1) : index) / 2);
				} else {
					page = -(index % 2 == 1 ? index - 1 : index) / 2;
				}
			} else {
				if (flyleaf) {
					page = (index % 2 == 1 ? index + 1 : index) / 2;
				} else {
					page = (index % 2 == 1 ? index - 1 : index) / 2 + 1;
				}
			}
		} else {
			if (desc) {
				page = -index;
			}
		}
		return page;
	}

	/**
	 * Keeps index from passing the start index: raised to it in normal order, lowered to it in
	 * desc order.
	 */
	public static int fixIndex(boolean doublePage,int index,int leftPageR,int rightPageR) {
		if (desc) {
			if (index > getStartIndex(doublePage, leftPageR, rightPageR)) {
				index = getStartIndex(doublePage, leftPageR, rightPageR);
			}
		} else {
			if (index < getStartIndex(doublePage, leftPageR, rightPageR)) {
				index = getStartIndex(doublePage, leftPageR, rightPageR);
			}
		}
		return index;
	}
}
