/*
 * Binds MessageInfo entries to item_message_view rows, showing title, time and content. Rows whose
 * message type is car, bid, order or sale_list also show a detail link, and a click on it hands
 * the message to the ImessageBack callback. Other rows hide that link. Each row's views are looked
 * up once and kept in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.MessageInfo;

import java.util.List;

public class MessageAdapter extends UCDAdapter<MessageInfo> {
    /**
     * Receives detail-link clicks; only the constructor that takes a callback sets it.
     */
    private ImessageBack listener;

    public interface ImessageBack{
        void clickBack(MessageInfo msg);
    }
    public MessageAdapter(Context context) {
        super(context);
    }
    public MessageAdapter(Context context, List<MessageInfo> data, ImessageBack clickBack) {
        super(context, data);
        this.listener=clickBack;
    }

    public class ViewHolder{
        TextView titleTv;
        TextView timeTv;
        TextView contentTv;
        TextView toDetailTv;
        RelativeLayout toDetailRly;
        /**
         * The layout's original link text, captured at inflate time. A recycled row that showed
         * the sale_list label can then be restored for the other linked types.
         */
        CharSequence toDetailDefaultText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_view, null);
            viewHolder.titleTv = (TextView)convertView.findViewById(R.id.item_message_title_tv);
            viewHolder.timeTv = (TextView)convertView.findViewById(R.id.item_message_time_tv);
            viewHolder.contentTv = (TextView)convertView.findViewById(R.id.item_message_text_tv);
            viewHolder.toDetailTv= (TextView)convertView.findViewById(R.id.item_message_to_detail_tv);
            viewHolder.toDetailDefaultText = viewHolder.toDetailTv.getText();
            viewHolder.toDetailRly = (RelativeLayout)convertView.findViewById(R.id.item_message_to_detail_rlv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageInfo msg = mData.get(position);
        viewHolder.titleTv.setText(msg.getTitle());
        viewHolder.timeTv.setText(msg.getCreated_at());
        viewHolder.contentTv.setText(msg.getContent());
        // getMessage_type() must be non-null here. Only these four types get a link. For example,
        // sale_list shows the link with its own label, while car shows the layout's default label.
        if (msg.getMessage_type().equals("car")||msg.getMessage_type().equals("bid")||msg.getMessage_type().equals("order")||msg.getMessage_type().equals("sale_list")){
            viewHolder.toDetailRly.setVisibility(View.VISIBLE);
            if (msg.getMessage_type().equals("sale_list")){
                viewHolder.toDetailTv.setText("去看看");
            } else {
                viewHolder.toDetailTv.setText(viewHolder.toDetailDefaultText);
            }
            // The listener is attached again on every bind, so a recycled row reports the message
            // now at its position rather than the one it first showed.
            viewHolder.toDetailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.clickBack(msg);
                }
            });
        }else{
            viewHolder.toDetailRly.setVisibility(View.GONE);
        }
        return convertView;
    }
}
