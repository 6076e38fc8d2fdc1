/*
 * Middle screen of the preset picker: lists the sub-regions of the region given by the RegionNum
 * extra and opens CityListView for the tapped one. It hands down isPresetCity = 1 only when both
 * this region and the tapped sub-region match the saved preset. This keeps a highlight from
 * spilling over to the same index in another region. Result code 10 from the city screen is
 * forwarded upward, and this screen finishes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubRegionListView extends Activity {
	
	private ListView preset;
	private TextView subrl_list;
	private SubRegionAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public int RegionNum;
	private int PresetSubRegion = -1;
	private int isPresetRegion;
	private SharedPreferences mPerferences;
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityArrayList.NowAcitvity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subregionlistview);
		
		ActivityArrayList.EXIT.add(this);
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Saved sub-region index, -1 when none; the tap handler uses this copy, while the adapter
		// rereads the preference on each bind.
		PresetSubRegion = mPerferences.getInt("PresetSubRegion", -1);
		Bundle bundle = this.getIntent().getExtras();
		RegionNum = bundle.getInt("RegionNum");
		// 1 only when RegionListView found this region to be the saved one; a missing key reads as
		// 0.
		isPresetRegion  = bundle.getInt("isPresetRegion");
		preset = (ListView)findViewById(R.id.preset_listview);
		// getData indexes by RegionNum, so it has to run after RegionNum is read from the extras
		// above.
		adapter = new  SubRegionAdapter(this, getData(),
				R.layout.channel, new String[] { "title", "info" },
				new int[] {R.id.text,R.id.rightarrow});
		
		String RegionName = RootView.RegionList.get(RegionNum).getRegionLabelName();
		
		subrl_list = (TextView)findViewById(R.id.subrl_list);
		subrl_list.setText(RegionName);
		
		preset.setAdapter(adapter);
		preset.setCacheColorHint(Color.TRANSPARENT);
		preset.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// For SimpleAdapter the id equals the position, so this value indexes
				// getRegionArray() directly.
				int SubRegionNum = (int) id;
				Bundle bundle=new Bundle();
				bundle.putInt("SubRegionNum", SubRegionNum);
				bundle.putInt("RegionNum", RegionNum);
				// Both conditions must hold. For example, with saved region 2 and sub-region 0,
				// row 0 sends 1 when this screen shows region 2, but sends 0 when it shows region
				// 5.
				if((isPresetRegion == 1) && (SubRegionNum == PresetSubRegion))
					bundle.putInt("isPresetCity", 1);
				else
					bundle.putInt("isPresetCity", 0);
				Intent mIntent = new Intent(SubRegionListView.this,CityListView.class);
				mIntent.putExtras(bundle);
				startActivityForResult(mIntent, 1);
			}
		});
	}
	
	/**
	 * Appends one row per sub-region of RegionNum to the field list and returns that list; it is
	 * called once in onCreate.
	 */
	private List<Map<String, Object>> getData() {
		for(int i = 0; i < RootView.RegionList.get(RegionNum).getRegionArray().size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>(); 
			String SubRegionName = RootView.RegionList.get(RegionNum).getRegionArray().get(i).SubRegionLabelName();
			map.put("title", SubRegionName);
			map.put("info", R.drawable.right);
			list.add(map);
		}
		return list;
	}
	
	public class SubRegionAdapter extends SimpleAdapter {
		
		public SubRegionAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(isPresetRegion == 0)
					view = super.getView(position, convertView, parent);
			else
				if(position == mPerferences.getInt("PresetSubRegion", -1)){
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
		// Only code 10 on request 1 forwards the result and closes this screen; any other result
		// keeps the sub-region list open.
		if (requestCode == 1 && resultCode == 10) {
			setResult(10,data);
			finish(); 
		}
	}
}
