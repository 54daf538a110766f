package com.jalmetec.pinpinhuo.activity.mapNavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.jalmetec.pinpinhuo.Base.BaseActivity;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.Base.ZPoiItem;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.adapter.RecyclerDragItemAdapter;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil;
import com.jalmetec.pinpinhuo.view.dialog.ZLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user reorder a cargo's contacts by drag or by server distance sort, add new ones and
 * swipe-delete them, then saves and hands the reloaded cargo back to the caller.
 */
public class ContactSortingActivity extends BaseActivity {
	private int SET_CONTACT = 102;
	private RecyclerAdapter adapter;
	private List<Contact> contactList = new ArrayList<>();
	private CargoDetail cargo;
	private boolean isSaveContact = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sorting);
		// The launching intent must carry a serialized "cargo" extra, or the next line throws.
		cargo = (CargoDetail) getIntent().getSerializableExtra("cargo");
		contactList = cargo.getContactList();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
		adapter = new RecyclerAdapter();
		adapter.attacthRecycle(recyclerView, new LinearLayoutManager(recyclerView.getContext()));
		findViewById(R.id.btn_navi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving goes first, and a successful save then reloads the cargo. isSaveContact
				// is only ever set to true, so this button always saves.
				if (isSaveContact)
					updateContact();
				else
					getCargoView();
			}
		});
		findViewById(R.id.btn_sorting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortingContact();
			}
		});
		AnimUtil.setBtnZoomAnim(findViewById(R.id.add_contact));
	}


	private void sortingContact() {
		ZLoading.getZLoadingUtil(getActivity()).showLoading("正在排序", false);
		HttpHelp.INSTANCE.distanceSort(contactList, new IHttpCallback() {
			@Override
			public void onSucess(BaseModel baseModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				List<Contact> cList = baseModel.parseArray("cargoArray", Contact.class);
				// The server returns a new, reordered list, so every position changes and a full
				// refresh is needed.
				contactList.clear();
				contactList.addAll(cList);
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "排序成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(FailureInfoModel failureInfoModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				Toast.makeText(getActivity(), "排序失败" + failureInfoModel.msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 保存运单节点
	 */
	private void updateContact() {
		ZLoading.getZLoadingUtil(this).showLoading("保存节点", false);
		boolean hasStart = false;
		boolean hasEnd = false;
		Contact start = null;
		// Type rule: "1" marks the start, "2" the end, and every other contact is forced to "3".
		for (Contact c : cargo.getContactList()) {
			if ("1".equals(c.getType())) {
				start = c;
				hasStart = true;
			} else if ("2".equals(c.getType())) {
				hasEnd = true;
			} else {
				c.setType("3");
			}
		}
		// The start moves to the front; the others keep the order that the user sorted.
		if (start != null) {
			cargo.getContactList().remove(start);
			cargo.getContactList().addFirst(start);
		}
		// With no start marked, the first contact becomes the start. The end needs at least two
		// contacts so a single contact is never both start and end. An empty list skips both and
		// is sent as is.
		if (!hasStart && cargo.getContactList().size() >= 1) {
			//添加起点
			cargo.getContactList().getFirst().setType("1");
		}
		if (!hasEnd && cargo.getContactList().size() >= 2) {
			//添加终点
			cargo.getContactList().getLast().setType("2");
		}
		HttpHelp.INSTANCE.updateCargoContacts(cargo.getCargoId(), cargo.getContactList(), new IHttpCallback() {
			@Override
			public void onSucess(BaseModel baseModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				isSaveContact = true;
				// Reloading after the save makes the returned cargo reflect the stored contacts.
				getCargoView();
			}

			@Override
			public void onFailure(FailureInfoModel failureInfoModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				Toast.makeText(getActivity(), "保存失败:" + failureInfoModel.msg, Toast.LENGTH_SHORT).show();

			}
		});
	}


	/**
	 * 获取运单最新信息
	 */
	private void getCargoView() {
		ZLoading.getZLoadingUtil(this).showLoading("更新订单", false);
		LatLng location = new LatLng(cargo.getCargoLat(), cargo.getCargoLng());
		HttpHelp.INSTANCE.getCargoView3(location, cargo.getCargoId(), new IHttpCallback() {
			@Override
			public void onSucess(BaseModel baseModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				// The server copy replaces the local cargo before it is returned.
				cargo = baseModel.parseObject(CargoDetail.class);
				Toast.makeText(getActivity(), "订单保存完成", Toast.LENGTH_SHORT).show();
				breakCargoDetail();
			}

			@Override
			public void onFailure(FailureInfoModel failureInfoModel) {
				ZLoading.getZLoadingUtil(getActivity()).dismiss();
				Toast.makeText(getActivity(), "更新失败：:" + failureInfoModel.msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//将信息返回给上个Activity
	private void breakCargoDetail() {
		// Reusing the launching intent sends its extras back, with "cargo" overwritten.
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putSerializable("cargo", cargo);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void addContact(View view) {
		Intent intent = new Intent(this, FindMapAddressInfoActivity.class);
		// Adding takes two steps: request 0 picks an address, then SET_CONTACT (102) collects the
		// node details.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or empty result from either step shows "未添加".
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			if (requestCode == 0) {
				//查找坐标返回
				Bundle b = data.getExtras();
				if (b != null) {
					// poiTag arrives as a JSON string and is passed on as an object extra.
					ZPoiItem poiTag = JSON.parseObject(b.getString("poiTag"), ZPoiItem.class);
					Intent intent = new Intent(this, AddContactNodeActivity.class);
					intent.putExtra("poiTag", poiTag);
					startActivityForResult(intent, SET_CONTACT);
				}
			} else if (requestCode == SET_CONTACT) {
				//地点信息返回
				String tag = data.getExtras().getString("contact");
				Contact contact = JSON.parseObject(tag, Contact.class);
				if (contact != null) {
					contactList.add(contact);
					adapter.notifyItemInserted(contactList.size() - 1);
				} else {
					Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "未添加", Toast.LENGTH_SHORT).show();
		}
	}


	private View thisShowDeleteBtn;//展开删除按钮的View

	class RecyclerAdapter extends RecyclerDragItemAdapter<ViewHolder> {

		/**
		 * <p>Create a new RecyclerView.ViewHolder that will be used to display items
		 * <p>To access the views for a {@code item}, use
		 * {@link RecyclerView.ViewHolder#itemView}.
		 *
		 * @param parent   The ViewGroup into which the new View will be added after it is bound to
		 *                 an adapter position
		 * @param viewType The view type of the new View
		 * @return A new ViewHolder which wraps a View for the given {@code viewType}. The ItemView
		 * for the ViewHolder <b>must not</b> be {@code null}.
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_place, parent, false);
			return new ViewHolder(view);
		}

		/**
		 * Called by RecyclerView to display the data at the specified position. This method should
		 * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
		 * the given
		 * position.
		 * <p>
		 * Note that unlike {@link ListView}, RecyclerView will not call this method
		 * again if the position of the item changes in the data set unless the item itself is
		 * invalidated or the new position cannot be determined. For this reason, you should only
		 * use the {@code position} parameter while acquiring the related data item inside
		 * this method and should not keep a copy of it. If you need the position of an item later
		 * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
		 * have the updated
		 * adapter position.
		 * <p>
		 * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
		 * handle efficient partial bind.
		 *
		 * @param holder   The ViewHolder which should be updated to represent the contents of the
		 *                 item at the given position in the data set.
		 * @param position The position of the item within the adapter's data set.
		 */
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The contactList field is read on every bind, so a replaced list shows after notify.
			final Contact contact = contactList.get(position);

			//地点名
			holder.name.setText(contact.getShopName());
			//地点详情
			holder.detail.setText(contact.getAddress());
			holder.num.setText(String.valueOf(position + 1));

			// A width of 0 means the button has not been laid out yet. Its first layout parks it
			// off-screen by its own width with zero duration, then sets 150 ms for later swipes.
			// The listener removes itself so this runs only once. A holder that is already laid
			// out instead collapses any open delete button.
			if (holder.deleteBtn.getWidth() > 0) {
				if (thisShowDeleteBtn != null) {
					thisShowDeleteBtn.animate().translationX(thisShowDeleteBtn.getWidth()).start();
					thisShowDeleteBtn = null;
				}
			} else
				holder.deleteBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						holder.deleteBtn.animate().translationX(holder.deleteBtn.getWidth()).setDuration(0).start();
						holder.deleteBtn.animate().setDuration(150);
						holder.deleteBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
			// The contact is found by object rather than the bound position, which goes stale
			// after drags and removals. indexOf must run before remove, because afterwards it
			// returns -1.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "删除" + position, Toast.LENGTH_SHORT).show();
					//删除recycler中view
					adapter.notifyItemRemoved(contactList.indexOf(contact));
					//删除数据
					contactList.remove(contact);
				}
			});

		}

		/**
		 * Returns the total number of items in the data set held by the adapter.
		 *
		 * @return The total number of items in this adapter.
		 */
		@Override
		public int getItemCount() {
			// A null list shows as empty.
			return contactList == null ? 0 : contactList.size();
		}

		@Override
		public void move(int fromPosition, int toPosition) {
			Collections.swap(contactList, fromPosition, toPosition);
		}
	}

	//recycle的ViewHolder
	private class ViewHolder extends RecyclerView.ViewHolder {
		TextView num;
		TextView name;
		TextView detail;
		ImageView deleteBtn;

		public ViewHolder(View itemView) {
			super(itemView);
			num = itemView.findViewById(R.id.num);
			name = itemView.findViewById(R.id.name);
			detail = itemView.findViewById(R.id.detail);
			deleteBtn = itemView.findViewById(R.id.delete_btn);

			// DOWN records x. A MOVE more than 10 px to the left reveals the button and records it
			// as the one open button. A MOVE of 10 px or more to the right hides it. Returning
			// true consumes every event on the item.
			itemView.setOnTouchListener(new View.OnTouchListener() {
				float x;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					//如果显示了删除控件的话，其他item点击的时候删除控件会隐藏
					if (thisShowDeleteBtn != null && thisShowDeleteBtn != deleteBtn) {
						thisShowDeleteBtn.animate().translationX(thisShowDeleteBtn.getWidth()).start();
						thisShowDeleteBtn = null;
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN://按下
							x = event.getX();
							break;
						case MotionEvent.ACTION_MOVE://滑动
							//向左滑显示删除控件，向右滑隐藏
							if (x - event.getX() > 10) {
								deleteBtn.animate().translationX(0).start();
								thisShowDeleteBtn = deleteBtn;
							}
							if (x - event.getX() <= -10) {
								deleteBtn.animate().translationX(deleteBtn.getWidth()).start();
							}
							break;
					}
					return true;
				}
			});
		}
	}
}
