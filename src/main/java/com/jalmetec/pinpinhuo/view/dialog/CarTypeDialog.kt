/*
 * Shows a bottom-width dialog where the user first picks a truck category from one list and then a
 * specific truck type from a second list, and hands the chosen type back through a listener.
 * Construction inflates the layout, builds both adapters and starts a truck-type request with the
 * dialog itself as callback. Loaded data goes through initListData, which keeps the full list in
 * carTypeList and shows one entry per boardName in the category list. A category tap filters
 * carTypeList into the size list, a size tap records selectCarType, and the Complete button
 * delivers that record and closes the dialog.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseDialog
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.CarTypeListAdapter
import com.jalmetec.pinpinhuo.entity.CarType
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

/**
 * Implements IHttpCallback so that it can pass itself to HttpHelp and receive the truck-type
 * response in onSucess or onFailure.
 */
class CarTypeDialog(context: Context, carTypeInfoListening: OnCarTypeInfoListening) : BaseDialog(context),
    IHttpCallback {
    /**
     * Receives the chosen CarType when Complete is pressed with a selection present.
     */
    private val carTypeInfoListening: OnCarTypeInfoListening
    /**
     * Full, unfiltered list of truck types. The category list is derived from it by initListData,
     * and category clicks filter it again by boardName. It starts empty, so a category tap before
     * data arrives yields an empty size list.
     */
    private var carTypeList: MutableList<CarType> = ArrayList()
    /**
     * Last type tapped in the size list. It stays null until a size is tapped and is not cleared
     * when another category is chosen, so Complete delivers the most recent size tap from any
     * category.
     */
    private var selectCarType: CarType? = null
    private var view: View
    private var carSizeListView: RecyclerView
    private var carTypeListView: RecyclerView
    /**
     * Category adapter, labelled by boardName. It is nullable but is always assigned in init
     * before any callback can use it.
     */
    private var adapter: CarTypeListAdapter? = null
    /**
     * Size adapter, labelled by name, showing only the types of the clicked category.
     */
    private var carSizeAdapter: CarTypeListAdapter? = null
    private var stateLayout: StateLayout
    private var complete: Button

    init {
        this.carTypeInfoListening = carTypeInfoListening
        view = View.inflate(context, R.layout.dialog_select_car_type, null)
        setContentView(view)
        carSizeListView = view.findViewById(R.id.carSizeListView)
        carTypeListView = view.findViewById(R.id.carTypeListView)
        stateLayout = view.findViewById(R.id.stateLayout)
        complete = view.findViewById(R.id.complete)
        // A transparent window background lets the inflated layout's own background be the visible
        // dialog surface.
        getWindow()!!.setBackgroundDrawableResource(R.color.transparent)
        // Width fills the screen while height wraps the content, so the dialog grows with its
        // lists instead of taking the full screen.
        getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter = CarTypeListAdapter(R.layout.text_select, object : CarTypeListAdapter.CarTypeListener {
            override fun getName(carType: CarType): String {
                return carType.boardName
            }

            // Rebuilds the size list from the whole carTypeList, keeping the original order. For
            // example, if carTypeList holds three types whose boardName equals the clicked one,
            // the size list shows exactly those three. Matching is by boardName text, so the
            // clicked item only serves as a key.
            override fun onClickItem(carType: CarType) {
                val carTypes: MutableList<CarType> = ArrayList()
                for (carT in carTypeList) {
                    if (carT.boardName == carType.boardName) {
                        carTypes.add(carT)
                    }
                }
                // carSizeAdapter is created after this listener object, so it is read at click
                // time rather than captured during construction.
                if (carSizeAdapter != null) {
                    carSizeAdapter!!.setData(carTypes)
                }
            }
        })
        carSizeAdapter = CarTypeListAdapter(R.layout.text_select, object : CarTypeListAdapter.CarTypeListener {
            override fun getName(carType: CarType): String {
                return carType.name
            }

            // Only records the choice. Nothing is delivered until Complete is pressed.
            override fun onClickItem(carType: CarType) {
                selectCarType = carType
            }
        })
        complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Without a selection, the dialog stays open and shows a warning toast instead of
                // calling the listener.
                if (selectCarType != null) {
                    carTypeInfoListening.complete(selectCarType!!)
                    // Dismisses only after the listener has run, so the listener sees the dialog
                    // still showing.
                    dismiss()
                } else {
                    BToast.warning(view.context).text("请选择车型大小").show()
                }
            }
        })
        // Both adapters are attached before the request starts, so a response arriving at any time
        // finds lists ready to fill.
        carSizeListView.setAdapter(carSizeAdapter)
        carTypeListView.setAdapter(adapter)
        // Starts loading truck types last, after every view and adapter is set up, because the
        // callback writes into both.
        HttpHelp.getTruckBrand("1", this)
    }

    /**
     * Stores the list as carTypeList and fills the category adapter with the first type of each
     * distinct boardName, in first-seen order. For example, boardNames A, B, A, C produce a
     * category list of A, B, C, with each entry being the earliest type that carries that name.
     * Each element is checked against the growing result list, so the cost grows with list size
     * times the number of categories. An empty list clears the category list. The size list is
     * left as it was until a category is clicked.
     */
    private fun initListData(list: MutableList<CarType>) {
        // Keeps the same list object rather than a copy, so later changes to that list also change
        // what category clicks filter.
        carTypeList = list
        val carTypes: MutableList<CarType> = ArrayList<CarType>()
        for (carType in list) {
            if (!containsType(carTypes, carType)) {
                carTypes.add(carType)
            }
        }
        if (adapter != null) {
            adapter!!.setData(carTypes)
        }
    }

    /**
     * Linear scan that returns true at the first element whose boardName equals carT's. It uses
     * Kotlin ==, which compares string contents, and returns false for an empty list.
     */
    private fun containsType(carTypeList: List<CarType>, carT: CarType): Boolean {
        for (carType in carTypeList) {
            if (carT.boardName == carType.boardName) {
                return true
            }
        }
        return false
    }

    /**
     * Callback used by the Complete button. It is called at most once per press, and only with a
     * non-null selection.
     */
    interface OnCarTypeInfoListening {
        fun complete(carType: CarType)
    }

    /**
     * A successful response does not touch the lists. The lists are only filled through
     * initListData.
     */
    override fun onSucess(base: BaseModel) {}
    override fun onFailure(failureInfo: FailureInfoModel) {
        // Falls back to a built-in list of truck types when the request fails
        val fallbackTruckTypesJson =
            "[{\"type\":\"19\",\"name\":\"二十米厢货\",\"fromPrice\":\"900.0\",\"fromMileage\":\"6.0\",\"overPrice\":\"9.0\",\"orderPrice\":\"0.1\",\"truckSize\":\"20\",\"truckWeight\":\"55\",\"truckVolume\":\"20m*2.8m*2.8m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/b46d3138-017b-4e65-8642-015d70e3472d.jpg\"}," +
                    "{\"type\":\"22\",\"name\":\"甩挂车\",\"fromPrice\":\"800.0\",\"fromMileage\":\"6.0\",\"overPrice\":\"10.0\",\"orderPrice\":\"0.1\",\"truckSize\":\"17.5\",\"truckWeight\":\"55\",\"truckVolume\":\"17.5m*3.65m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"甩挂车\",\"boardId\":\"9\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/b70eeb64-5e9d-4fd5-9585-5539b76e698d.jpg\"}," +
                    "{\"type\":\"9\",\"name\":\"十七米五平板\",\"fromPrice\":\"800.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"17.5\",\"truckWeight\":\"55\",\"truckVolume\":\"17.5m*3.65m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"平板车\",\"boardId\":\"3\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/444aadc7-652a-4132-a145-465c7e316cc9.jpg\"}," +
                    "{\"type\":\"13\",\"name\":\"十七米五箱货\",\"fromPrice\":\"800.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"17.5\",\"truckWeight\":\"55\",\"truckVolume\":\"17.5m*3.65m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/e6e19b0b-35ae-443e-b667-0a9d1243e101.jpg\"}," +
                    "{\"type\":\"16\",\"name\":\"十六米五箱货\",\"fromPrice\":\"800.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"16.5\",\"truckWeight\":\"55\",\"truckVolume\":\"16.5m*3.65m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/10c687c7-c8bf-4676-80b1-f95b8e9a7653.jpg\"}," +
                    "{\"type\":\"20\",\"name\":\"十五米厢货\",\"fromPrice\":\"600.0\",\"fromMileage\":\"6.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"0.1\",\"truckSize\":\"15\",\"truckWeight\":\"50\",\"truckVolume\":\"15m*3.65m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/d3fc9e2a-5c7f-4629-908a-478949273762.jpg\"}," +
                    "{\"type\":\"21\",\"name\":\"十三米五平板\",\"fromPrice\":\"350.0\",\"fromMileage\":\"6.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"0.1\",\"truckSize\":\"13.5\",\"truckWeight\":\"55\",\"truckVolume\":\"13.5m*2.4m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"平板车\",\"boardId\":\"3\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/b092a3bc-fb35-4521-96f5-64a2f7ef3417.jpg\"}," +
                    "{\"type\":\"8\",\"name\":\"十四米六厢货\",\"fromPrice\":\"800.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"14.6\",\"truckWeight\":\"55\",\"truckVolume\":\"14.6m*2.4m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/368ea45d-28a6-427c-96a0-9f263977543a.jpg\"}," +
                    "{\"type\":\"7\",\"name\":\"十三米五高栏\",\"fromPrice\":\"400.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"13.5\",\"truckWeight\":\"55\",\"truckVolume\":\"13.5m*2.4m*4.0m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/4048cf48-2093-4ffb-8cb8-85042811e41b.jpg\"}," +
                    "{\"type\":\"14\",\"name\":\"十三米五厢货\",\"fromPrice\":\"400.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"13.5\",\"truckWeight\":\"55\",\"truckVolume\":\"13.5m*3.65m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/43fe0594-cdcf-4b1c-ba0d-43c6eb0f030e.jpg\"}," +
                    "{\"type\":\"15\",\"name\":\"十二米五箱货\",\"fromPrice\":\"350.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"12.5\",\"truckWeight\":\"55\",\"truckVolume\":\"12.5m*3.65m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"1\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/23ed0f5e-9d07-41f7-8ca2-57a6f73c8da9.jpg\"}," +
                    "{\"type\":\"6\",\"name\":\"九米六厢货\",\"fromPrice\":\"300.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"7.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"9.6\",\"truckWeight\":\"20\",\"truckVolume\":\"9.6m*2.4m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/b443324e-100a-41c2-b7b1-03dd8c42aa9b.jpg\"}," +
                    "{\"type\":\"11\",\"name\":\"九米六高栏\",\"fromPrice\":\"300.0\",\"fromMileage\":\"5.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"9.6\",\"truckWeight\":\"12.5\",\"truckVolume\":\"9.6m*2.3m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"高栏车\",\"boardId\":\"5\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/2776af73-5034-49e1-8ef4-498a2c1c2a7a.jpg\"}," +
                    "{\"type\":\"5\",\"name\":\"七米六厢货\",\"fromPrice\":\"260.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"7.6\",\"truckWeight\":\"5\",\"truckVolume\":\"7.6m*2.4m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/1b45d7c7-02a1-4a1f-970c-06d4fac79200.jpg\"}," +
                    "{\"type\":\"17\",\"name\":\"七米六高栏\",\"fromPrice\":\"260.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"6.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"6.8\",\"truckWeight\":\"5\",\"truckVolume\":\"7.6m*2m*2m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"高栏车\",\"boardId\":\"5\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/f9135381-0323-4a47-a795-3d635e91f901.jpg\"}," +
                    "{\"type\":\"4\",\"name\":\"六米八厢货\",\"fromPrice\":\"150.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"6.8\",\"truckWeight\":\"3\",\"truckVolume\":\"6.8m*2.3m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/4a412780-2331-4d9b-9fdf-c2a3ea8c3e20.jpg\"}," +
                    "{\"type\":\"18\",\"name\":\"六米八高栏\",\"fromPrice\":\"150.0\",\"fromMileage\":\"5.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"6.8\",\"truckWeight\":\"3\",\"truckVolume\":\"6.8m*2m*2m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"高栏车\",\"boardId\":\"5\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/eb5063ff-70e0-4cc2-8db0-8fcc912e6960.jpg\"}," +
                    "{\"type\":\"12\",\"name\":\"六米二厢货\",\"fromPrice\":\"120.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"6.2\",\"truckWeight\":\"2.5\",\"truckVolume\":\"6.2m*2m*2m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/8e061ffb-f657-4277-b17e-1a039d5a5a8b.jpg\"}," +
                    "{\"type\":\"3\",\"name\":\"四米二厢货\",\"fromPrice\":\"110.0\",\"fromMileage\":\"7.0\",\"overPrice\":\"5.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"4.2\",\"truckWeight\":\"2\",\"truckVolume\":\"4.2m*2.0m*1.8m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"厢货车\",\"boardId\":\"6\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/cce53f18-03fe-40c5-b2c8-455d99ff9a34.jpg\"}," +
                    "{\"type\":\"2\",\"name\":\"金杯依维柯\",\"fromPrice\":\"98.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"4.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"2.7\",\"truckWeight\":\"1.5\",\"truckVolume\":\"2.7m*1.4m*1.2m\",\"serviceRate\":\"0.0\",\"intercity\":\"2\",\"boardName\":\"金杯依维柯\",\"boardId\":\"7\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/181fd19c-a08f-4099-b940-86123dcbbe3d.jpg\"}," +
                    "{\"type\":\"23\",\"name\":\"中面包\",\"fromPrice\":\"58.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"4.0\",\"orderPrice\":\"5.0\",\"truckSize\":\"2.7\",\"truckWeight\":\"1\",\"truckVolume\":\"2.5m*3.65m*1.2m\",\"serviceRate\":\"1.0\",\"intercity\":\"2\",\"boardName\":\"面包车\",\"boardId\":\"4\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/6b437ead-aa27-4cd5-86b5-a4e9b096baf5.jpg\"}," +
                    "{\"type\":\"1\",\"name\":\"小面包\",\"fromPrice\":\"38.0\",\"fromMileage\":\"10.0\",\"overPrice\":\"3.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"1.8\",\"truckWeight\":\"0.5\",\"truckVolume\":\"1.7m*1.1m*1.0m\",\"serviceRate\":\"0.1\",\"intercity\":\"0\",\"boardName\":\"面包车\",\"boardId\":\"4\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/73352b27-d9c7-4b62-8e2b-01e0aaecb402.jpg\"}," +
                    "{\"type\":\"10\",\"name\":\"三轮车\",\"fromPrice\":\"20.0\",\"fromMileage\":\"5.0\",\"overPrice\":\"1.0\",\"orderPrice\":\"1.0\",\"truckSize\":\"1.5\",\"truckWeight\":\"0.5\",\"truckVolume\":\"1.5m*0.95m*2.4m\",\"serviceRate\":\"0.0\",\"intercity\":\"0\",\"boardName\":\"三轮卡车\",\"boardId\":\"8\",\"img\":\"http://192.168.172.116:8081/heimao/imgView.shtml?p=tt/0/757dd471-3ec2-40cd-8f19-8811a6d5ce07.jpg\"}]"
        // Uses fastjson to map each JSON object's keys onto CarType properties by name. Then it
        // runs the result through the same initListData path that loaded data uses, so category
        // grouping and filtering behave the same way for this built-in list.
        val arrayList = JSON.parseArray(fallbackTruckTypesJson, CarType::class.java)
        initListData(arrayList)
    }
}
