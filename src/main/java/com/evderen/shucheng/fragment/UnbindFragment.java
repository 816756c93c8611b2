/*
 * Lists the devices bound to a user and lets each one be unbound. onCreateView reads the
 * "userName" argument and starts UnbindDevicesTask, which fetches the bound devices off the main
 * thread and installs an UnbindDeviceAdapter over their list. Each row's button starts an
 * UnbindTask with that device's code and the user name; when the result's dounbind parses to 1,
 * the device is removed from the adapter's list and the list is redrawn. The row whose code
 * matches this device's own code is hidden, and the back button hands control to the activity's
 * onBackPressed.
 */
package com.evderen.shucheng.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.BoundResult;
import com.evderen.shucheng.entity.UnbindResult;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.evderen.shucheng.util.DevicesUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 解除绑定的fragment下有listview显示已绑定的设备，点击进行解绑
 * 
 */
public class UnbindFragment extends BasePageFragment implements
		View.OnClickListener {

	private static final String TAG = "UnbindFragment";
	private UnbindDeviceAdapter unbind_adapter;
	/** 用来显示已经绑定的设备 */
	private ListView unbind_list;
	private Button btn_back;
	private ArrayList<BoundResult.Deviceinfo> devices_info;
	private String username;

	public static UnbindFragment newInstance() {
		UnbindFragment fragment = new UnbindFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.remove_bind, container, false);
		findViewById(v);
		// getArguments must return a bundle holding "userName", which is used for both the fetch
		// and every unbind request.
		username = (String) getArguments().get("userName");
		UnbindDevicesTask boundTask = new UnbindDevicesTask();
		// A fresh cached thread pool is used, so this task does not queue behind other AsyncTasks.
		boundTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {username});
		return v;
	}
	
	/**查找控件 ID */
	private void findViewById(View v) {
		unbind_list = (ListView) v.findViewById(R.id.unbind_device_list);
		btn_back = (Button) v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	/** 为了重用用来保存控件 */
	class Holder {
		private TextView deviceId;
		private TextView deviceName;
		private TextView deviceCode;
		private Button unbindBtn;
		private LinearLayout devicell;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		}
	}

	/** 用来异步获取绑定的设备 */
	private class UnbindDevicesTask extends AsyncTask<String, Integer, BoundResult> {
		@Override
		protected BoundResult doInBackground(String... params) {
			// Any exception leaves the result null, which onPostExecute treats as nothing to show,
			// so the list stays empty.
			BoundResult result = null;
			try {
				result = LoginAndRegisterHttp.getBoundDevices(getActivity(),params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BoundResult result) {
			if (result != null) {
				// The adapter keeps the same list object, so removals made by UnbindTask also
				// change devices_info.
				devices_info = result.bindlist;
				unbind_adapter = new UnbindDeviceAdapter(devices_info);
				unbind_list.setAdapter(unbind_adapter);
			} 
			super.onPostExecute(result);
		}
	}
	
	/** 用来异步解除设备绑定 */
	private class UnbindTask extends AsyncTask<String, Integer, UnbindResult> {
		private int position;
		/**
		 * Set by the row's click listener before execution and used in onPostExecute to remove
		 * this exact entry, independent of position.
		 */
		private BoundResult.Deviceinfo device;

		public UnbindTask(int position) {
			this.position = position;
		}

		@Override
		protected UnbindResult doInBackground(String... params) {
			UnbindResult result = null;
			try {
				result = LoginAndRegisterHttp.getUnbindDevices(getActivity(),params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(UnbindResult result) {
			if (result != null) {
				// dounbind arrives as a string and is parsed; only the value 1 counts as success.
				if (Integer.parseInt(result.dounbind) == 1) {
					// Only a successful result removes the row from datas and redraws the list.
					unbind_adapter.datas.remove(device);
					unbind_adapter.setRefresh();
				}
			}
			super.onPostExecute(result);
		}
	}

	/** 用来显示已经绑定的设备的adapter */
	private class UnbindDeviceAdapter extends BaseAdapter {
		ArrayList<BoundResult.Deviceinfo> datas;
		int clickPosition = -1;

		public UnbindDeviceAdapter(ArrayList<BoundResult.Deviceinfo> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**刷新数据*/
		public void setRefresh() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.device_item, null);
				holder = new Holder();
				holder.devicell = (LinearLayout) convertView.findViewById(R.id.device_ll);
				holder.deviceId = (TextView) convertView.findViewById(R.id.bind_device_id);
				holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
				holder.deviceCode = (TextView) convertView.findViewById(R.id.device_code);
				holder.unbindBtn = (Button) convertView.findViewById(R.id.unbindBtn);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Built only to carry this device's own code for the comparison at the end of getView.
			BoundResult.Deviceinfo d = new BoundResult.Deviceinfo();
			d.devicecode = DevicesUtil.getDeviceCode(getActivity());

			// Reset because a recycled row may have been hidden earlier for the current device.
			holder.devicell.setVisibility(View.VISIBLE);
			// Numbers are 1-based: position 0 shows "1".
			holder.deviceId.setText(position + 1 + "");
			holder.deviceName.setText(datas.get(position).devicename);
			holder.deviceCode.setText(datas.get(position).devicecode);
			final BoundResult.Deviceinfo item = datas.get(position);
			holder.unbindBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UnbindTask boundTask = new UnbindTask(position);
					boundTask.device = item;
					// The argument order, device code then user name, matches params[0] and
					// params[1] in UnbindTask.doInBackground.
					boundTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {item.devicecode,username});
				}
			});
			// 当前设备不显示在列表中
			if (datas.get(position).devicecode.equals(d.devicecode)) {
				holder.devicell.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
