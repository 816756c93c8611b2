/*
 * Starts a payment for one book or a list of books, and on the result records the purchase locally
 * and tells the caller. Each call makes a fresh trade number and a handler that parses the payment
 * result from msg.obj, then passes both to the payment partner. The handler sends the listed
 * failure codes to buyFail. The success code stores the purchases, requests a bookcase refresh and
 * calls buySucess.
 */
package com.evderen.shucheng;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evderen.shucheng.alipay.ExternalPartner;
import com.evderen.shucheng.alipay.Result;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.downloader.DownloadService;

import java.util.List;

public class Checkstand {

	protected static final String TAG = "Checkstand";


	public interface BuyCallback {
		void buySucess();
		void buyFail(String errmsg);
	}

	public static void buy(final List<Json_SimpleBook> mlist, Activity mActivity, final BuyCallback callback) {



		// One trade number is shared by every book in the list, so all their trading records point
		// to the same payment.
		final String transid = ExternalPartner.getOutTradeNo();

		// A Handler built with no looper binds to the calling thread's looper, so buy must run on
		// a thread that has one, such as the UI thread.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				alipayHandler(result);
			}

			private void alipayHandler(Result result) {

				switch (result.getCode()) {
					case 4000:
						// 系统异常
					case 4001:
						// 数据格式不正确
					case 4003:
						// 该用户绑定的支付宝账户被冻结或不允许支付
					case 4004:
						// 该用户已解除绑定
					case 4005:
						// 绑定失败或没有绑定
					case 4006:
						// 订单支付失败
					case 4010:
						// 重新绑定账户
					case 6000:
						// 支付服务正在升级
					case 6001:
						// 用户中途取消
					case 7001:
						// 非简易页不能回跳
						callback.buyFail(result.getResult());
						break;
					case 9000:
						// 支付成功
						for(Json_SimpleBook mbook:mlist) {
							UserDataCenter.insertBuyBook(mbook);
							UserDataCenter.addTradingRecord(transid, mbook.id, mbook.oprice);
						}
						DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_TRADING);
						callback.buySucess();
						break;
					// Codes not listed above call neither callback, so the caller hears nothing
					// back.
					default:

						break;
				}
			}
		};

		ExternalPartner.getInstance(mActivity).buy(mlist, mHandler, transid);
	}


	public static void buy(final Json_SimpleBook mbook, Activity mActivity, final BuyCallback callback) {


		final String transid = ExternalPartner.getOutTradeNo();

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				alipayHandler(result);
			}

			private void alipayHandler(Result result) {

				switch (result.getCode()) {
					case 4000:
						// 系统异常
					case 4001:
						// 数据格式不正确
					case 4003:
						// 该用户绑定的支付宝账户被冻结或不允许支付
					case 4004:
						// 该用户已解除绑定
					case 4005:
						// 绑定失败或没有绑定
					case 4006:
						// 订单支付失败
					case 4010:
						// 重新绑定账户
					case 6000:
						// 支付服务正在升级
					case 6001:
						// 用户中途取消
					case 7001:
						// 非简易页不能回跳
						callback.buyFail(result.getResult());
						break;
					case 9000:
						// 支付成功
						UserDataCenter.insertBuyBook(mbook);
						UserDataCenter.addTradingRecord(transid, mbook.id, mbook.oprice);
						DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_TRADING);
						// Unlike the list overload, a single-book purchase also requests the
						// favorites refresh.
						DownloadService.Action(DownloadService.Command.COMMEND_UP_BOOKCASE_FAVORITE);
						callback.buySucess();
						break;
					default:
						break;
				}
			}
		};

		// The payment is described by the book's name, brief text and price.
		ExternalPartner.getInstance(mActivity).buy(mbook.name, mbook.briefword, mbook.oprice, mHandler  ,transid);
	}








}
