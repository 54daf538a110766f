/*
 * RecyclerView adapter for a choice list of contacts. Each row shows the contact man, a phone line
 * that starts a call when tapped, the shop name as title and the address. Tapping a row passes
 * that Contact to the optional OnItemClickListener. setContact replaces the list, addContactList
 * appends with an insert notification and clear empties it.
 */
package com.jalmetec.pinpinhuo.activity.Task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetec.pinpinhuo.Base.BaseActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OptionsContactListAdapter extends RecyclerView.Adapter<OptionsContactListAdapter.ViewHolder> {

    private List<Contact> mContactList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_options,parent,false);
       return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so both click listeners created in this bind capture this row's contact.
        final Contact contact=mContactList.get(position);

        // The row reads getContact_man and getContact_mobile, and the name view is removed from
        // the layout when the name is empty.
        if (StringUtil.isNotEmpty(contact.getContact_man())){
            holder.name.setText(contact.getContact_man());
            holder.name.setVisibility(View.VISIBLE);
        }else {
            holder.name.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(contact.getContact_mobile())){
            String text="电话："+contact.getContact_mobile();
            holder.phoneNum.setText(text);
            holder.phoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the mobile number to call() on the object returned by
                    // BaseActivity.Companion.getInstance().
                    BaseActivity.Companion.getInstance().call(contact.getContact_mobile());
                }
            });
        }else {
            // Setting empty text and no listener stops a recycled row from keeping the previous
            // contact's number.
            holder.phoneNum.setText("");
            holder.phoneNum.setOnClickListener(null);
        }

        // Title and address are set to empty text when blank so reused rows show no stale values.
        if (StringUtil.isNotEmpty(contact.getShopname())){
            holder.title.setText(contact.getShopname());
        }else {
            holder.title.setText("");
        }

        if (StringUtil.isNotEmpty(contact.getAddress())){
            holder.address.setText(contact.getAddress());
        }else {
            holder.address.setText("");
        }


        // Rebound on every bind; the listener field is checked at click time, so taps before
        // setOnItemClickListener do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        TextView phoneNum;
        TextView name;
        TextView address;
        TextView title;


        public ViewHolder(View itemView) {
            super(itemView);
            phoneNum=itemView.findViewById(R.id.phoneNum);
            name=itemView.findViewById(R.id.name);
            address=itemView.findViewById(R.id.address);
            title=itemView.findViewById(R.id.title);
        }

    }

    public void setContact(List<Contact> contacts){
        this.mContactList=contacts;
        notifyDataSetChanged();
    }

    public void addContactList(List<Contact> contacts){
        // sIndex is one less than the old count, so sIndex + 1 is the first new index. With 4 rows
        // and 2 added, an insert of 2 at index 4 is sent; from empty, -1 + 1 gives 0.
        int sIndex=getItemCount()-1;
        if (mContactList==null){
            mContactList=new ArrayList<>();
        }
        mContactList.addAll(contacts);
        notifyItemRangeInserted(sIndex + 1, contacts.size());
    }

    /**
     * Clears the caller's list in place, since the stored reference is that same list, then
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
     * When null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
}
