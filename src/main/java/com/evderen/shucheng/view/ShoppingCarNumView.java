/*
 * Shows the shopping-cart item count as a badge and keeps it current by observing
 * SCConfig.SHOPObserver. Each constructor paints the count cached in StartActivity.SHOPPINGNUM and
 * registers as an observer. A ShoppingNum notification triggers a background request for the
 * server's count, and the result updates the text, the visibility and the shared cache.
 * Registration follows the window: it is removed on detach and added again on attach.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.StartActivity;
import com.evderen.shucheng.entity.ShoppingObsever;
import com.evderen.shucheng.http.ShoppingCartHttp;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * 购物车数量View
 */
public class ShoppingCarNumView extends TextView implements Observer {
  private static final String TAG = "ShoppingCarNumView";

  public ShoppingCarNumView(Context context) {
    super(context);
    // A cached count of 0 or less leaves the visibility as set by the layout or the default.
    if (StartActivity.SHOPPINGNUM > 0) {
      setVisibility(View.VISIBLE);
      setText(String.valueOf(StartActivity.SHOPPINGNUM));
    }
    // java.util.Observable ignores an observer that is already registered, so this call together
    // with the one in onAttachedToWindow registers the view once.
    SCConfig.SHOPObserver.addObserver(this);
  }

  public ShoppingCarNumView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (StartActivity.SHOPPINGNUM > 0) {
      setVisibility(View.VISIBLE);
      setText(String.valueOf(StartActivity.SHOPPINGNUM));
    }
    SCConfig.SHOPObserver.addObserver(this);
  }

  public ShoppingCarNumView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (StartActivity.SHOPPINGNUM > 0) {
      setVisibility(View.VISIBLE);
      setText(String.valueOf(StartActivity.SHOPPINGNUM));
    }
    SCConfig.SHOPObserver.addObserver(this);
  }

  private void updateText() {
    // Each call runs the request on a newly created cached thread pool; onPostExecute then updates
    // the view on the UI thread.
    new AsyncTask<Void, Void, String>() {

      @Override
      protected String doInBackground(Void... params) {
        String result = null;
        try {
          // Any failure is printed and leaves result null, which onPostExecute treats as no
          // update.
          result = ShoppingCartHttp.getShoppingcartGoodsCount(getContext());
        } catch (Exception e) {
          e.printStackTrace();
        }
        return result;
      }

      @Override
      protected void onPostExecute(String result) {
        if (result != null) {
          try {
            int num = Integer.parseInt(result);
            // Zero hides the badge with INVISIBLE, which keeps its layout space; a reply of "3"
            // shows 3.
            if (num == 0) {
              setVisibility(View.INVISIBLE);
            } else {
              setVisibility(View.VISIBLE);
              setText(String.valueOf(num));
            }
            // Caches the count so views created later start with it.
            StartActivity.SHOPPINGNUM = num;
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
        super.onPostExecute(result);
      }

    }.executeOnExecutor(Executors.newCachedThreadPool());
  }

  @Override
  public void update(Observable observable, Object data) {
    // Only ShoppingNum payloads trigger a refresh, and the payload's contents are not read; the
    // count is fetched from the server.
    if (data instanceof ShoppingObsever.ShoppingNum) {
      ShoppingObsever.ShoppingNum num = (ShoppingObsever.ShoppingNum) data;
      updateText();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registers again after a detach and attach cycle, since onDetachedFromWindow removes the
    // observer.
    SCConfig.SHOPObserver.addObserver(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering here stops notifications from reaching a view that has left the window.
    SCConfig.SHOPObserver.deleteObserver(this);
    super.onDetachedFromWindow();
  }
}
