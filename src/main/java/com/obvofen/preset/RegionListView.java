/*
 * Entry screen of the preset picker: lists the regions in RootView.RegionList and holds a check
 * box that turns preset mode on or off in MTEngine. Tapping a region opens SubRegionListView for a
 * result, and that screen in turn opens CityListView. A result code 10 from below is passed upward
 * and finishes each screen, so saving a city returns straight to whoever opened this screen. The
 * saved PresetRegion index drives both the red highlight here and the isPresetRegion flag handed
 * down.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brilelin.MeoTune4X.R;
import com.brilelin.MeoTune4X.RootView;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.MTEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionListView extends Activity {
	private ListView preset;
	private TextView preset_switch;
	private CheckBox cbBtn;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private RegionAdapter adapter; 
	private SharedPreferences mPerferences;
	/**
	 * Saved region index from preferences, -1 when none; it is read once in onCreate.
	 */
	private int PresetRegion;
	
	protected void onResume() {
		super.onResume();
		ActivityArrayList.NowAcitvity = this;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regionlistview);
		
		
		ActivityArrayList.EXIT.add(this);
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		PresetRegion = mPerferences.getInt("PresetRegion", -1);
		
		preset = (ListView)findViewById(R.id.preset_listview);
		
		preset_switch = (TextView)findViewById(R.id.preset_switch);
		
		cbBtn = (CheckBox)findViewById(R.id.check);
		// The list shows only when the switch is on and a preset has been saved; a switch left on
		// with no saved city still hides the list.
		if((MTEngine.sharedObject().isPresetSwitch == true) && (MTEngine.sharedObject().isPreset == true))
		{
			preset.setVisibility(View.VISIBLE);
			preset_switch.setText(R.string.preset_on);
		}
		else
		{
			// INVISIBLE, so the list keeps its space in the layout.
			preset.setVisibility(View.INVISIBLE);
			preset_switch.setText(R.string.preset_off);
		}
		
		preset.setCacheColorHint(Color.TRANSPARENT);
		adapter = new RegionAdapter(this, getData(), R.layout.channel,
				new String[] { "title", "info" }, new int[] { R.id.text,R.id.rightarrow });
		preset.setAdapter(adapter);
		
		preset.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int regionNum = (int) id;
				Bundle bundle=new Bundle();
				bundle.putInt("RegionNum", regionNum);
				// Tells the next screen whether it may highlight a sub-region. For example, with
				// saved region 2, a tap on row 2 sends 1 and a tap on any other row sends 0.
				if(PresetRegion == regionNum)
					bundle.putInt("isPresetRegion", 1);
				else
					bundle.putInt("isPresetRegion", 0);
				Intent mIntent = new Intent(RegionListView.this,SubRegionListView.class);
				mIntent.putExtras(bundle);
				// Request code 1 is the code that onActivityResult matches.
				startActivityForResult(mIntent, 1);
			}
		});
		
		// The state is set before the listener is attached, so this initial value neither fires
		// the listener nor sets result 20.
		cbBtn.setChecked((MTEngine.sharedObject().isPreset == true) && (MTEngine.sharedObject().isPresetSwitch == true));
		cbBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				if (cbBtn.isChecked()) {
					preset.setVisibility(View.VISIBLE);
					preset_switch.setText(R.string.preset_on);
	    			MTEngine.sharedObject().isPresetSwitch = true;
	    			// Result 20 reports a switch change to the caller. A later setResult(10) after
	    			// a city is saved replaces it, because only the last result set is delivered.
	    			setResult(20);
				} else {
					preset.setVisibility(View.INVISIBLE);
					preset_switch.setText(R.string.preset_off);
	    			MTEngine.sharedObject().isPresetSwitch = false;
	    			setResult(20);
				}
			}
		});
	}
	

	private List<Map<String, Object>> getData() {
		for(int i = 0; i < RootView.RegionList.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>(); 
			String RegionName = RootView.RegionList.get(i).getRegionLabelName();
			map.put("title", RegionName);
			map.put("info", R.drawable.right);
			list.add(map);
		}
		return list;
	}
	
	public class RegionAdapter extends SimpleAdapter {
		
		public RegionAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A PresetRegion of -1 matches no position, so nothing is red until a city has been
			// saved.
			if(position == PresetRegion){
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
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 10 on request 1 closes this screen; a back press from below leaves the region
		// list open.
		if (requestCode == 1 && resultCode == 10) {
			// Passes the child's Intent through unchanged with the same code.
			setResult(10,data);
			finish(); 
		}
	}

}
