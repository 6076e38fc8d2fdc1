/*
 * Shows the cities of one sub-region, chosen by the RegionNum and SubRegionNum extras, from the
 * nested lists in RootView.RegionList, and saves a tapped city as the preset. The tap handler
 * copies the city's channel asset into a .txt file under MTEngine.PACKAGEPATHS and sets MTEngine's
 * isPreset flag. It then stores the region, sub-region and city indexes plus names in the default
 * preferences, returns result code 10 and finishes. CityAdapter marks the saved city in red only
 * when the caller said this sub-region holds the preset.
 */
package com.obvofen.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.MTEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListView extends Activity {
	private TextView city_list;
	private ListView preset;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Saved city index, -1 when none is stored; it is only compared against row positions, so -1
	 * matches no row.
	 */
	private int PresetCity = -1;
	/**
	 * Nonzero when SubRegionListView found this sub-region to be the saved one; it comes from the
	 * isPresetCity extra.
	 */
	private int isPresetCity  = -1;
	private int SubRegionNum;
	private int RegionNum;
	String SubRegionName;
	String presetCityName;
	private SharedPreferences mPerferences;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered as the current screen each time it comes to the front, not only when it is
		// created.
		ActivityArrayList.NowAcitvity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylistview);
		
		ActivityArrayList.EXIT.add(this);
		
		city_list = (TextView)findViewById(R.id.city_list);
		preset = (ListView)findViewById(R.id.preset_listview);
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		PresetCity = mPerferences.getInt("PresetCity", -1);
		// A missing int key in these extras reads as 0, which selects the first region or
		// sub-region.
		Bundle bundle = this.getIntent().getExtras();
		SubRegionNum = bundle.getInt("SubRegionNum");
		RegionNum = bundle.getInt("RegionNum");
		isPresetCity = bundle.getInt("isPresetCity");
		this.SubRegionName = RootView.RegionList.get(RegionNum).getRegionArray().get(SubRegionNum).SubRegionLabelName();
		city_list.setText(SubRegionName);    
		
		adapter = new  CityAdapter(this, getData(),
				R.layout.channel, new String[] { "title", "right" },
				new int[] {R.id.text,R.id.rightarrow});
		
		preset.setAdapter(adapter);
		preset.setCacheColorHint(Color.TRANSPARENT);
		preset.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// SimpleAdapter returns the position as the item id, so id indexes
				// getSubRegionArray() directly; tapping row 3 saves city 3.
				int cityNum = (int) id;
				presetCityName = RootView.RegionList.get(RegionNum).getRegionArray().get(SubRegionNum).getSubRegionArray().get(cityNum).getCityLabel();
				String chNum = RootView.RegionList.get(RegionNum).getRegionArray().get(SubRegionNum).getSubRegionArray().get(cityNum).getchlist();
				try {
					File outFile = new File(MTEngine.PACKAGEPATHS + chNum + ".txt");
					
			    	// The channel file is copied before any preference is written. A missing asset
			    	// or a failed copy therefore leaves the saved preset and isPreset unchanged.
			    	try (InputStream in = getResources().getAssets().open("chlist/" + chNum + ".dat");
			    			OutputStream out = new FileOutputStream(outFile)) {
			    	// Copies in chunks of up to 1024 bytes until read reports the end of the
			    	// stream.
			    	byte[] buf = new byte[1024];
			        int len;     
			        while ((len = in.read(buf)) > 0) 
			        {     
			            out.write(buf, 0, len);     
			        }    
			    	}
			    	MTEngine.sharedObject().isPreset = true;
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("SubRegionName", SubRegionName);
					mEditor.putString("presetCityName", presetCityName);
					mEditor.putString("chNum", chNum);
					mEditor.putInt("PresetRegion", RegionNum);
					mEditor.putInt("PresetSubRegion", SubRegionNum);
					mEditor.putInt("PresetCity", cityNum);
					// commit writes synchronously, so PresetRegion, PresetSubRegion and PresetCity
					// are stored before the screens above rebuild their red rows from them.
					mEditor.commit();
				} catch (IOException e) {
						e.printStackTrace();
						// The screen stays, so the caller gets no code 10.
						return;
					}
				Intent it = new Intent();
				// Code 10 is the value that SubRegionListView and RegionListView pass upward and
				// then finish on, so the whole picker chain closes.
				setResult(10, it);
				finish();
			}
		});
	}
	
	/**
	 * Appends one row per city to the field list and returns that same list. It is called once in
	 * onCreate; a second call would add every row again.
	 */
	private List<Map<String, Object>> getData() {
		for(int i = 0; i < RootView.RegionList.get(RegionNum).getRegionArray().get(SubRegionNum).getSubRegionArray().size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>(); 
			String CityName = RootView.RegionList.get(RegionNum).getRegionArray().get(SubRegionNum).getSubRegionArray().get(i).getCityLabel();
			map.put("title", CityName);
			map.put("right", R.drawable.right_50);
			list.add(map);
		}
		return list;
	}

	
	public class CityAdapter extends SimpleAdapter {
		
		public CityAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// When isPresetCity is 0, no row is coloured. For example, if city 3 was saved in
			// sub-region A and sub-region B is opened, row 3 stays plain.
			if(isPresetCity == 0)
					view = super.getView(position, convertView, parent);
			else
				if(position == PresetCity){
					view = super.getView(position, convertView, parent);
					TextView textView = (TextView)view.findViewById(R.id.text);
					textView.setTextColor(Color.RED);
				}
				else{
					view = super.getView(position, convertView, parent);
				}
			return view;
		}
	}
}
