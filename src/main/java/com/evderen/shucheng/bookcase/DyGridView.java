/*
 * Keeps a drag in four fields (dragPosition, dragView, the translucent hover copy and its start
 * bounds); startEditMode sets them and drop clears them. While hover is non-null, onTouchEvent
 * takes every event for the drag instead of passing it to GridView. The touch-down point is
 * recorded in both onInterceptTouchEvent and onTouchEvent, because startEditMode finds the pressed
 * item from it. After every drop, GridView's own gesture is cancelled and the OnDropListener is
 * told.
 */
package com.evderen.shucheng.bookcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The shelf grid. A long press (startEditMode from the item long-click listener) lifts the pressed
 * item; it follows the finger and, when let go, is handed to the AbstractDyGridAdapter: onto the
 * delete target (ConnectionInterface.droping() 0) it is removed, onto the to-top target (1) treated
 * specially, onto the middle of another item put into a folder with it, elsewhere on another item
 * moved to that place. Inside a ScrollView it takes the height of all its rows.
 */
public class DyGridView extends GridView {

	public interface OnDropListener {
		void onActionDrop();
	}

	public interface CustomOnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data);
	}

	/**
	 * One shared callback for all adapter edits; the grid ignores the confirm answer.
	 */
	private static final BaseDyGridAdapter.ConfirmBack NO_BACK = new BaseDyGridAdapter.ConfirmBack() {
		@Override
		public void onBack(Boolean confirm) {
		}
	};

	private boolean editMode;
	private ConnectionInterface connection;
	private OnDropListener dropListener;

	/**
	 * Last ACTION_DOWN point in grid coordinates. It is also the origin that move offsets are
	 * measured from.
	 */
	private int downX, downY;
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private BitmapDrawable hover;
	private Rect hoverStart;

	public DyGridView(Context context) {
		super(context);
	}

	public DyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setConnectionInterface(ConnectionInterface connection) {
		this.connection = connection;
	}

	public void setOnDropListener(OnDropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setOnItemClickListener(final CustomOnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The data argument is the adapter's item at the clicked position, looked up when
				// the click happens.
				listener.onItemClick(parent, view, position, id, getAdapter().getItem(position));
			}
		});
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Lifts the item under the last touch-down.
	 */
	public void startEditMode() {
		editMode = true;
		if (connection != null) {
			connection.inEdit();
		}
		// If the down point falls between items, edit mode is still on but nothing is lifted.
		// Hover then stays null and touches keep going to GridView.
		int position = pointToPosition(downX, downY);
		View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		if (view == null) {
			return;
		}
		dragPosition = position;
		dragView = view;
		// The bitmap is at least 1x1 px, because createBitmap rejects a zero width or height,
		// which a view has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		hover = new BitmapDrawable(getResources(), bitmap);
		hover.setAlpha(200);
		// The copy starts exactly where the item sits. The item itself is hidden, so only the copy
		// is seen.
		hoverStart = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		hover.setBounds(hoverStart);
		view.setVisibility(View.INVISIBLE);
		if (connection != null) {
			connection.getMovingDrawable(hover);
		}
		if (getParent() != null) {
			// Stops a scrolling parent from taking the gesture while an item is dragged;
			// stopEditMode gives it back.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	public void stopEditMode() {
		// This does not clear the drag fields; only drop does that.
		editMode = false;
		if (connection != null) {
			connection.outEdit();
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * Filters through the adapter's Filter; an empty text shows everything again.
	 */
	@Override
	public void setFilterText(String filterText) {
		if (getAdapter() instanceof Filterable) {
			((Filterable) getAdapter()).getFilter().filter(filterText);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No item is lifted, so the grid behaves as a plain GridView and records the down point
		// for a later startEditMode.
		if (hover == null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = (int) ev.getX();
				downY = (int) ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				Rect bounds = new Rect(hoverStart);
				// Example: for a lift at down (100,200) with the finger now at (130,180), the copy
				// moves by (30,-20) from the item's place.
				bounds.offset(x - downX, y - downY);
				hover.setBounds(bounds);
				if (connection != null) {
					// The connection gets the finger point in the parent's coordinates, offset by
					// the grid's left and top.
					connection.moving(new Point(x + getLeft(), y + getTop()));
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The connection decides which target lies under the finger. Without a connection,
				// the drop always counts as on the grid.
				drop(x, y, connection == null ? -1 : connection.droping());
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel edits nothing, but still shows the item again and notifies the drop
				// listener.
				drop(x, y, -2);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * @param target 0 delete target, 1 to-top target, -1 the grid, -2 nowhere (cancelled)
	 */
	private void drop(int x, int y, int target) {
		int from = dragPosition;
		// The item is shown again and the drag state is cleared before the adapter is called, so
		// any re-layout the adapter causes starts from a normal grid.
		dragView.setVisibility(View.VISIBLE);
		dragView = null;
		hover = null;
		dragPosition = INVALID_POSITION;
		invalidate();
		// A synthetic cancel ends the press handling that GridView began at the down event, which
		// never received its up.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();

		ListAdapter adapter = getAdapter();
		if (adapter instanceof AbstractDyGridAdapter) {
			AbstractDyGridAdapter dyAdapter = (AbstractDyGridAdapter) adapter;
			if (target == 0) {
				dyAdapter.removeItem(from, NO_BACK);
			} else if (target == 1) {
				dyAdapter.specialtreatItem(from, NO_BACK);
			} else if (target == -1) {
				int to = pointToPosition(x, y);
				// A drop outside any item, or back onto the item's own place, changes nothing.
				if (to != INVALID_POSITION && to != from) {
					View onto = getChildAt(to - getFirstVisiblePosition());
					// Example: for an item 200 px wide at left 0, quarter is 50. A drop at x 51 to
					// 149 files the item into a folder, while x 30 or 180 reorders. Only x is
					// tested, not y.
					int quarter = onto.getWidth() / 4;
					if (x > onto.getLeft() + quarter && x < onto.getRight() - quarter) {
						dyAdapter.intoFolder(to, from, NO_BACK);
					} else {
						dyAdapter.reorderItems(from, to);
					}
				}
			}
		}
		if (dropListener != null) {
			dropListener.onActionDrop();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the copy sits on top of every item.
		if (hover != null) {
			hover.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ScrollView leaves the height open; GridView would then show one row only.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// A large bound that still fits the size bits of a MeasureSpec, whose top two bits
			// hold the mode. AT_MOST lets GridView measure the height of all its rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
