/*
 * Loads images into ImageViews through Picasso, either with an instance bound to one Context or
 * through a static helper that takes its Context from SCConfig.getRobber().
 */
package com.evderen.shucheng.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evderen.shucheng.SCConfig;
import com.squareup.picasso.Picasso;

/**
 * 图片加载
 * */
public class ImageLoadUtil {
	
	private Picasso picasso;
	
	public ImageLoadUtil(Context context){
		picasso = Picasso.with(context);
	}
	
	/**
	 * 加载图片
	 * */
	public void display(ImageView imgV,String imgUrl,int defaultImgId){
		// An empty or null URL shows the default resource at once without Picasso; otherwise the
		// default is only the placeholder while the URL loads.
		if(TextUtils.isEmpty(imgUrl)){
			imgV.setImageResource(defaultImgId);
		}else{
			picasso.load(imgUrl).placeholder(defaultImgId).into(imgV);
		}
	}
	
	
	//===============================================
	public static void staticLoad(ImageView imgV,String imgUrl,Integer defaultImgId){
		// With no URL and no default the view is left untouched; when a default is given it is
		// also the error image if the URL fails.
		if(TextUtils.isEmpty(imgUrl)){
			if(defaultImgId!=null)
				Picasso.with(SCConfig.getRobber().getContext()).load(defaultImgId).into(imgV);
		}else{
			if(defaultImgId!=null)
				Picasso.with(SCConfig.getRobber().getContext()).load(imgUrl).placeholder(defaultImgId).error(defaultImgId).into(imgV);
			else
				Picasso.with(SCConfig.getRobber().getContext()).load(imgUrl).into(imgV);
		}
	}
	
	public void display(ImageView imgV,String imgUrl,int targetW,int targetH){
		// No default image is used here, and the loaded image is resized to exactly targetW by
		// targetH pixels.
		picasso.load(imgUrl).resize(targetW, targetH).into(imgV);
	}
}
