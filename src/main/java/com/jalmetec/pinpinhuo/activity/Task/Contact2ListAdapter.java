/*
 * RecyclerView adapter for route nodes taken from a Contact list. Each row shows a status label
 * derived from the arrival and sign codes and a fixed title chosen by node type. It also shows the
 * address, the linkman with mobile and an optional note. The time field is always kept invisible.
 * The list is stored by reference and only read.
 */
package com.jalmetec.pinpinhuo.activity.Task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.entity.Contact;

import java.util.List;

//联系人
public class Contact2ListAdapter extends  RecyclerView.Adapter<Contact2ListAdapter.ViewHolder> {


    private List<Contact> contacts;

    public Contact2ListAdapter(List<Contact> nodes) {
        this.contacts = nodes;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView stateText;
        ImageView imgTag;
        TextView name;
        TextView timeText;
        TextView address;
        TextView bossName;
        TextView remake;
        public ViewHolder(View itemView) {
            super(itemView);
            stateText=itemView.findViewById(R.id.state_text);
            imgTag=itemView.findViewById(R.id.state_tag);
            name=itemView.findViewById(R.id.customer_name);
            timeText=itemView.findViewById(R.id.time_text);
            address=itemView.findViewById(R.id.address);
            address=itemView.findViewById(R.id.address);
            bossName=itemView.findViewById(R.id.boss_name);
            remake=itemView.findViewById(R.id.remark);
        }
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_node,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Contact contact=contacts.get(position);
        // Both drawables are mutated before tinting so each row's colours stay separate from other
        // rows sharing the same resources.
        holder.stateText.getBackground().mutate();
        holder.imgTag.getDrawable().mutate();
        // Precedence is not arrived, then sign "0", then completed. In the completed case only the
        // label turns to the primary colour; the tag stays orange as in the other two states.
        if ("0".equals(contact.getArriveStatus())) {
            holder.stateText.setText("未到达");
            DrawableCompat.setTint(holder.stateText.getBackground(), ContextCompat.getColor(holder.itemView.getContext(),R.color.ic_color_orange));
            DrawableCompat.setTint(holder.imgTag.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(),R.color.ic_color_orange));
        } else if ("0".equals(contact.getSign())) {
            holder.stateText.setText("待记录");
            DrawableCompat.setTint(holder.stateText.getBackground(), ContextCompat.getColor(holder.itemView.getContext(),R.color.ic_color_orange));
            DrawableCompat.setTint(holder.imgTag.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(),R.color.ic_color_orange));
        } else {
            holder.stateText.setText("完成");
            DrawableCompat.setTint(holder.stateText.getBackground(), ContextCompat.getColor(holder.itemView.getContext(),R.color.colorPrimary));
            DrawableCompat.setTint(holder.imgTag.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(),R.color.ic_color_orange));
        }

        // Type "1" or "4" is labelled 仓库; every other value, null included, is labelled 配送点.
        if ("1".equals(contact.getType())||"4".equals(contact.getType())){
            holder.name.setText("仓库");
        }else {
            holder.name.setText("配送点");
        }

        // INVISIBLE keeps the time field's space in the layout while showing nothing.
        holder.timeText.setVisibility(View.INVISIBLE);
        holder.address.setText(contact.getAddress());
        // Name and mobile are separated by a full-width space (U+3000).
        holder.bossName.setText(contact.getLinkman() + "　" + contact.getMobile());
        // A note is shown only when it is non-null, non-empty and not the literal text "null" or
        // "NULL"; otherwise the remark row is hidden.
        if (contact.getNote()!=null && !"".equals(contact.getNote())&& !"null".equals(contact.getNote())&& !"NULL".equals(contact.getNote())){
            String note="备注："+contact.getNote();
            holder.remake.setText(note);
            holder.remake.setVisibility(View.VISIBLE);
        }else {
            holder.remake.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return contacts!=null?contacts.size():0;
    }
}
