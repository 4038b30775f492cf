/*
 * Binds SettleInfo bill rows into a multi-select RecyclerView list and forwards clicks to a
 * ClickCallback. The base adapter drives the flow: createView inflates the row, initViewHolder
 * wraps it in MyViewHold, and bindData fills it. setHidden and setSelected toggle the check icon
 * for edit and selection state. itemPreClick gates row clicks by edit mode and charge_flag, and
 * itemClick passes allowed clicks on. The pay button reports through onItemChildClick, and with no
 * callback set neither kind of click does anything here.
 */
package com.dj.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.SettleInfo;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.widget.list.MultipleChooseRecyclerViewAdapter;

import java.util.List;

public class SettleAdapter extends MultipleChooseRecyclerViewAdapter<SettleInfo>
{
	
	/**
	 * Receiver for pay-button and row clicks. It stays null until setCallback, and every use
	 * checks it first.
	 */
	private ClickCallback callback;
	
	public void setCallback(ClickCallback callback)
	{
		this.callback = callback;
	}
	
	public SettleAdapter(Context context)
	{
		super(context);
		
	}
	
	public SettleAdapter(Context context, List<SettleInfo> data)
	{
		super(context, data);
	}
	
	@Override
	public View createView(ViewGroup parent, int viewType)
	{
		// Inflated with attachToRoot false because the RecyclerView attaches the row itself.
		return LayoutInflater.from(mContext).inflate(R.layout.item_settle, parent, false);
	}
	
	@Override
	public RecyclerView.ViewHolder initViewHolder(View view, int viewType)
	{
		return new MyViewHold(view);
	}
	
	@Override
	public void bindData(RecyclerView.ViewHolder holder, int position, List<SettleInfo> data)
	{
		// The cast holds because initViewHolder only ever creates MyViewHold.
		MyViewHold viewHold = (MyViewHold) holder;
		viewHold.position = position;
		// Reads the row from the base adapter's mData, not from the data argument.
		SettleInfo item = mData.get(position);
		
		viewHold.tvName.setText(item.fee_type);
		viewHold.tvTime.setText(item.order_time);
		viewHold.tvDoctor.setText(Html.fromHtml(mContext.getString(R.string.txt_item_dept_doctor_name, Util.getHosptialName(mContext), item.dept_name, item.doctor_name)));
		viewHold.tvOpenTime.setText(mContext.getString(R.string.txt_open_bill_time, item.order_time));
		// A charge_flag of "0" shows the item's own tip in the total line. Any other value,
		// including null, shows a fixed pay-before-23:59:59 notice, worded for chronic renewals
		// when is_chronic is "1".
		if ("0".equals(item.charge_flag))
		{
			viewHold.tvTotal.setText(item.getTipMsg());
		} else
		{
			if ("1".equals(item.is_chronic))
			{
				viewHold.tvTotal.setText("(慢病续方请于23:59:59前完成支付)");
			} else
			{
				viewHold.tvTotal.setText("(请于23:59:59前完成支付)");
			}
		}
		// Both amounts use the same money format string and differ only in the label passed in.
		viewHold.tvMiAmount.setText(Html.fromHtml(mContext.getString(R.string.txt_format_money, "医保报销", item.mi_amount)));
		viewHold.tvSelfAmount.setText(Html.fromHtml(mContext.getString(R.string.txt_format_money, "实付金额", item.self_amount)));
		viewHold.tvHint.setText(item.getTipMsg());
		// Each bind sets a new listener, replacing the one left from the row's previous item. It
		// captures this call's position, so the callback receives the position as of bind time.
		viewHold.btnPay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
					callback.onItemChildClick(viewHold, viewHold.btnPay.getId(), position);
			}
			
		});
	}
	
	@Override
	public View getClickView(RecyclerView.ViewHolder holder)
	{
		return ((MyViewHold) holder).itemView;
	}
	
	@Override
	public void setHidden(RecyclerView.ViewHolder holder, boolean isEdit)
	{
		MyViewHold viewHolder = (MyViewHold) holder;
		// The icon is hidden when isEdit is true and shown when it is false.
		if (isEdit)
		{
			viewHolder.ivCheck.setVisibility(View.GONE);
		} else
		{
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setSelected(RecyclerView.ViewHolder holder, boolean selected)
	{
		MyViewHold viewHolder = (MyViewHold) holder;
		if (selected)
		{
			viewHolder.ivCheck.setImageResource(R.drawable.icon_check_circle_checked);
		} else
		{
			viewHolder.ivCheck.setImageResource(R.drawable.icon_check_circle_normal);
		}
	}
	
	@Override
	public boolean itemPreClick(RecyclerView.ViewHolder holder, int position)
	{
		SettleInfo item = mData.get(position);
		// Returns false only in edit mode for items whose charge_flag is "0"; every other case
		// returns true.
		if (isEdit() && "0".equals(item.charge_flag))
		{
			return false;
		} else
		{
			return true;
		}
	}
	
	@Override
	public void itemClick(RecyclerView.ViewHolder holder, int position)
	{
		SettleInfo item = mData.get(position);
		if (callback != null)
			callback.onItemClick(holder, position);
	}
	
	/**
	 * Caches the row's views once, so binds avoid repeated findViewById lookups; position records
	 * the last bound index.
	 */
	class MyViewHold extends RecyclerView.ViewHolder
	{
		View itemView;
		int position;
		TextView tvName;
		TextView tvTime;
		TextView tvDoctor;
		TextView tvOpenTime;
		TextView tvTotal;
		TextView tvMiAmount;
		TextView tvSelfAmount;
		TextView tvHint;
		TextView btnPay;
		ImageView ivCheck;
		
		public MyViewHold(View itemView)
		{
			super(itemView);
			this.itemView = itemView;
			tvName = itemView.findViewById(R.id.tv_name);
			tvTime = itemView.findViewById(R.id.tv_time);
			tvDoctor = itemView.findViewById(R.id.tv_doctor);
			tvOpenTime = itemView.findViewById(R.id.tv_open_time);
			tvTotal = itemView.findViewById(R.id.tv_total);
			tvMiAmount = itemView.findViewById(R.id.tv_yb_fee);
			tvSelfAmount = itemView.findViewById(R.id.tv_self_fee);
			tvHint = itemView.findViewById(R.id.tv_hint);
			btnPay = itemView.findViewById(R.id.btn_pay);
			ivCheck = itemView.findViewById(R.id.iv_check);
		}
		
	}
	
	/**
	 * onItemChildClick carries the pay button's view id, so one handler can tell child clicks
	 * apart from row clicks.
	 */
	public interface ClickCallback
	{
		public void onItemChildClick(RecyclerView.ViewHolder holder, int childViewId, int position);
		
		public void onItemClick(RecyclerView.ViewHolder holder, int position);
	}
}
