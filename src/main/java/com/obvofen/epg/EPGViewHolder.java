package com.obvofen.epg;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one EPG row.
 */
public class EPGViewHolder {
	TextView epgtime;
	TextView epgname;
	CheckBox epgremind;
	TextView epgtext;
}
