/*
 * Holds a partial wake lock and a Wi-Fi lock in static fields, and checks whether the phone is
 * connected to a Wi-Fi network whose SSID contains one of the names listed in an asset file.
 * TakeWifiLock must run first, because it creates the locks and the WifiManager that EnableWifi
 * and ReleaseWifiLock use. A dialog helper tells the user the connection was lost.
 */
package com.obvofen.wifimanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.brilelin.MeoTune4X.R;

import java.io.IOException;
import java.io.InputStream;

public class WifiManagement
{
	
	
	public static PowerManager.WakeLock mWakeLock = null;
	public static WifiManager.WifiLock  mWifiLock = null;
	public static WifiManager mwifimanager = null;

	
	public static void TakeWifiLock(Context context) 
	{
		// The locks and the manager are created once, on the first call, from that call's context;
		// later calls only acquire again.
		if(mWakeLock==null) {
			PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tvman wakelock");
			
			mwifimanager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mWifiLock = mwifimanager.createWifiLock("tvman");
			// Without reference counting, one release frees the Wi-Fi lock however many acquires
			// came before. The wake lock keeps the default counting and needs one release per
			// acquire.
			mWifiLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
		mWifiLock.acquire(); 	
	}
	
	public static void ReleaseWifiLock() 
	{
		// Calling this before TakeWifiLock throws NullPointerException, since the locks are still
		// null.
		mWakeLock.release();
		mWifiLock.release();
	}
	
	/*==========================================================
		`Name:EnableWifi
		`Description:判斷是否wifi有啟動且有連接到wifi
		`Input:context
		`Output:boolean
	===========================================================*/
	public static boolean EnableWifi(Context context)
	{
		// mwifimanager is set only by TakeWifiLock, so this method needs that call first.
		WifiInfo wi=mwifimanager.getConnectionInfo();
		
		if(mwifimanager.getWifiState()==WifiManager.WIFI_STATE_ENABLED)
		{
			ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 

			String[] DeviceNameList=GetDeviceNameList(context);
			 if (wifi == NetworkInfo.State.CONNECTED)
				{
				 String Nowwifi=wi.getSSID();
				 
				 for(int i=0;i<DeviceNameList.length;i++)
				 {
					 // Matching is by substring, so a list entry "TV" matches an SSID such as
					 // "MyTV_01"; the first hit returns true.
					 if(Nowwifi.contains(DeviceNameList[i]))
					 {
						return true; 
					 }
				 }
				 return false;
				}		 
		}
		return false;
	}
	
	/*==========================================================
		`Name:ConnectLostAlert
		`Description:警告沒連上Wifi
		`Input:ct
	===========================================================*/
	public static void ConnectLostAlert(Context ct)
	{
		
		new AlertDialog.Builder(ct)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.alert)
		.setMessage(R.string.wifi_conlost)
		.setPositiveButton(R.string.buider_positiveButton_text, new DialogInterface.OnClickListener() 
		{//button1
			// The handler is empty; tapping the button just closes the dialog.
			public void onClick(DialogInterface dlg, int sumthin) 
			{
	
			} 
		})
		.show();
	}

	private final static String DEVICENAMELIST = "DeviceNameList.txt";

	public static String[] GetDeviceNameList(Context context) 
	{
		String DeviceNameListStr=null;
		String[] DevieNameList;
		try 
		{
			// The whole asset is read in one call, sized by available(), and decoded with the
			// platform default charset.
			InputStream is = context.getResources().getAssets().open(DEVICENAMELIST);
			int filelength = is.available();
			byte[] DeviceNameTemp = new byte[filelength];
			is.read(DeviceNameTemp);
			is.close();
			DeviceNameListStr = new String(DeviceNameTemp);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		 // Entries are separated by '#', e.g. "A#B#C" gives three names; split drops trailing
		 // empty entries.
		 DevieNameList=DeviceNameListStr.split("#");
		return DevieNameList;
	}
}
