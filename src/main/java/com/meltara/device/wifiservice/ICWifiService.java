/*
 * Keeps a shared, BSSID-keyed map of nearby access points current by listening to connectivity and
 * Wi-Fi broadcasts while this bound service runs. Each broadcast first rebuilds
 * ICDeviceService.wifiDataInfoHashMap from the cached scan results, under the map's lock. It then
 * handles Wi-Fi state changes: enabling sets ICDeviceService.needToWifiDataClear, and disabling
 * keeps the entries but marks them disconnected at RSSI -127. The static isRangingWifi flag goes
 * up when a scan entry is stored and down when Wi-Fi turns off or the service is destroyed.
 * Teardown clears both shared Wi-Fi maps, drops Wi-Fi-triggered workflows and empties the Wi-Fi
 * database table, which creation also empties.
 */
package com.meltara.device.wifiservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.meltara.icignalmain.ICDeviceService;
import com.meltara.workflow.ICWorkflowService;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.database.ICDatabaseHelper;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.util.ICUtils;

import java.util.ArrayList;
import java.util.List;

public class ICWifiService extends Service {
	private static final String TAG = "ICWifiService";

	/**
	 * Handed to every binding client by onBind; clients cast it to LocalBinder to reach this
	 * service instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * These three strings are the possible results of isNetworkStatus, which the shown code uses
	 * only in log lines.
	 */
	private String isWifiOnline = "isWifiOnline";
	private String isMobileOnline = "isMobileOnline";
	private String isOffline = "isOffline";

	private ICDatabaseHelper mICDatabaseHelper;

	/**
	 * Static so other classes can read it without binding: true once a scan entry has been stored,
	 * false after Wi-Fi is disabled with entries present, or after onDestroy.
	 */
	public static boolean isRangingWifi;


	@Override
	public void onCreate() {
		ICLogManager.i(TAG, "[onCreate]");
		super.onCreate();

		// The table is emptied at start so rows from an earlier run do not survive into this one.
		mICDatabaseHelper = ICDatabaseHelper.getInstance(ICWifiService.this);
		mICDatabaseHelper.clearWifiTable();

		//Filter 등록
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 네트워크 상태 확인
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION); // RSSI 신호 강도 확인
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // Wifi 상태 변경확인
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);  // 가용 Scan결과 반환 확인


		// Must stay paired with the unregisterReceiver call in onDestroy, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mReceiver, filter);

	}

	@Override
	public void onDestroy() {
		ICLogManager.i(TAG, "[onDestroy]");
		super.onDestroy();

		//Interface 해제
		unregisterReceiver(mReceiver);

		//wifiDataInfo Map clear
		if (ICDeviceService.wifiDataInfoHashMap != null) {
			// Locks the map object itself, the same monitor the receiver holds while rebuilding
			// it.
			synchronized (ICDeviceService.wifiDataInfoHashMap) {
				if (ICDeviceService.wifiDataInfoHashMap.size() > 0) {
					ICDeviceService.wifiDataInfoHashMap.clear();
				}
			}
		}

		//wifiDataInfo List clear
		if (ICWorkflowService.wifiDataInfoListMap != null) {
			synchronized (ICWorkflowService.wifiDataInfoListMap) {
				if (ICWorkflowService.wifiDataInfoListMap.size() > 0) {
					ICWorkflowService.wifiDataInfoListMap.clear();
				}
			}
		}

		//clear Workflow objects[ Wifi NOW status values ]
		synchronized (ICWorkflowService.workflowScheduleList) {
			// Iterates over a copy because removing from workflowScheduleList inside a for-each
			// over that same list would throw ConcurrentModificationException.
			ArrayList<Workflow> tmpWorkflow = new ArrayList<Workflow>();
			tmpWorkflow.addAll(ICWorkflowService.workflowScheduleList);
			for (Workflow workflow : tmpWorkflow) {
				if (ICSettings.WIFILOG) {
					ICLogManager.e(TAG, "[onDestroy] workflowScheduleList.size: %s", ICWorkflowService.workflowScheduleList.size());
				}
				// Only workflows whose trigger type is WIFI are removed; workflows with other
				// trigger types stay scheduled.
				if (workflow.getTriggerType().equals(ENUM_TRIGGER_TYPE.WIFI)) {
					//remove Wi-Fi triggered workflow
					ICWorkflowService.workflowScheduleList.remove(workflow);
				}
			}
		}

		// Reset here so code reading the static flag after shutdown does not see ranging as still
		// active.
		isRangingWifi = false;

		//WiFi Table clear (Service 종료되면서 삭제됨)
		mICDatabaseHelper.clearWifiTable();
	}

	@Override
	public IBinder onBind(Intent intent) {
		ICLogManager.i(TAG, "[onBind]");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		ICLogManager.i(TAG, "[onUnbind]");
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only callers in this package can get the service instance from the
		 * binder.
		 */
		ICWifiService getService() {
			return ICWifiService.this;
		}
	}

	/**
	 * Every registered action runs the same map refresh first, then the switch below adds
	 * action-specific handling; registered without a handler, it runs on the main thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getScanResults returns the last cached scan, so even an RSSI or connectivity
			// broadcast refreshes the map from that cache.
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			WifiInfo connectionWifiInfo = wifiManager.getConnectionInfo();

			WifiDataInfo wifiDataInfo;

			if (ICSettings.WIFILOG) {
				ICLogManager.d(TAG, "[onReceive] Action : " + action);
			}

			if (ICSettings.WIFILOG) {
				ICLogManager.d(TAG, "[onReceive] isNetworkStatus : " + isNetworkStatus());
			}
			if (ICSettings.WIFILOG) {
				ICLogManager.d(TAG, "[onReceive] wifiManager.getWifiState : " + wifiManager.getWifiState());
			}
			if (ICSettings.WIFILOG) {
				ICLogManager.d(TAG, "[onReceive] connectionWifiInfo : " + connectionWifiInfo);
			}

			//getting Wifi info from the latest scan results
			if (ICDeviceService.wifiDataInfoHashMap != null) {
				// The refresh and the state handling both run under the map's lock, so readers
				// that lock it never see a half-rebuilt map.
				synchronized (ICDeviceService.wifiDataInfoHashMap) {
					if (scanResultList != null) {
						if (ICSettings.WIFILOG) {
							ICLogManager.i(TAG, "[onReceive][onReceive] scanResultList.size() : " + scanResultList.size());
						}
						// With an empty list or Wi-Fi disabled, the previous entries are left
						// untouched, which is what lets the WIFI_STATE_DISABLED case mark them
						// below.
						if (scanResultList.size() > 0 && wifiManager.getWifiState() != wifiManager.WIFI_STATE_DISABLED) {
							if (ICDeviceService.wifiDataInfoHashMap.size() > 0) {
								// Clearing before refilling drops access points that were not seen
								// again, e.g. a map holding A and B becomes B and C after a scan
								// that reports B and C.
								ICDeviceService.wifiDataInfoHashMap.clear();
								if (ICSettings.WIFILOG) {
									ICLogManager.e(TAG, "[onReceive][SCAN_RESULTS_AVAILABLE_ACTION] wifiDataInfoList.clear");
								}
							}
							for (ScanResult scanResult : scanResultList) {
								wifiDataInfo = new WifiDataInfo();
								wifiDataInfo.setSsid(ICUtils.deleteQuotesString(scanResult.SSID));
								wifiDataInfo.setBssid(scanResult.BSSID);
								// The timestamp records when this broadcast was handled, not when
								// the scan itself ran.
								wifiDataInfo.setTimeStamp(System.currentTimeMillis());
								wifiDataInfo.setRssi(scanResult.level);
								wifiDataInfo.setFrequency(scanResult.frequency);
								// The connected entry is matched by BSSID; when getBSSID is null
								// every entry is stored as not connected.
								if (connectionWifiInfo.getBSSID() != null && connectionWifiInfo.getBSSID().equals(scanResult.BSSID)) {
									wifiDataInfo.setConnectionStatus(true);
								} else {
									wifiDataInfo.setConnectionStatus(false);
								}

								//putting object into Map
								ICDeviceService.wifiDataInfoHashMap.put(wifiDataInfo.getBssid(), wifiDataInfo);
								isRangingWifi = true;
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] ===========================================");
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] wifiDataInfo.getSsid: " + wifiDataInfo.getSsid());
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] wifiDataInfo.getBssid: " + wifiDataInfo.getBssid());
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] wifiDataInfo.getRssi: " + wifiDataInfo.getRssi());
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] wifiDataInfo.getFrequency: " + wifiDataInfo.getFrequency());
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] wifiDataInfo.isConnectionStatus: " + wifiDataInfo.isConnectionStatus());
								}
								if (ICSettings.WIFILOG) {
									ICLogManager.v(TAG, "[onReceive][scanResultList] ===========================================");
								}
							}
						}
					}

					String mAction = intent.getAction();
					// Only the RSSI and Wi-Fi state actions have cases; connectivity and
					// scan-result broadcasts get nothing beyond the refresh above.
					switch (mAction) {

						/**
						 * RSSI 신호 강도 확인
						 */
						case WifiManager.RSSI_CHANGED_ACTION:

							// An RSSI change needs no extra work because the refresh above already
							// copied the cached levels.
							break;

						/**
						 * Wifi 상태 변경확인
						 */
						case WifiManager.WIFI_STATE_CHANGED_ACTION:
							// The state is read from WifiManager at handling time rather than from
							// the intent extras.
							switch (wifiManager.getWifiState()) {
								/**
								 * Wifi 연결중
								 */
								case WifiManager.WIFI_STATE_ENABLING:
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_ENABLING]");
									}
									break;
								/**
								 * Wifi 연결 완료
								 */
								case WifiManager.WIFI_STATE_ENABLED:
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_ENABLED]");
									}
									// Only raises the shared flag; nothing in this class reads or
									// resets it.
									ICDeviceService.needToWifiDataClear = true;
									break;
								/**
								 * Wifi 해제중
								 */
								case WifiManager.WIFI_STATE_DISABLING:
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLING]");
									}
									break;
								/**
								 * Wifi 해제 완료
								 */
								case WifiManager.WIFI_STATE_DISABLED:
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] isNetworkStatus : " + isNetworkStatus());
									}
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoList.size : " + ICDeviceService.wifiDataInfoHashMap.size());
									}
									// Entries are kept and marked gone, not removed: each gets the
									// current time, a disconnected status and RSSI -127.
									if (ICDeviceService.wifiDataInfoHashMap.size() > 0) {
										for (String key : ICDeviceService.wifiDataInfoHashMap.keySet()) {
											WifiDataInfo wifiDataInfoMap = new WifiDataInfo();
											// get returns the object stored in the map, so the
											// setters below change the map entries in place.
											wifiDataInfoMap = ICDeviceService.wifiDataInfoHashMap.get(key);
											wifiDataInfoMap.setTimeStamp(System.currentTimeMillis());
											wifiDataInfoMap.setConnectionStatus(false);
											wifiDataInfoMap.setRssi(-127);
											// Cleared only inside the loop, so with an empty map
											// the flag keeps its previous value.
											isRangingWifi = false;
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] ===========================================");
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoMap.getSsid: " + wifiDataInfoMap.getSsid());
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoMap.getBssid: " + wifiDataInfoMap.getBssid());
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoMap.getRssi: " + wifiDataInfoMap.getRssi());
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoMap.getFrequency: " + wifiDataInfoMap.getFrequency());
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] wifiDataInfoMap.isConnectionStatus: " + wifiDataInfoMap.isConnectionStatus());
											}
											if (ICSettings.WIFILOG) {
												ICLogManager.v(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_DISABLED] ===========================================");
											}
										}
									}
									break;
								/**
								 * Wifi 알수 없음
								 */
								case WifiManager.WIFI_STATE_UNKNOWN:
									if (ICSettings.WIFILOG) {
										ICLogManager.d(TAG, "[onReceive][WIFI_STATE_CHANGED_ACTION][WIFI_STATE_UNKNOWN]");
									}
									break;
								default:
							}
							break;
					}
				}
			}
		}
	};

	/**
	 * 네트워크 상태확인
	 */
	private String isNetworkStatus() {

		// Checks ICUtils.isOnline first; if that reports offline, the per-type checks below are
		// skipped and isOffline is returned.
		if (ICUtils.isOnline(this)) {
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// devices without the network type (e.g. Wi-Fi only tablets) return null here
			NetworkInfo mobileInfo = cManager.getNetworkInfo(cManager.TYPE_MOBILE);
			// Null checks keep a missing network type from throwing.
			boolean isMobile = mobileInfo != null && mobileInfo.isConnected();
			NetworkInfo wifiInfo = cManager.getNetworkInfo(cManager.TYPE_WIFI);
			boolean isWifi = wifiInfo != null && wifiInfo.isConnected();

			// Wi-Fi is tested first, so when both Wi-Fi and mobile are connected the result is
			// isWifiOnline.
			if (isWifi) {
				// Wifi 연결
				return isWifiOnline;
			} else if (isMobile) {
				// 모바일 네트워크 연결
				return isMobileOnline;
			} else {
				// 비 연결
				return isOffline;
			}
		} else {
			// 비연결
			return isOffline;
		}
	}

}
