/*
 * A bottom-anchored filter sheet built from Item rows. Each row has a title and, depending on
 * itemType, either a three-column grid of option labels ("1") or a time layout ("2" and "3").
 * mListController drives the outer list. Each option grid gets its own RecyclerViewHelp, cached in
 * mItemListView by row position, and the row's selection state lives in mSelectRecords at the same
 * position. Taps on an option go through setOptionType, which enforces single selection across
 * rows unless multi-select is on, reports each new pick to the OnSelectedListener and refreshes
 * the tapped cell.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetec.pinpinhuo.Base.BasePopupDialog;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp;
import com.jalmetec.pinpinhuo.view.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速创建一个筛选框
 */
public class ScreeningDialog extends BasePopupDialog {
    View mView;
    /**
     * Keys are row positions as strings, for example "2"; both the row binder and setOptionType
     * look up grids this way.
     */
    private Map<String, RecyclerViewHelp> mItemListView = new LinkedHashMap<>();

    private boolean isMultiSelect = false;

    private List<String> mItemTitleList = new ArrayList<>();
    /**
     * Per-row multi-select flags, which addItem keeps at the same positions as the rows; null
     * counts as off.
     */
    private List<Boolean> mMultiSelectList = new ArrayList<>();
    /**
     * One map per type-"1" row, from option label to selected. It is read by row position and
     * padded up to that position the first time each such row is bound.
     */
    private List<Map<String, Boolean>> mSelectRecords = new ArrayList<>();

    private OnSelectedListener mOnSelectedListener;

    private RecyclerViewHelp mListController;

    public ScreeningDialog(Context context) {
        super(context);
        // Anchors the sheet to the bottom of the window.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        mView = View.inflate(context, R.layout.dialog_screening_list, null);
        setContentView(mView);
        // Tapping topBGLayout dismisses the sheet.
        mView.findViewById(R.id.topBGLayout).setOnClickListener(v -> dismiss());

        mListController = new RecyclerViewHelp<Item, ViewHolder.Screening>(null, null) {

            @Override
            public ViewHolder.Screening getViewHolder(View view) {
                return new ViewHolder.Screening(view);
            }

            @Override
            public void onBindViewHolder(Item item, ViewHolder.Screening holder, int itemPosition) {
                // Only the first row shows the top margin and close button. Other rows hide them,
                // which also resets views that are reused.
                if (itemPosition == 0) {
                    holder.getTopMarginLayout().setVisibility(View.VISIBLE);
                    holder.getBtnClose().setVisibility(View.VISIBLE);
                    holder.getBtnClose().setOnClickListener(v -> {
                        ScreeningDialog.this.dismiss();
                    });
                } else {
                    holder.getTopMarginLayout().setVisibility(View.GONE);
                    holder.getBtnClose().setVisibility(View.GONE);
                }
                holder.getTitle().setText(item.title);
                if ("1".equals(item.itemType)) {
                    //选项列表类型
                    holder.getOptionsList().setVisibility(View.VISIBLE);
                    holder.getTimeLayout().setVisibility(View.GONE);
                    // Each option grid is built per row position and cached under that position as a
                    // string key. Later binds reuse it while the row view still shows its adapter.
                    if (!mItemListView.containsKey(itemPosition + "") || holder.getOptionsList().getAdapter() != mItemListView.get(itemPosition + "").getMListAdapter()) {
                        RecyclerViewHelp recyclerViewHelp;
                        // Pads with empty maps so get(itemPosition) works even when rows are first
                        // bound out of order; binding row 3 first adds maps for rows 0 to 3.
                        while (mSelectRecords.size() <= itemPosition) {
                            mSelectRecords.add(new HashMap<String, Boolean>());
                        }
                        recyclerViewHelp = new RecyclerViewHelp<String, ViewHolder.ItemText>(null, null) {
                            @Override
                            public ViewHolder.ItemText getViewHolder(View view) {
                                return new ViewHolder.ItemText(view);
                            }

                            @Override
                            public void onBindViewHolder(String str, ViewHolder.ItemText holder, int position) {
                                holder.getText().setText(str);
                                // mutate gives this cell its own background drawable, so tinting
                                // one cell does not recolor others that share the resource.
                                holder.getText().getBackground().mutate();
                                // An option not seen before is recorded as unselected on its first
                                // bind and shows the unselected colors.
                                if (mSelectRecords.get(itemPosition).containsKey(str)) {
                                    if (mSelectRecords.get(itemPosition).get(str)) {
                                        holder.getText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.white));
                                        DrawableCompat.setTint(holder.getText().getBackground(), ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.colorPrimary));
                                    } else {
                                        holder.getText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.font_color_gray));
                                        DrawableCompat.setTint(holder.getText().getBackground(), ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.select_unselect_bg));
                                    }
                                } else {
                                    mSelectRecords.get(itemPosition).put(str, false);
                                    holder.getText().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.font_color_gray));
                                    DrawableCompat.setTint(holder.getText().getBackground(), ContextCompat.getColor(holder.itemView.getContext(), com.jalmetec.pinpinhuo.R.color.select_unselect_bg));
                                }
                            }

                            @Override
                            public void onClickView(String str, int position, ViewHolder.ItemText holder) {
                                // Toggles the option: a selected option is unselected, and any
                                // other is selected. The record exists because every shown option
                                // is recorded on its first bind.
                                if (mSelectRecords.get(itemPosition).get(str)) {
                                    setOptionType(itemPosition, str, false);
                                } else setOptionType(itemPosition, str, true);
                            }
                        };
                        holder.getOptionsList().setLayoutManager(new GridLayoutManager(context, 3));
                        recyclerViewHelp.setListView(R.layout.item_text, holder.getOptionsList());
                        mItemListView.put(itemPosition + "", recyclerViewHelp);
                    }
                    // Reloads the row's options on every bind, whether the grid was just built or
                    // reused.
                    mItemListView.get(itemPosition + "").loadData(item.data, null);
                } else if ("2".equals(item.itemType)) {
                    //设置了时间筛选类型，第一个data为起始时间，第二个为结束时间
                    holder.getOptionsList().setVisibility(View.GONE);
                    holder.getTimeLayout().setVisibility(View.VISIBLE);
                    // When data has length one, the second label and the end-time view are hidden
                    // and only the start time is shown; types "2" and "3" are handled the same way
                    // here.
                    if (item.data.length == 1) {
                        holder.getText1().setVisibility(View.INVISIBLE);
                        holder.getEndTime().setVisibility(View.INVISIBLE);
                    } else {
                        holder.getText1().setVisibility(View.VISIBLE);
                        holder.getEndTime().setVisibility(View.VISIBLE);
                    }
                } else if ("3".equals(item.itemType)) {
                    holder.getOptionsList().setVisibility(View.GONE);
                    holder.getTimeLayout().setVisibility(View.VISIBLE);
                    if (item.data.length == 1) {
                        holder.getText1().setVisibility(View.INVISIBLE);
                        holder.getEndTime().setVisibility(View.INVISIBLE);
                    } else {
                        holder.getText1().setVisibility(View.VISIBLE);
                        holder.getEndTime().setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onClickView(Item str, int position, View view) {

            }
        };

        RecyclerView listView = mView.findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        mListController.setListView(R.layout.item_screening, listView);
    }

    /**
     * Both overloads append the title and multi-select flag before the row, so their indexes line
     * up with row positions in the outer list.
     */
    public void addItem(Item... item) {
        for (Item c : item) {
            mItemTitleList.add(c.title);
            mMultiSelectList.add(c.isMultiSelect);
        }
        mListController.addData(Arrays.asList(item));
    }

    public void addItem(Item item) {
        mItemTitleList.add(item.title);
        mMultiSelectList.add(item.isMultiSelect);
        mListController.addData(item);
    }

    /**
     * When multi-select is off for the dialog and the row, selecting an option first unselects the selected option in every
     * row. The recursive call passes false, so it never recurses again.
     */
    public void setOptionType(int position, String key, boolean type) {
        // Example: rows 0 and 1 are single-select with "A" picked in row 0. Selecting "B" in row 1
        // first calls setOptionType(0, "A", false), which clears A and refreshes its cell. The
        // inner break stops after the first selected entry in each map.
        if (!isMultiSelect && !Boolean.TRUE.equals(mMultiSelectList.get(position)) && type) {
            for (Map<String, Boolean> value : mSelectRecords) {
                for (String mapKey : value.keySet()) {
                    if (value.get(mapKey)) {
                        setOptionType(mSelectRecords.indexOf(value), mapKey, false);
                        break;
                    }
                }
            }
        }

        // The listener hears only selections, not unselections, and it is called before the record
        // is updated.
        if (type && mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(position, key);
        }

        // Works only for rows whose grid has already been bound, since the list comes from the
        // mItemListView cache; keyIndex is the option's index in that grid's adapter.
        RecyclerViewHelp mList = mItemListView.get(String.valueOf(position));
        int keyIndex = mList.getMListAdapter().indexOf(key);
        mSelectRecords.get(position).put(key, type);
        mList.getMListAdapter().notifyItemChanged(keyIndex);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(int position, String key);
    }

    /**
     * 筛选列表数据
     */
    public static class Item<T> implements Serializable {
        /**
         * For type "1", data holds the option labels; for the time types, its length decides
         * whether the end field is shown.
         */
        String title;//列表标题
        String itemType;
        T[] data;
        /**
         * The three-argument constructor leaves this null, and setOptionType then treats the row
         * as single-select.
         */
        Boolean isMultiSelect;

        public Item(String title, String itemType, T... data) {
            this.title = title;
            this.data = data;
            this.itemType = itemType;
        }

        public Item(String title, String itemType, Boolean isMultiSelect, T... data) {
            this.title = title;
            this.data = data;
            this.itemType = itemType;
            this.isMultiSelect = isMultiSelect;
        }

        /**
         * Returns this, so it can be chained before the item is passed to addItem.
         */
        public Item setMultiSelect(Boolean bl) {
            isMultiSelect = bl;
            return this;
        }
    }

}
