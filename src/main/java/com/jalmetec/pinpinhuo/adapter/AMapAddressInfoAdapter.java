/*
 * Shows AMap POI search results in a RecyclerView, one row per PoiItem with its title and a detail
 * line. Rows are appended by putList and removed by clear. If setUserLatLng was called before a
 * row is bound, that row's detail line starts with the straight-line distance in kilometres.
 * Tapping a row passes its PoiItem to the listener from setOnItemClickListener, if one is set, and
 * cityName is only stored and returned.
 */
package com.jalmetec.pinpinhuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.jalmetec.pinpinhuo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AMapAddressInfoAdapter extends RecyclerView.Adapter<AMapAddressInfoAdapter.ViewHolder> {


    /**
     * Rows build up across putList calls until clear empties the list.
     */
    private List<PoiItem> mMapList = new ArrayList<>();

    private Context mContext;
    /**
     * Stays null until setUserLatLng is called, and while it is null no distance is shown.
     */
    private LatLng userLatLng;
    private String cityName;

    public void setUserLatLng(double latitude, double longitude) {
        this.userLatLng = new LatLng(latitude, longitude);
    }

    public AMapAddressInfoAdapter(Context context) {
        mContext = context;

    }


    @NonNull
    @Override
    public AMapAddressInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adderss_info, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final AMapAddressInfoAdapter.ViewHolder holder, int position) {
        //根据position得到对应位置的数据实体
        final PoiItem poiItem = mMapList.get(position);
        // Stays empty when no user position is known, so the detail line then starts with the
        // city.
        String distanceStr = "";
        if (null != userLatLng) {
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            // The distance is in metres, so for example 1500 m becomes 1.5 km and is formatted as
            // "1.50km | ".
            float distance = AMapUtils.calculateLineDistance(userLatLng, latLng);
            distanceStr = new DecimalFormat("0.00").format(distance / 1000f) + "km | ";
        }
        holder.name.setText(poiItem.getTitle());
        // Joins the distance prefix, city, district, business area and title with no separators
        // between them.
        holder.detail.setText(distanceStr + poiItem.getCityName() + poiItem.getAdName() + poiItem.getBusinessArea() + poiItem.getTitle());
        //监听事件-点击回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so a listener set after binding
                // still receives clicks on rows already shown.
                if (onItemClickListener != null) {
                    onItemClickListener.click(poiItem);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mMapList == null ? 0 : mMapList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            detail = itemView.findViewById(R.id.detail);
        }
    }


    /**
     * Appends to the rows instead of replacing them, and notifies only the inserted range from the
     * old size. For example, 10 rows plus 5 new ones notifies positions 10 to 14. A null list is
     * ignored.
     */
    public void putList(List<PoiItem> mMapList) {
        if (null == mMapList) return;
        int oldSize = getItemCount();
        this.mMapList.addAll(mMapList);
        notifyItemRangeInserted(oldSize, mMapList.size());
    }


    /**
     * Every row is removed, so the whole data set is notified as changed rather than a range.
     */
    public void clear() {
        this.mMapList.clear();
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void click(PoiItem poiItem);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
