/*
 * Holds a binding call's result: a result code, an action time, two flag strings and the list of
 * bound devices, each a Deviceinfo.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

public class BoundResult {
	public String code;//结果代码
	public ArrayList<Deviceinfo> bindlist;//绑定的设备列表
	public String actiontime;//操作时间
	public String curbind;//是否已经绑定
	public String dobind;//是否执行了绑定

	public static class Deviceinfo{
		public String devicecode;//设备号
		public String devicename;//设备名
		@Override
		public String toString() {
			return "deviceinfo [devicecode=" + devicecode + ", devicename="
					+ devicename + "]";
		}
		/**
		 * Hash and equality use devicecode only, so two entries with the same code but different
		 * names count as one in a HashSet or a list contains check; a null devicecode hashes to 31
		 * (31*1+0).
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((devicecode == null) ? 0 : devicecode.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Deviceinfo other = (Deviceinfo) obj;
			if (devicecode == null) {
				if (other.devicecode != null)
					return false;
			} else if (!devicecode.equals(other.devicecode))
				return false;
			return true;
		}
	}
}
