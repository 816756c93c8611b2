// Stand-in for the payment service client (com.evderen.shucheng.alipay.ExternalPartner), which
// can't be had here. Every payment answers unpaid (status 6001, cancelled by the user); only a
// test's own call to setPaidForTest(true) makes it answer paid (status 9000).
package com.evderen.shucheng.alipay;

import android.app.Activity;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ExternalPartner {

	private static final int PAY_RESULT = 1;
	private static final AtomicInteger sequence = new AtomicInteger();
	private static final ExternalPartner instance = new ExternalPartner();
	private static volatile boolean paidForTest;

	/** For tests only: true makes every later payment answer paid, false restores unpaid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** A new trade number: the time to the second and a running number. */
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return time + String.format(Locale.US, "%04d", sequence.incrementAndGet() % 10000);
	}

	public static ExternalPartner getInstance(Activity activity) {
		return instance;
	}

	/** Pays for a list of books; the answer arrives on handler as a Message whose obj is a String. */
	public void buy(List<?> books, Handler handler, String transid) {
		answer(handler);
	}

	/** Pays for one item; the answer arrives on handler as a Message whose obj is a String. */
	public void buy(String subject, String body, String price, Handler handler, String transid) {
		answer(handler);
	}

	private void answer(Handler handler) {
		String result = paidForTest
				? "resultStatus={9000};memo={};result={}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
		handler.obtainMessage(PAY_RESULT, result).sendToTarget();
	}
}
