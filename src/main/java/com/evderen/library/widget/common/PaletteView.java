/*
 * A transparent SurfaceView drawing board: touch gestures build Action shapes chosen by the
 * current tool, size and color, and finished ones collect in actionList. Frames are painted by
 * Draw, once on surfaceCreated and then repeatedly by a thread that setDraw(true) starts and a
 * false mLoop stops. Each frame stacks a background bitmap, loaded from drawUrl or left blank,
 * under all committed actions and the in-progress one. currentPaintIndex marks the last kept
 * action, and a new stroke discards anything after it. saveMyBitmap renders the same stack to a
 * PNG at drawUrl.
 */
package com.evderen.library.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PaletteView extends SurfaceView implements Runnable, SurfaceHolder.Callback{

	static final String TAG = "PaletteView";

	SurfaceHolder mSurfaceHolder = null;//可以想象成他就是用来调控SurfaceView的
	Context mContext;//上下文对象
	protected boolean isDraw = false;
	protected ArrayList<Action> actionList = null;//画板上的主容器 动作序列	
	protected Action curAction = null;//一个用来绘图使用的动作

	//自定义画板用
	public  int screenW;
	/**
	 * screenW and screenH are set only by setBitmap and are compared with the view size in
	 * onTouchEvent to undo a centring offset.
	 */
	public  int screenH;
	public int priWidth;//原始图片宽度
	public int priHeight;//原始图片高度
	/**
	 * The same path is the background image to load, the PNG target of save, and the file
	 * deleteDraw removes.
	 */
	protected  String  drawUrl;//加载的图片路径

	/**
	 * Volatile because the drawing thread reads it while the UI thread changes it in setDraw,
	 * destroy and deleteDraw; it also gates loading the background file.
	 */
	volatile boolean mLoop = true;//设置循环 （用来判定是否进行绘制的）
	Bitmap mBitmap = null;//位图-用于绘制
	
	/**
	 * Tool codes 0 to 6 select the Action subclass in setCurAction; any other value creates
	 * nothing.
	 */
	protected int currentPaintTool = 0;//画初始线，0 path
	protected  int currentColor=Color.BLACK;//画笔初始颜色   可在底层画板中进行设置
	protected  int currentSize = 3;//画笔初始粗细
	/**
	 * Index of the last committed action, starting at -1 for an empty list; each ACTION_UP adds
	 * one, and clearSpareAction drops every entry after it.
	 */
	protected  int currentPaintIndex = -1;

	public PaletteView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PaletteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void init(){
		this.actionList = new ArrayList<Action>();
		this.mLoop = true;
		this.mSurfaceHolder = this.getHolder();//获取到surface之后 就可以锁定或解锁Canvas
		// Registering the callback lets surfaceCreated paint the first frame and surfaceDestroyed
		// stop the loop.
		this.mSurfaceHolder.addCallback(this);
		this.setZOrderOnTop(true);//画板透明设置 
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);//画板背景透明底层使用
		this.setFocusable(true);

	}

	//设置传入的Url类型
	public void setBitmap(String url,int width , int height)
	{
		drawUrl = url;
		screenW = width;
		screenH = height;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Down starts a new action and discards actions after currentPaintIndex, move extends it, and
	 * up extends it once more and commits it; CANCEL returns false and leaves any in-progress
	 * action in place.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;    
		int antion = event.getAction();	
		if(antion == MotionEvent.ACTION_CANCEL)
		{
			return false;
		}
		// Raw screen coordinates are used; when the view is narrower than screenW, half the
		// difference is subtracted, e.g. screenW 1080 and width 880 give an offset of 100, and
		// because the halving is integer division an odd difference of 101 gives 50.
		float realX;
		float realY;
		// 使用屏幕绝对坐标，视图小于屏幕时减去居中偏移
		if (getWidth() >= screenW) {
			realX = event.getRawX();
		} else {
			realX = event.getRawX() - (screenW - getWidth()) / 2;
		}
		if (getHeight() >= screenH) {
			realY = event.getRawY();
		} else {
			realY = event.getRawY() - (screenH - getHeight()) / 2;
		}

		// 判断当前手指的事件
		// 按下
		if (antion == MotionEvent.ACTION_DOWN) {

			// 重设当前的Action
			setCurAction(getRealX(realX), getRealY(realY));
			// 清理掉焦点后面遗留的Action
			clearSpareAction();
		}

		// 移动
		if (antion == MotionEvent.ACTION_MOVE && curAction != null) {

			// 在移动中要做的活，也就是画线
			curAction.move(getRealX(realX), getRealY(realY));
		}
		// 抬起事件
		if (antion == MotionEvent.ACTION_UP && curAction != null)
		{
			curAction.move(getRealX(realX), getRealY(realY));
			// Actions enter the list only here, so it holds finished strokes; clearing curAction
			// makes later MOVE events do nothing until the next DOWN.
			actionList.add(curAction);
			currentPaintIndex ++;
			curAction = null;
		}

		return result;
	}

	public void save()
	{
		saveMyBitmap(drawUrl);
	}
	/**
	 * Replaces curAction with a shape anchored at (x, y) using the current size and color; with a
	 * tool code outside 0 to 6 curAction keeps its previous value, which after an UP is null, so
	 * the gesture draws nothing.
	 */
	public void setCurAction(float x, float y){

		switch (currentPaintTool) {
		//自由线
		case 0:
			curAction = new MyPath(x ,y , currentSize, currentColor);
			break;
			//直线
		case 1:
			curAction = new MyLine(x ,y , currentSize, currentColor);
			break;
			//空心矩形
		case 2:
			curAction = new MyRect(x , y , currentSize, currentColor);
			break;
			//空心圆
		case 3:
			curAction = new MyCircle(x , y , currentSize, currentColor);
			break;
			//实心矩形
		case 4:
			curAction = new MyFillRect(x , y , currentSize, currentColor);
			break;
			//实心圆
		case 5:
			curAction = new MyFillCircle(x , y , currentSize, currentColor);
			break;
			//橡皮擦
		case 6:
			curAction = new MyEraser(x , y , currentSize, currentColor);
			break;

		}
		return;
	}

	/**
	 * Each frame clears the surface to transparent, so everything visible is repainted from
	 * mBitmap and the action lists.
	 */
	protected void Draw()
	{ 
		Canvas canvas = this.mSurfaceHolder.lockCanvas();
		if (mSurfaceHolder == null || canvas == null) {
			return;
		}
		//清屏 使用透明色清屏
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawMainPallent(canvas);

		this.mSurfaceHolder.unlockCanvasAndPost(canvas);//结束锁定显示的方法并对当前的画进行提交
	}
	//运行线程循环
	@Override
	public void run() {

		// Redraws continuously while mLoop is true, holding the holder's monitor so destroy cannot
		// recycle mBitmap in the middle of a frame.
		while (mLoop) {
			synchronized (mSurfaceHolder) {
				Draw();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Paints one frame as soon as the surface exists, before setDraw starts the loop.
		Draw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		//关闭线程
		destroy();
	}

	//测试碰撞区域
	public  boolean testTouchMainPallent(float tempX, float tempY) {
		return true;
	}

	//画主要的板块
	protected  void drawMainPallent(Canvas canvas)
	{	

		// The background is loaded only when drawUrl names an existing file and the loop is still
		// on; otherwise a blank view-sized bitmap is made. A failed decode leaves mBitmap null, so
		// loading is tried again on the next frame.
		if (mBitmap == null && drawUrl != null && new File(drawUrl).exists()&& mLoop) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.outHeight =  getHeight();
			options.outWidth = getWidth();
			FileInputStream in = null;
			try {
				in = new FileInputStream(new File(drawUrl));
				mBitmap = BitmapFactory.decodeStream
						(in, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(mBitmap == null ){
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		}
				
		if(mBitmap != null)
		{
			// Drawn at the origin at its decoded size, without scaling to the view.
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		
		
		// Committed actions are drawn in insertion order, so later actions paint over earlier
		// ones.
		for (int i = 0; i < actionList.size(); i++) {
			
			actionList.get(i).draw(canvas);
		}


		// curAction is read once into a local because the touch handler on another thread can set
		// it to null between the check and the draw; the in-progress action shows only while
		// isDraw is true.
		Action action = curAction;
		if(action != null && isDraw)
		{
			action.draw(canvas);
		}

	}
	//获取实际的X坐标
	public float getRealX(float x){
		return x; 
	}
	//获取实际的Y坐标
	public float getRealY(float y){
		return y;
	}
	protected void clearSpareAction()
	{
		// Walks from the end down to currentPaintIndex + 1 so removals don't shift entries still
		// to visit; e.g. size 5 and index 2 remove entries 4 and then 3.
		for (int i = actionList.size()-1 ; i > currentPaintIndex; i--) {
			actionList.remove(i);

		}
	}

	/**
	 * Replaces the file at Url with a PNG of the view-sized stack: background, committed actions
	 * and, while isDraw is true, the in-progress action. Because the file is deleted and recreated
	 * before rendering, the background has to be in mBitmap already; if the stream cannot be
	 * opened nothing is written.
	 */
	public void saveMyBitmap(String Url) {
		if(Url == null)
		{
			return;
		}
		File f = new File(Url);

		if (f.exists()) {

			f.delete();
		}
		//创建本地文件
		try {

			f.createNewFile();

		} catch (IOException e1) {
			e1.printStackTrace();	
		} 

		//写字节流

		FileOutputStream fOut = null;

		try {
			//构造一个文件输出流

			fOut = new FileOutputStream(f);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas bitCanvas = new Canvas(bitmap);
		drawMainPallent(bitCanvas);
		//把多边形、位置等信息和颜色给画到创建文件上
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {

			fOut.flush();

		} catch (IOException e) {
			e.printStackTrace();

		}
		try {

			fOut.close();

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

	//设置画笔模式
	public void setPenStyle(int style)
	{
		currentPaintTool = style;
	}
	//设置画笔粗细
	public void setPenSize(int size)
	{
		currentSize = size;
	}
	//设置画笔颜色
	public void setPenColor(int color)
	{
		currentColor = color;
	}
	
	public int getPenColor()
	{
		return currentColor;
	}
	
	public int getPenSize()
	{
		return currentSize;
	}
	

	//功能只是删除缓存当前画布 
	public void deleteDraw()
	{
		// Stops the loop and frees the bitmap, then deletes the file at drawUrl; the stored
		// actions and the current action are cleared only when that file existed.
		if(mBitmap != null)
		{
			mLoop = false;

			mBitmap.recycle();
			mBitmap = null;
			System.gc();			
		}
		
		File f =new File(drawUrl);
		if(f.exists())
		{
			f.delete();
			
			//清理缓存的绘画图点 
			if(actionList != null)
			{
				actionList.clear();
			}
			curAction = null;
			
		}
	}
	public boolean isDraw()
	{
		return isDraw;
	}
	
	/**
	 * mLoop follows the flag, so false ends a running loop after its current frame, and each call
	 * with true starts another thread running run.
	 */
	public void setDraw(boolean isDraw)
	{
		this.isDraw = isDraw;
		this.mLoop = isDraw;
		if (isDraw) {
			new Thread(this).start();
		}
	}
	
	//销毁整个类拉
	public void destroy()
	{
		if(mBitmap != null)
		{
			mLoop = false;
			// Recycling under the holder's monitor keeps it from happening while run is inside
			// Draw.
			synchronized (mSurfaceHolder) {
				mBitmap.recycle();
				mBitmap = null;
			}
			System.gc();			
		}
	}
	/**
	 * Thread that writes drawUrl through saveMyBitmap away from the caller's thread.
	 */
	class Save extends Thread {

		@Override
		public void run() {

			saveMyBitmap(drawUrl);

		}

	}
}
