/*
 * Builds the header of a topic detail screen: an optional advertisement carousel above a name and
 * a description. getView inflates and binds the widgets. setData must follow it: it starts the
 * advert request for the given id and fills or hides the texts. When adverts arrive, the carousel
 * box is sized from the screen width and an AdViewFlow is added; with none, the box collapses to
 * zero height. hasAd records which case happened, so onConfigurationChanged resizes only a box
 * that holds adverts.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.List;

/**
 * 专题详情的头部
 */

public class SpecialDetailHeadView {
  protected static final String TAG = "SpecialDetailHeadView";
  private Context context;
  private TextView null_prompt;
  private LinearLayout adLinearLayout;
  private TextView infoTextView;
  private TextView name;
  private boolean hasAd;

  public SpecialDetailHeadView(Context context) {
    super();
    this.context = context;
  }

  public View getView() {
    View view = View.inflate(context, R.layout.view_special_detail_headview, null);
    findViewById(view);
    return view;
  }

  private void findViewById(View view) {
    adLinearLayout = (LinearLayout) view.findViewById(R.id.view_special_detail_headview_ad);
    infoTextView = (TextView) view.findViewById(R.id.view_special_detail_headview_info);
    name = (TextView) view.findViewById(R.id.view_special_detail_headview_name);
  }

  private void setLayoutSize() {
    if (hasAd) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adLinearLayout.getLayoutParams();
      int screenWidth = SCConfig.getScreenWidth();
      // On tablets the height is 38% of the width, so a width of 1280 px gives (int) 486.4 = 486.
      float scale = 0.38f;// 调整比例高度,好使数据全部显示
      int height = (int) (screenWidth * scale);
      if (!DevicesUtil.isTablet(context)) {
        // On phones the multiply comes before the divide to keep integer precision, so 1080 * 15 /
        // 32 = 506.
        height = (screenWidth * 15) / 32;// 避免因为取int部分值而产生差异，高度宽度的比保持在2:1左右
      }
      layoutParams.height = height;

      adLinearLayout.setLayoutParams(layoutParams);
    }
  }

  public void setData(ResultBase data, String idUrl) {
    // The advert request is asynchronous, so its result may arrive after the texts below are set.
    loadAd(data, idUrl);
    // Null or empty detail text hides both the name and the description; the name is written only
    // when detail text exists.
    if (data.getDetailUrl() == null || data.getDetailUrl().equals("")) {
      infoTextView.setVisibility( View.GONE );
      name.setVisibility( View.GONE );
    } else {
      infoTextView.setText(data.getDetailUrl());
      name.setText(data.getNameUrl());
    }
    if (!DevicesUtil.isTablet(context)) {
      // Phones shrink the texts to 13 sp and 15 sp.
      infoTextView.setTextSize(13);
      name.setTextSize( 15 );
    }
  }

  // 加载广告
  public void loadAd(ResultBase data, String idurl) {
    Lounger.getSpecialAdvert(context, idurl, new Lounger.LoungerListener<Result_Advertisement>() {

      @Override
      public void onResponse(Result_Advertisement response) {
        if (response.datas != null && response.datas.size() > 0) {
          hasAd = true;
          setLayoutSize();
          // The context is cast to Activity here, so this header must be built with an Activity
          // context.
          AdViewFlow viewpager = new AdViewFlow((Activity) context);
          viewpager.initView((List) response.datas);
          adLinearLayout.addView(viewpager);
        } else {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adLinearLayout.getLayoutParams();
          // Zero height collapses the advert area so the texts sit at the top.
          layoutParams.height = SCConfig.dip2px(0.f);
          adLinearLayout.setLayoutParams(layoutParams);
        }
      }

      @Override
      public void onError(String error) {
        super.onError(error);
      }

    });

  }

  public void onConfigurationChanged(Configuration newConfig) {
    // Recomputes the height from the new screen width; nothing changes while hasAd is false.
    setLayoutSize();
  }
}
