/*
 * RecyclerView adapter listing Contact stops numbered from 1. Each row shows the shop name, a
 * phone line that starts a call when tapped, the address and an arrival/sign status label. Callers
 * fill it with setContact, append pages with addContactList or empty it with clear, and each of
 * these notifies the view. A row tap is forwarded to the optional OnItemClickListener, and
 * setHidenStatus hides the status labels on binds that follow.
 */
package com.jalmetec.pinpinhuo.activity.Task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetec.pinpinhuo.Base.BaseActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {


    private List<Contact> mContactList;
    /**
     * Read only in onBindViewHolder. Changing it through setHidenStatus sends no notification, so
     * rows already on screen keep their old visibility until they are rebound.
     */
    private boolean isHidenStatus=false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_info,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listeners created below capture this row's contact.
        final Contact contact=mContactList.get(position);

        // Setting VISIBLE or GONE in both branches keeps a reused row from carrying over the
        // previous name's visibility.
        if (StringUtil.isNotEmpty(contact.getShopName())){
            holder.name.setText(contact.getShopName());
            holder.name.setVisibility(View.VISIBLE);
        }else {
            holder.name.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(contact.getMobile())){
            String text= "电话：" + contact.getMobile();
            holder.phoneNum.setText(text);
            holder.phoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials through call() on the object returned by
                    // BaseActivity.Companion.getInstance().
                    BaseActivity.Companion.getInstance().call(contact.getMobile());
                }
            });
        }else {
            // A recycled row must not keep the previous contact's number, address or call.
            holder.phoneNum.setText("");
            holder.phoneNum.setOnClickListener(null);
        }

        if (StringUtil.isNotEmpty(contact.getAddress())){
            holder.address.setText(contact.getAddress());
        }else {
            holder.address.setText("");
        }

        //是否到达的标识
        holder.clockStatus.getBackground().mutate();
        // Arrival is tested first. arriveStatus "0" gives a yellow 未到达, then sign "0" gives an
        // orange 待记录, and anything else gives 已完成 in the primary colour.
        if ("0".equals(contact.getArriveStatus())) {
            holder.clockStatus.setText("未到达");
            DrawableCompat.setTint(holder.clockStatus.getBackground(),
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.color_yellow));
        } else if ("0".equals(contact.getSign())) {
            holder.clockStatus.setText("待记录");
            DrawableCompat.setTint(holder.clockStatus.getBackground(),
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.ic_color_orange));
        } else {
            holder.clockStatus.setText("已完成");
            DrawableCompat.setTint(holder.clockStatus.getBackground(),
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary));
        }

        // The number is the 1-based position, so position 0 shows "1"; rows appended later
        // continue the count.
        String tagText=String.valueOf(position+1);
        holder.tagText.setText(tagText);

        if (isHidenStatus){
            holder.clockStatus.setVisibility(View.GONE);
        }else {
            holder.clockStatus.setVisibility(View.VISIBLE);
        }

        // Set on every bind so the listener refers to the contact now bound. The listener field is
        // read at click time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null){
                    onItemClickListener.clickContact(contact);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mContactList==null?0:mContactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{


        TextView clockStatus;
        TextView phoneNum;
        TextView name;
        TextView address;
        TextView tagText;


        public ViewHolder(View itemView) {
            super(itemView);
            clockStatus=itemView.findViewById(R.id.clockStatus);
            phoneNum=itemView.findViewById(R.id.phoneNum);
            name=itemView.findViewById(R.id.name);
            address=itemView.findViewById(R.id.address);
            tagText=itemView.findViewById(R.id.tagText);
        }

    }

    /**
     * Stores the caller's list itself and redraws all rows.
     */
    public void setContact(List<Contact> contacts){
        this.mContactList=contacts;
        notifyDataSetChanged();
    }


    public void setHidenStatus(boolean hidenStatus) {
        isHidenStatus = hidenStatus;
    }

    /**
     * sIndex is the count before adding; e.g. 5 rows plus 3 new contacts notify an insert of 3 at
     * index 5. A null list is first replaced by an empty one, and a null argument makes addAll
     * throw NullPointerException.
     */
    public void addContactList(List<Contact> contacts){
        int sIndex=getItemCount();
        if (mContactList==null){
            mContactList=new ArrayList<>();
        }
        mContactList.addAll(contacts);
        notifyItemRangeInserted(sIndex,getItemCount()-sIndex);
    }

    /**
     * Empties the stored list in place, which is the same object passed to setContact, then
     * redraws.
     */
    public void clear() {
        if (mContactList!=null){
            mContactList.clear();
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{

        void clickContact(Contact contact);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * When null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
}
