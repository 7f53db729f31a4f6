/*
 * Shows reminder entries under one header row, with the header text chosen by phoneWay (phone or
 * mail). Tapping any row calls notifyWay, which sends handler message 3 or 4, but only while
 * messageEnabled is set. The dimmed flag turns all info text gray instead of white on the next
 * bind.
 */
package com.pelrelin.anfang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.anfang.R;

import java.util.ArrayList;

/**
 * 提醒方式的适配器
 */
public final class RemindWayAdapter extends BaseAdapter {
	/**
	 * Gate for notifyWay: while false, row taps send nothing.
	 */
	public boolean messageEnabled;
	private LayoutInflater inflater = null;
	/**
	 * Read on every bind: true draws the info text gray, false draws it white.
	 */
	private boolean dimmed = false;
	/**
	 * True for a phone list, false for mail; it picks the header text and the message code sent on
	 * a tap.
	 */
	boolean phoneWay = false;
    private Context context;
    private ArrayList items;
	private Handler handler;

    public RemindWayAdapter(Context context, ArrayList list, boolean phoneFlag, Handler handler) {
        this.context = context;
    	this.inflater = LayoutInflater.from(context);
    	this.items = list;
    	this.phoneWay = phoneFlag;
    	this.handler = handler;
    }
    /**
     * Only msgType reaches the handler; data is ignored, so the message goes out with empty obj
     * and args.
     */
    private void sendMessage(int msgType, Object data) {
        Message msg = this.handler.obtainMessage(msgType);
        this.handler.sendMessage(msg);
    }
    
    /**
     * Example: with messageEnabled set, a phone list (enabled true) sends 3 and a mail list sends
     * 4.
     */
    protected final void notifyWay(boolean enabled){
        if (messageEnabled){
            if (enabled)
            	sendMessage(3, null);
            else
              	sendMessage(4, null);
        }
      }
    
    public final void setDimmed(boolean v){
        dimmed = v;
      }
    
    
    public final void setMessageEnabled(boolean v){
        messageEnabled = v;
      }
    
	@Override
	public final int getCount() {
		// One header row plus one row per item, so an empty list still shows one row.
		return this.items.size()+1;
	}
	
	@Override
	public final Object getItem(int location){
		   return null;
	  }
	
	@Override
	public final long getItemId(int id){
          return 0L;
      }

  	@Override
  	public final View getView(int position, View paramView, ViewGroup paramViewGroup)
	{
		RemindWayViewHolder viewHolder;
		if (paramView == null ) {
            paramView = inflater.inflate(R.layout.camera_remind_way_list_item, null);
            viewHolder = new RemindWayViewHolder(this);
            viewHolder.infoText = (TextView)paramView.findViewById(R.id.item_info_txt);
            viewHolder.typeText = (TextView)paramView.findViewById(R.id.item_txt);
            viewHolder.itemLayout = (LinearLayout)paramView.findViewById(R.id.remind_way_item_lin);
            // The listener does not depend on position, so it is attached once at inflation and is
            // kept when the row is recycled.
            viewHolder.itemLayout.setOnClickListener(new RemindWayClickListener(this));
            paramView.setTag(viewHolder);
        } else{
            viewHolder = (RemindWayViewHolder)paramView.getTag();
          }
		
          if (this.items.size() > 0){
            // Example with two items: row 0 is the header with the top background, row 1 shows
            // items[0] with the middle background, and row 2 (equal to size) shows items[1] with
            // the bottom background.
            if (position == 0)
            {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_top_bg);
                if (this.phoneWay)
                {
                	viewHolder.infoText.setText(R.string.remind_no_phone_info);
                } else
                	viewHolder.infoText.setText(R.string.remind_no_mail_info);

            }else if (position == this.items.size()){
                viewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_bottom_bg);
            	// Each item is cast to CharSequence, so the list must hold strings or other
            	// CharSequences.
            	viewHolder.infoText.setText((CharSequence) items.get(position-1));

            }else{
                viewHolder.itemLayout.setBackgroundResource(R.drawable.select_set_middle_bg);
            	viewHolder.infoText.setText((CharSequence) items.get(position-1));
            }
            viewHolder.typeText.setVisibility(View.GONE);
          }else{

            // With no items, the single row shows the "no info" text and keeps typeText visible.
            if (phoneWay) 
            {
            	viewHolder.infoText.setText(R.string.remind_no_phone_info);
            } else{
            	viewHolder.infoText.setText(R.string.remind_no_mail_info);
          	}
            viewHolder.typeText.setVisibility(View.VISIBLE);
        }	

		  if (dimmed) {
		            viewHolder.infoText.setTextColor(this.context.getResources().getColor(R.color.text_gray));
		          } else {
		            viewHolder.infoText.setTextColor(this.context.getResources().getColor(R.color.text_white));
		          }
		
	    	return paramView;      
    }
}
