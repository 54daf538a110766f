/*
 * RecyclerView adapter that renders one card per ClockContact. Each card shows a status label and
 * tag tinted by the arrival and sign codes, the linkman with mobile, address, shop name, arrival
 * time and an optional remark. Two optional nested photo grids show the clock-in and sign images.
 * The activity passed in resolves colours and is the context for each nested PhotoListAdapter. The
 * list is read on every bind and never modified here.
 */
package com.jalmetec.pinpinhuo.activity.Task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.PhotoListAdapter;
import com.jalmetec.pinpinhuo.entity.ClockContact;
import com.jalmetec.pinpinhuo.util.DateUtil;
import com.jalmetec.pinpinhuo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClockDetailAdapter extends RecyclerView.Adapter<ClockDetailAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor; changes to the caller's list appear only after the
     * adapter is notified.
     */
    private List<ClockContact> mData;

    /**
     * Used to resolve colour resources and as the context handed to the nested photo adapters.
     */
    private Activity mActivity;
    ClockDetailAdapter(Activity activity, List<ClockContact> contacts) {
        mActivity = activity;
        this.mData = contacts;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView tag;
        TextView name;
        TextView time;
        TextView state;
        TextView address;
        TextView boss;
        TextView remake;
        RecyclerView clockList;
        RecyclerView signList;
        TextView signText,clockText;
        public ViewHolder(View itemView) {
            super(itemView);
            tag=itemView.findViewById(R.id.state_tag);
            name=itemView.findViewById(R.id.customer_name);
            time=itemView.findViewById(R.id.time_text);
            state=itemView.findViewById(R.id.state_text);
            address=itemView.findViewById(R.id.address);
            boss=itemView.findViewById(R.id.boss_name);
            remake=itemView.findViewById(R.id.remark);
            clockList=itemView.findViewById(R.id.clockList);
            signList=itemView.findViewById(R.id.signList);
            signText=itemView.findViewById(R.id.signText);
            clockText=itemView.findViewById(R.id.clockText);
        }


    }


    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {


        View view = LayoutInflater.from( parent.getContext()).inflate(R.layout.item_task_detail, parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClockContact contact=mData.get(position);
        // Orange is the default and is kept for sign "0", "3" and any unknown code; only
        // not-arrived, "1" and "2" override it. Example: arrivestatus "1" with sign "3" shows 位置纠正
        // in orange.
        int colorN=R.color.ic_color_orange;
        // Arrival is checked first, so a not-arrived contact shows 未到达 whatever its sign code is.
        if ("0".equals(contact.getArrivestatus())){
            holder.state.setText("未到达");
            colorN=R.color.color_yellow;
        }else {
            if ("0".equals(contact.getSign())){
                holder.state.setText("待投放");
            }else if ("1".equals(contact.getSign())){
                holder.state.setText("正常");
                colorN=R.color.colorPrimary;
            }else if ("2".equals(contact.getSign())){
                holder.state.setText("投放异常");
                colorN=R.color.color_red;
            }else if ("3".equals(contact.getSign())){
                holder.state.setText("位置纠正");
            }else {
                holder.state.setText("待投放");
            }
        }

        // mutate() gives this view its own drawable state, so the tint below does not spread to
        // other rows that share the same background or tag resource.
        holder.state.getBackground().mutate();
        holder.tag.getDrawable().mutate();
        DrawableCompat.setTint(holder.state.getBackground(),ContextCompat.getColor(mActivity,colorN));
        DrawableCompat.setTint(holder.tag.getDrawable(),ContextCompat.getColor(mActivity,colorN));

        // Name and mobile are joined by two spaces; a null part prints as "null" through string
        // concatenation.
        String phone=contact.getLinkman()+"  "+contact.getMobile();
        holder.boss.setText(phone);
        holder.address.setText(contact.getAddress());
        holder.name.setText(contact.getShopName());
        holder.time.setText(DateUtil.getDateToString(contact.getArrivestatusDate()));
        // The remark row is hidden rather than just emptied when blank; the else branch matters
        // because holders are reused.
        if (StringUtil.isNotEmpty(contact.getSignremark())){
            String text="备注："+contact.getSignremark();
            holder.remake.setText(text);
            holder.remake.setVisibility(View.VISIBLE);
        }else {
            holder.remake.setVisibility(View.GONE);
        }

        // Each image path is prefixed with the contact's base URL, e.g. base "host/img/" and
        // imgUrl "a.jpg" give "host/img/a.jpg". A new PhotoListAdapter is built on every bind.
        if (contact.getImgClock()!=null && contact.getImgClock().size()>0){
            List<String> imgs=new ArrayList<>();
            for (ClockContact.ImageUrl url: contact.getImgClock()) {
                String img = contact.getUrl()+ url.imgUrl;
                imgs.add(img);
            }
            PhotoListAdapter adapter=new PhotoListAdapter(mActivity,imgs,String.class,false);
            holder.clockList.setAdapter(adapter);
            holder.clockList.setVisibility(View.VISIBLE);
            holder.clockText.setVisibility(View.VISIBLE);

        }else {
            holder.clockList.setVisibility(View.GONE);
            holder.clockText.setVisibility(View.GONE);
        }

        // Sign photos follow the same rules as clock photos, using their own list and heading.
        if (contact.getImgSign()!=null && contact.getImgSign().size()>0){
            List<String> imgs=new ArrayList<>();
            for (ClockContact.ImageUrl url: contact.getImgSign()) {
                String img = contact.getUrl()+ url.imgUrl;
                imgs.add(img);
            }
            PhotoListAdapter adapter=new PhotoListAdapter(mActivity,imgs,String.class,false);
            holder.signList.setAdapter(adapter);
            holder.signList.setVisibility(View.VISIBLE);
            holder.signText.setVisibility(View.VISIBLE);
        }else {
            holder.signList.setVisibility(View.GONE);
            holder.signText.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mData==null?0:mData.size();
    }
}
