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

	public ChannelListAdapter(ArrayList<ChannelInfo> paramArrayList,
			Context paramContext) {

		mChInfos = paramArrayList;
		mInflater = LayoutInflater.from(paramContext);
		ct = paramContext;
	}

	public int getCount() {

		return this.mChInfos.size();

	}

	public Object getItem(int position) {

		return mChInfos.get(position);

	}

	/**
	 * Ids are positions, so they change whenever the list is reordered.
	 */
	public long getItemId(int position) {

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

	/**
	 * A new row view is inflated on every call, so the red title color set below never carries
	 * over to another position.
	 */
	public View getView(final int position, View paramView,
			ViewGroup paramViewGroup) {

		paramView = mInflater.inflate(R.layout.channel, null);
		ChannelListViewHolder ChannelListViewHolder = new ChannelListViewHolder();
		
		ChannelListViewHolder.img = (ImageView) paramView.findViewById(R.id.vedio_img);
		ChannelListViewHolder.info = (ImageView) paramView.findViewById(R.id.rightarrow);
		ChannelListViewHolder.title = (TextView) paramView.findViewById(R.id.text);

		String labelname = mChInfos.get(position).getChannelname();
		
		// 设置视频标题
		ChannelListViewHolder.title.setText(labelname);
		// The EPG screen receives this position together with the whole list, so the number only
		// makes sense as an index into mChInfos as passed here.
		final int svcNum = position;
		
		//点击事件
		/** 单个条目栏详情按钮事件处理 **/
		ChannelListViewHolder.info.setId(position);
		ChannelListViewHolder.info.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				//Activity传递参数
				Bundle bundle = new Bundle();
				bundle.putInt("serviceNum",svcNum);
				bundle.putParcelableArrayList("serviceList", mChInfos);
				
				//打开EPG界面
				Intent mintent = new Intent (ct,Epg.class);
				mintent.putExtras(bundle);
				//加入新的栈操作
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// ct may be a non-Activity context, which needs the new-task flag to start an
				// activity.
				ct.startActivity(mintent);
			}
		});

		// State 1 turns the title red; any other state keeps the layout's default color.
		if (mChInfos.get(position).getState() == 1) {
			ChannelListViewHolder.title.setTextColor(Color.RED);
		}
		Resources localResources = paramView.getResources();
		ChannelListViewHolder.img.setBackgroundDrawable(localResources
				.getDrawable(R.drawable.video));
		ChannelListViewHolder.info.setBackgroundDrawable(localResources
				.getDrawable(R.drawable.right_selector));
		return paramView;

	}

}
