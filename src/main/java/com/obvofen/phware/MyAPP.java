/*
 * Keeps one static, process-wide list of id-tagged listeners. Register sets a listener's id and
 * appends it, Post calls doThings on each listener whose id matches, and unRegister removes a
 * listener by identity.
 */
package com.obvofen.phware;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class MyAPP extends Application{
	
	private static ArrayList<BroadCastListener> mBroadCastListeners = new ArrayList<BroadCastListener>();

	

	public static void Post(int id,Bundle b)
	{
		for(int i =0 ;i<mBroadCastListeners.size();i++)
		{
			
			
			if(mBroadCastListeners.get(i).id == id)
				if(mBroadCastListeners.get(i)!=null)
					mBroadCastListeners.get(i).doThings(b);
		
		}
	}
	
	
	public static void unRegister(BroadCastListener mBroadCastListener)
	{
		for(int i =0 ;i<mBroadCastListeners.size();i++)
		{
			if(mBroadCastListeners.get(i) == mBroadCastListener)
			{
				// Decrementing i rechecks the slot that the removal shifted down, so every copy of
				// the listener is removed.
				mBroadCastListeners.remove(i--);
			}
		}
		
		
	}
	public static void Register(BroadCastListener mBroadCastListener,int id)
	{
		mBroadCastListener.id = id;
		mBroadCastListeners.add(mBroadCastListener);
	}
	
	
}
