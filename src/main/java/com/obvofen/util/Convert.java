/*
 * Turns raw broadcast bytes and hour/minute numbers into display strings. Text decoding picks a
 * charset from a numeric code and may prefix a remote-control number from MTEngine, while the time
 * helpers zero-pad fields to two digits. One helper parses two hex characters into a byte. All
 * methods are static and keep no state.
 */
package com.obvofen.util;

import android.content.Context;

import com.brilelin.MeoTune4X.R;
import com.obvofen.phware.MTEngine;

import org.apache.http.util.EncodingUtils;

public class Convert 
{
	/*===原字串轉置字串===*/
	//255->utf-8 ; 254->unicode ; 0->euc-jp
	public static String ByteConvertToString(int encode,byte[] code,int length,int svc) 
	{
		String TempString="";
		// Any encode value other than 255, 254 or 0 leaves the text empty, though a remote number
		// can still be prefixed.
		if(encode==255)
			TempString=EncodingUtils.getString(code, "utf-8");
		else if(encode==254)
			TempString=EncodingUtils.getString(code, "unicode");
		else if(encode==0)
			TempString=EncodingUtils.getString(MTEngine.PRConvertEucjp(code,code.length), "euc-jp");

		//==是否為遙控台===
		int rcuno=MTEngine.FEMGetRemoteNo(svc);
		// A non-zero number goes in front with a space, e.g. 3 and "News" give "3 News".
		if(rcuno!=0)
			TempString=Integer.toString(rcuno)+" "+TempString;

		// trim removes leading and trailing characters up to and including space, such as NUL
		// padding.
		return TempString.trim();
	}
	
	/*===轉換時間字串(00:00)===*/
	public static String ConvertTime2Lable(int HR,int MIN,Context ct) 
	{
		String Time,HourStr,MinStr;
		// Hours 0 to 24 are accepted and 24 wraps to 0, so 24 and 30 give "00:30", and 9 and 5
		// give "09:05".
		if((HR>24)||(HR<0))
			return ct.getResources().getString(R.string.epg_timeunknown);
		if(HR==24)
			HR=0;
		if(HR<10)
			HourStr="0"+ Integer.toString(HR);
		else
			HourStr=Integer.toString(HR);
		
		if(MIN<10)
			MinStr="0"+ Integer.toString(MIN);
		else
			MinStr=Integer.toString(MIN);
		
		Time=HourStr+":"+MinStr;
		return Time;
	}
	
	/*===轉換時間字串(時間：分鐘--節目名稱)===*/
	public static String epgAlarmString(int HR,int MIN,String EVENTNAME) 
	{
		String Evetinfo=null;
		// Each branch pads whichever of hour and minute is below 10, e.g. 7, 5 and "News" give
		// "07:05--News".
		if (HR<10 && MIN>=10) {
			Evetinfo="0"+HR+":"+MIN+"--"+EVENTNAME;
		}
		else if (HR>=10 && MIN<10) {
			Evetinfo=HR+":"+"0"+MIN+"--"+EVENTNAME;
		}
		else if (HR<10 && MIN<10) {
			Evetinfo="0"+HR+":0"+MIN+"--"+EVENTNAME;
		}
		else {
			Evetinfo=HR+":"+MIN+"--"+EVENTNAME;
		}
		
		return Evetinfo;
	}
	
	/*===int轉換string===*/
	public static String ConvertTimetoStr(int  iTime) 
	{
		String strTime;
		if(iTime<10)
			strTime="0"+ Integer.toString(iTime);
		else
			strTime=Integer.toString(iTime);
		return strTime;
	}
	
	
	
	public static byte Str0xTobyte(String binstr)
	{
		byte temp1,temp2; byte rbyte;
		char[] binarystr=binstr.toCharArray();
		
		/*===判定0~9===*/
		//0x30=48=>0 ; 0x31=49=>1 ; 0x39=57=>9
		temp1=0x0;
		// Each character maps by ASCII offset: "3F" gives 3 and 0x46-0x41+10=15, so the result is
		// 0x3F; a character below '0' counts as 0. The string needs at least two characters.
		if(binarystr[0]>=0x30 && binarystr[0]<=0x39)
			temp1=(byte)(binarystr[0]-0x30);
		/*===判定A~Z===*/
		else if(binarystr[0]>=0x41)
			temp1=(byte)(binarystr[0]-0x41 +10);
		
		temp2=0x0;
		/*===判定0~9===*/
		if(binarystr[1]>=0x30 && binarystr[1]<=0x39)
			temp2=(byte)(binarystr[1]-0x30);
		/*===判定A~Z===*/
		else if(binarystr[1]>=0x41)
			temp2=(byte)(binarystr[1]-0x41 +10);
		
		// Values above 0x7F wrap to negative bytes, e.g. "A5" gives -91.
		rbyte=(byte) ((temp1<<4) | temp2);

		return rbyte;
	}
}
