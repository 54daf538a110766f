/*
 * A list dialog that lets the user pick up to optionsNum labels from the array given to setData. A
 * tap on a row's text toggles its radio button and adds or removes the label in selectedList,
 * which the adapter also reads to restore the checked state on rebind. OK hands the selection, in
 * the order picked, to the result callback and then dismisses, and every dismiss clears the
 * selection. The content view, button handlers and window size are all set in the constructor, so
 * the views exist before show.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravin.btoast.BToast;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.util.DeviceUtils;

import java.util.LinkedList;

public class OptionsDialog extends Dialog {

    private RecyclerView recyclerView;
    private TextView btnOk;
    private TextView btnCancle;
    private OnResultsSelect onComplete;
    private String[] data;
    /**
     * 1 means single choice with replacement, and larger values cap the count with a warning
     * toast. A value of 0 or less blocks every new pick, because size >= optionsNum is then
     * already true.
     */
    private int optionsNum = 1;
    /**
     * Selected labels in the order they were picked. Labels are matched by value, so two equal
     * strings in data share one selection state.
     */
    private LinkedList<String> selectedList = new LinkedList<>();
    RecyclerAdapter adapter;

    public static OptionsDialog getInstance(Context context) {
        return new OptionsDialog(context);
    }

    private OptionsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_options);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback OK does nothing, not even dismiss.
                if (onComplete != null) {
                    // The list is copied into an array of its own size: picking C and then A gives
                    // {"C", "A"}.
                    String[] results = new String[selectedList.size()];
                    selectedList.toArray(results);
                    onComplete.onComplete(results);
                    dismiss();
                }
            }
        });

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 90% of DeviceUtils.outMetrics.widthPixels; for example, 1080 px gives 972.
        layoutParams.width = (int) (DeviceUtils.outMetrics.widthPixels * 0.9);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Must be called before the list is shown, since getItemCount reads data.length. Each call
     * replaces the adapter but keeps selectedList.
     */
    public void setData(String... strings) {
        data = strings;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 可选多少个选项
     */
    public void setOptionsNum(int num) {
        optionsNum = num;
    }

    /**
     * The radio checked last in single-choice mode, unchecked directly when another row is picked.
     */
    private RadioButton lastRadio;
    public void setOnResultsSelect(OnResultsSelect onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here means a reopened dialog starts with nothing selected, and rows show
        // unchecked on their next bind.
        selectedList.clear();
    }

    public interface OnResultsSelect {
        void onComplete(String[] results);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            radio = (RadioButton) itemView.findViewById(R.id.radio_btn);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_options_card, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Holders are reused, so the checked state is set from selectedList on every bind
            // rather than kept in the view.
            if (selectedList.contains(data[position])) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            holder.text.setText(data[position]);
            holder.radio.setText(data[position]);
            // Only the text view gets the handler, and the handler uses the position from this
            // bind.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.radio.isChecked()) {
                        holder.radio.setChecked(false);
                        selectedList.remove(data[position]);
                    } else {
                        // Single choice unchecks the previous radio, clears the list and then
                        // selects this one, so the list holds exactly one label.
                        if (optionsNum == 1) {
                            if (lastRadio != null) {
                                lastRadio.setChecked(false);
                            }
                            selectedList.clear();
                            holder.radio.setChecked(true);
                            lastRadio = holder.radio;
                            selectedList.add(data[position]);
                        } else {
                            // For example, with optionsNum 3 and three labels already chosen, a
                            // fourth tap shows the toast and leaves that row unchecked.
                            if (selectedList.size() >= optionsNum) {
                                BToast.warning(getContext()).text("最多可选" + optionsNum + "条选项").show();
                                return;
                            } else {
                                holder.radio.setChecked(true);
                                selectedList.add(data[position]);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.length;
        }

    }

}
