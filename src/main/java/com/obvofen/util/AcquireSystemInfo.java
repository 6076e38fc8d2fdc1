/*
 * Reads time information from the device: the current clock, and the moment the installed APK file
 * was last modified, formatted as display text. Both methods are static and share no state.
 */
package com.obvofen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AcquireSystemInfo {

/*🔖時間和日期============================================**/
	/*取系統現在時間*/
	public static int AcquireSysTime()
	{
		Time t=new Time();
		t.setToNow(); 												// 取得系統時間。 
		return 4;
	}
/*********************************************************/	

/*🔖偵測編譯時間==========================================**/  	
	  /**
     * @param  context - Context.
     * @throws PackageManager.NameNotFoundException 
     */
     public static String AcquireBuildTime(Context context) throws PackageManager.NameNotFoundException { 
        // Throws NameNotFoundException when no app with this fixed package name is installed;
        // otherwise the APK path in sourceDir is used for its file timestamp.
        ApplicationInfo ai = context.getPackageManager()
        .getApplicationInfo("com.brilelin.MeoTune4X", PackageManager.GET_META_DATA);
        String ApkDir = ai.sourceDir;
        File file = new File(ApkDir);
        long time=file.lastModified();
        Date dd = new Date(time);
        //==display format==
        Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //=================
        
        return f.format(dd);
    }    
/*********************************************************/
}
