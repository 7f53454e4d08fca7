/*
 * Process-wide static values created when the class is first used: the app Resources, a private
 * preferences store named "ucdbuyer", the picture directory path and the device IMEI. The static
 * initializers run in source order, and all of them need BuyerApplication.getAppContext() to
 * return a usable context by then.
 */
package com.ralvilia.buyers.model.publish;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.util.PreferenceUitl;

import java.io.File;

public class GlobalInfo {
	public static Resources resources = BuyerApplication.getAppContext().getResources();
	
	public static PreferenceUitl dataPu = new PreferenceUitl(BuyerApplication.getAppContext(), "ucdbuyer", Context.MODE_PRIVATE);
	
	private static final String KEY_VERSION = "version";
	
	public static final String APP_NAME = "sale";
	
	public static final String PIC_PATH = Environment.getExternalStorageDirectory() + "/ucdbuyer/";
	
	static {
		// mkdir creates only the final folder, so its parent directory must already exist.
		File picDir = new File(PIC_PATH);
		
		if (!picDir.exists()) {
			picDir.mkdir();
		}
	}
	
	/**
	 * 暂时的主账号、经纪人
	 */
	public static String tempOwner = "13000000000";
	
	public static final String IMEI;
	
	static {
		TelephonyManager TelephonyMgr = (TelephonyManager)BuyerApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = TelephonyMgr.getDeviceId();
	}
}
