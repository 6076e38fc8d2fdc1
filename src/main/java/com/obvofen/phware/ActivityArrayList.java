package com.obvofen.phware;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The open screens, which UnInitialize finishes on exit, and the one in front.
 */
public class ActivityArrayList {
	public static ArrayList<Activity> EXIT = new ArrayList<Activity>();
	public static Activity NowAcitvity;
}
