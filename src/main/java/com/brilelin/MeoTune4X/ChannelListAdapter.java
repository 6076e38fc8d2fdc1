/*
 * Backs a list view with one row per ChannelInfo in the list held by the adapter. Each row shows
 * the channel name, turns red when the channel's state is 1, and its arrow opens the Epg screen
 * with the row's index and the whole list. getCount and getView read the held list directly, so
 * any position must stay within its current size.
 */
package com.brilelin.MeoTune4X;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.epg.Epg;

import java.util.ArrayList;

/**
 * 显示频道列表
 */
public class ChannelListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ChannelInfo> mChInfos;
	private Context ct;

	public ChannelListAdapter(ArrayList<ChannelInfo> chInfos,
			Context context) {

		mChInfos = chInfos;
		mInflater = LayoutInflater.from(context);
		ct = context;
	}

	public int getCount() {

		return this.mChInfos.size();

	}

	public Object getItem(int position) {

		return mChInfos.get(position);

	}

	public long getItemId(int position) {

		// The id is just the position, so ids shift when items are inserted or removed.
		return position;

	}

	/**
	 * 信息块
	 * 
	 * 
	 */
	public class ChannelListViewHolder {
		ImageView img;
		TextView title;
		ImageView info;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so the red title
		// color set below never carries over to another row.
		convertView = mInflater.inflate(R.layout.channel, null);
		ChannelListViewHolder holder = new ChannelListViewHolder();
		
		holder.img = (ImageView) convertView.findViewById(R.id.vedio_img);
		holder.info = (ImageView) convertView.findViewById(R.id.rightarrow);
		holder.title = (TextView) convertView.findViewById(R.id.text);

		String labelname = mChInfos.get(position).getChannelname();
		
		// 设置视频标题
		holder.title.setText(labelname);
		final int svcNum = position;
		
		//点击事件
		/** 单个条目栏详情按钮事件处理 **/
		holder.info.setId(position);
		// Epg receives both the chosen channel's index as serviceNum and the full list as
		// serviceList.
		holder.info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				//Activity传递参数
				Bundle bundle = new Bundle();
				bundle.putInt("serviceNum",svcNum);
				// This call requires ChannelInfo to implement Parcelable.
				bundle.putParcelableArrayList("serviceList", mChInfos);
				
				//打开EPG界面
				Intent mintent = new Intent (ct,Epg.class);
				mintent.putExtras(bundle);
				//加入新的栈操作
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The context may not be an Activity, and starting an activity from a non-Activity
				// context needs the new-task flag added above.
				ct.startActivity(mintent);
			}
		});

		if (mChInfos.get(position).getState() == 1) {
			holder.title.setTextColor(Color.RED);
		}
		Resources resources = convertView.getResources();
		holder.img.setBackgroundDrawable(resources
				.getDrawable(R.drawable.video));
		holder.info.setBackgroundDrawable(resources
				.getDrawable(R.drawable.right_selector));
		return convertView;

	}

}
