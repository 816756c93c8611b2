/*
 * Ties the server's life to the view. onCreateView starts a SimpleFileServer on port 8888 and
 * shows either the address to type into a browser or an error text if it cannot start.
 * onDestroyView stops the server, so the port is held only while the view exists.
 */
package com.evderen.shucheng.fragment;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.nano.SimpleFileServer;

import java.io.IOException;

/**
 * Wi-Fi transfer: while this page is open, SimpleFileServer takes books uploaded from a browser on
 * the same network; the page shows the address to open.
 */
public class WifiTransmitBookFragment extends BasePageFragment {

	private static final int PORT = 8888;

	private SimpleFileServer server;

	public static WifiTransmitBookFragment newInstance() {
		return new WifiTransmitBookFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wifi_transmit_book, null);
		TextView address = (TextView) view.findViewById(R.id.wifi_transmit_address);
		server = new SimpleFileServer(PORT, getActivity().getApplicationContext());
		try {
			server.start();
			address.setText("http://" + getWifiAddress() + ":" + PORT);
		} catch (IOException e) {
			e.printStackTrace();
			// Dropping the reference marks the server as not running, so onDestroyView skips
			// stopping it.
			server = null;
			address.setText("无法开启传书服务");
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (server != null) {
			server.stop();
			server = null;
		}
		super.onDestroyView();
	}

	private String getWifiAddress() {
		WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		// The address int holds the first octet in its lowest byte, so bytes are read from low to
		// high: 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
