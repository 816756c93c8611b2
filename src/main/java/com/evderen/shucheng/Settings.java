/*
 * Holds the reader's preferences and persists each change through KVSaver. Individual setters
 * write only when the value actually differs, storing booleans as "1" or "0" and the boot page as
 * its enum name under the matching key constant. Neither set() nor the setters notify anyone;
 * observers hear about changes only when notifyChange() is called afterwards.
 */
package com.evderen.shucheng;

import com.evderen.shucheng.datacenter.KVSaver;

import java.util.Observable;

public class Settings extends Observable {

	// 同步最远阅读页码
	public boolean SyncFurthestPageRead;

	public static final String SYNC_FURTHEST_PAGE_READ = "SyncFurthestPageRead";

	// 全书整体翻页
	public boolean PagingBothSide;

	public static final String PAGING_BOTH_SIDE = "PagingBothSide";

	// 启动继续阅读
	public boolean ContinueReading;

	public static final String CONTINUE_READING = "ContinueReading";

	// 限制移动网络下载
	public boolean LimitMobileNetwork;

	public static final String LIMIT_MOBILE_NETWORK = "LimitMobileNetwork";

	// 开启推送通知
	public boolean EnableNotification;

	public static final String ENABLE_NOTIFICATION = "EnableNotification";

	// 启动页
	public static enum BootPage {
		/**
		 * Each constant carries the label shown to users, returned by getStr(); name() is what
		 * gets saved.
		 */
		personalcenter("个人中心"), bookcase("我的书架"), bookstore("在线书城");

		String str;

		BootPage(String str) {
			this.str = str;
		}

		public CharSequence getStr() {
			return str;
		}
	}

	/**
	 * Defaults to the online store page until set() or setBootPage() replaces it.
	 */
	private BootPage bootPage = BootPage.bookstore;

	public static final String BOOT_PAGE = "bootPage";

	/**
	 * Assigns all six values at once without writing them to KVSaver or notifying observers.
	 */
	public void set(boolean syncFurthestPageRead, boolean pagingBothSide,
			boolean continueReading, boolean limitMobileNetwork,
			boolean enableNotification, BootPage bootPage) {
		SyncFurthestPageRead = syncFurthestPageRead;
		PagingBothSide = pagingBothSide;
		ContinueReading = continueReading;
		LimitMobileNetwork = limitMobileNetwork;
		EnableNotification = enableNotification;
		this.bootPage = bootPage;
	}

	/**
	 * setChanged() is required first, because Observable.notifyObservers does nothing unless the
	 * changed flag is set; observers receive this Settings as the argument.
	 */
	public void notifyChange() {
		this.setChanged();
		this.notifyObservers(this);
	}

	public boolean isSyncFurthestPageRead() {
		return SyncFurthestPageRead;
	}

	public void setSyncFurthestPageRead(boolean syncFurthestPageRead) {
		// Comparing first skips a storage write when the value is unchanged.
		if (this.SyncFurthestPageRead != syncFurthestPageRead) {
			SyncFurthestPageRead = syncFurthestPageRead;
			KVSaver.saveUniqe(SYNC_FURTHEST_PAGE_READ,
					this.SyncFurthestPageRead ? "1" : "0");
		}
	}

	public boolean isPagingBothSide() {
		return PagingBothSide;
	}

	public void setPagingBothSide(boolean pagingBothSide) {
		if (this.PagingBothSide != pagingBothSide) {
			PagingBothSide = pagingBothSide;
			KVSaver.saveUniqe(PAGING_BOTH_SIDE,
					this.PagingBothSide ? "1" : "0");
		}
	}

	public boolean isContinueReading() {
		return ContinueReading;
	}

	public void setContinueReading(boolean continueReading) {
		if (this.ContinueReading != continueReading) {
			ContinueReading = continueReading;
			KVSaver.saveUniqe(CONTINUE_READING, this.ContinueReading ? "1"
					: "0");
		}
	}

	public boolean isLimitMobileNetwork() {
		return LimitMobileNetwork;
	}

	public void setLimitMobileNetwork(boolean limitMobileNetwork) {
		if (this.LimitMobileNetwork != limitMobileNetwork) {
			LimitMobileNetwork = limitMobileNetwork;
			KVSaver.saveUniqe(LIMIT_MOBILE_NETWORK,
					this.LimitMobileNetwork ? "1" : "0");
		}
	}

	public BootPage getBootPage() {
		return bootPage;
	}

	/**
	 * Page must be non-null, since its name() is written once it differs from the current value.
	 */
	public void setBootPage(BootPage Page) {
		if (this.bootPage != Page) {
			this.bootPage = Page;
			KVSaver.saveUniqe(BOOT_PAGE, this.bootPage.name());
		}
	}

	public boolean isEnableNotification() {
		return EnableNotification;
	}

	public void setEnableNotification(boolean enableNotification) {
		if (this.EnableNotification != enableNotification) {
			EnableNotification = enableNotification;
			KVSaver.saveUniqe(ENABLE_NOTIFICATION,
					this.EnableNotification ? "1" : "0");
		}
	}

}
