/*
 * Reads network state from ConnectivityManager: whether any network is up, whether Wi-Fi or mobile
 * is connected, a text type and a numeric type for statistics, plus the device's local IP from
 * NetworkInterface. In the type queries Wi-Fi is checked before mobile, so with both connected the
 * answer is Wi-Fi. In the Wi-Fi and mobile checks a CONNECTING state counts the same as CONNECTED.
 * checkWifiLinkSpeed starts a Timer whose task samples RSSI and link speed and posts a Message to
 * a Handler that shows a Toast; the static wifiTimer is shared, so each call replaces the previous
 * polling.
 */
package com.evderen.shucheng.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络管理
 * 
 */
public class NetworksUtil {

	/**
	 * 检查当前网络是否可用
	 * 
	 */
	public static boolean checkNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network's isAvailable decides; with no active network the result is
		// false.
		if (connManager.getActiveNetworkInfo() != null) {
			isNetworkAvailable = connManager.getActiveNetworkInfo()
					.isAvailable();
		}
		return isNetworkAvailable;
	}

	/**
	 * 获取当前网络类型
	 * 
	 */
	public static String getNetworkType(Context context) {
		String netType = null;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi_state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi_state == NetworkInfo.State.CONNECTED
				|| wifi_state == NetworkInfo.State.CONNECTING) {
			netType = "wifi";
			return netType;
		}
		NetworkInfo mobileInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A null mobile NetworkInfo gives a null state, which matches neither check and ends in
		// "none".
		NetworkInfo.State g_state = mobileInfo == null ? null : mobileInfo.getState();
		if (g_state == NetworkInfo.State.CONNECTED
				|| g_state == NetworkInfo.State.CONNECTING) {
			netType = "mobile";
			return netType;
		}

		// Reaching here means neither branch returned, so netType is still null and the result is
		// "none".
		if (netType == null) {
			netType = "none";

		}
		return netType;
	}

	/**
	 * 检查当前网络是否为wifi
	 * 
	 */
	public static boolean isWifiNetworks(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = cm.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if ((NetworkInfo.State.CONNECTED == state)
				|| (NetworkInfo.State.CONNECTING == state)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查当前网络是否为移动网络
	 * 
	 */
	public static boolean isMobileNetworks(Context context) {
		boolean result = false;
		// Any exception while reading the mobile state, such as a device that reports no mobile
		// NetworkInfo, is caught and gives false.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State state = cm.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if ((NetworkInfo.State.CONNECTED == state)
					|| (NetworkInfo.State.CONNECTING == state)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The running WIFI check, so that a new check replaces it. */
	private static Timer wifiTimer;

	/**
	 * 判断WIFI信号强度
	 * 
	 * @param context
	 */
	public static void checkWifiLinkSpeed(final Context context) {
		//开启一个定时器定时判断WIFI强度和链接速度

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the band chosen in the timer task: 1 is the strongest and 5 lies
				// outside every range. arg2 carries the link speed for every band.
				int level = msg.arg1;
				int linkSpeed = msg.arg2;
				// Every Toast uses duration 0, which is Toast.LENGTH_SHORT.
				switch (msg.what) {
				case 1:
					Toast.makeText(context, "信号强度：" + level+" 信号最好--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				case 2:
					Toast.makeText(context, "信号强度：" + level+" 信号较好--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				case 3:
					Toast.makeText(context, "信号强度：" + level+" 信号一般--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				case 4:
					Toast.makeText(context, "信号强度：" + level+" 信号较差--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				case 5:
					Toast.makeText(context, "信号强度：" + level+" 无信号--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				default:
					Toast.makeText(context, "无信号--- 链接速度 === "+linkSpeed,
							0).show();
					break;
				}
			}
		};

		// The Handler above is bound to the calling thread's Looper, so this method must be called
		// on a thread that has one, such as the main thread; the timer thread only posts Messages
		// to it.
		final WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// One check runs at a time: a new call cancels the last one's timer. The check runs after
		// a 1 second delay and then every 5 seconds.
		if (wifiTimer != null) {
			wifiTimer.cancel();
		}
		wifiTimer = new Timer();
		wifiTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int level = wifiInfo.getRssi(); // 获得信号强度值
				int linkSpeed = wifiInfo.getLinkSpeed();
				Message msg = new Message();
				msg.arg2 = linkSpeed;
				// Bands by RSSI in dBm: 0 to -50 is 1, -51 to -70 is 2, -71 to -80 is 3, -81 to
				// -100 is 4, and anything above 0 or below -100 is 5. Example: -65 fails the first
				// test and passes the second, giving 2.
				if (level <= 0 && level >= -50) {
					msg.what = 1;
					msg.arg1 = level;
					msg.arg2 = linkSpeed;
					handler.sendMessage(msg);
				} else if (level < -50 && level >= -70) {
					msg.what = 2;
					msg.arg1 = level;
					handler.sendMessage(msg);
				} else if (level < -70 && level >= -80) {
					msg.what = 3;
					msg.arg1 = level;
					handler.sendMessage(msg);
				} else if (level < -80 && level >= -100) {
					msg.what = 4;
					msg.arg1 = level;
					handler.sendMessage(msg);
				} else {
					msg.what = 5;
					msg.arg1 = level;
					handler.sendMessage(msg);
				}

			}
		}, 1000, 5000);
	}

	/**
	 * 判断当前网络的类型，给统计分析提供分析数据
	 * 
	 * @param context
	 * @return 返回0则表示没有联网，为1表示wifi， 为2表示2G网（GPRS，EDGE），为3表示3G网（UMTS，HSPA等），
	 *         为4表示4G网，为5表示其他接入
	 */
	public static int getNetworkType4statistics(Context context) {
		int networkType = 0;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi_state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi_state == NetworkInfo.State.CONNECTED
				|| wifi_state == NetworkInfo.State.CONNECTING) {
			// Wi-Fi returns 1 before the mobile subtype is looked at.
			networkType = 1;
			return networkType;
		}
		NetworkInfo.State g_state;
		NetworkInfo networkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			g_state = networkInfo.getState();
			if (g_state == NetworkInfo.State.CONNECTED
					|| g_state == NetworkInfo.State.CONNECTING) {
				// UMTS, HSPA variants, EVDO and eHRPD give 3; EDGE, GPRS, CDMA and iDEN give 2;
				// LTE gives 4; any other subtype gives 5. Example: HSPAP gives 3. A mobile network
				// that is present but not connected keeps 0.
				int subType = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getSubtype();

				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					networkType = 3;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					networkType = 2;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = 4;
					break;
				default:
					networkType = 5;
				}
			}
		}
		return networkType;
	}

	/**
	 * 获取本地IP地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Walks every address of every interface and keeps the last one that is neither loopback
		// nor link-local, so with several candidates the interface order decides, and an IPv6
		// address can win. The result is empty when none qualifies or the interfaces can't be
		// read.
		String ipaddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (!inetAddress.isLinkLocalAddress()) {
							ipaddress = inetAddress.getHostAddress();
						}
					}
				}
			}
			return ipaddress;
		} catch (SocketException ex) {
			return ipaddress;
		}
	}

}
