/*
 * Hosts the app's main screen: a five-page ViewPager of fragments, a bottom bar of five tab
 * buttons, and an auto-scrolling announcement strip. Tapping a tab only changes the pager's
 * current item. The pager's page-change listener then un-highlights every tab and highlights the
 * matching one, so swipes and taps share one styling path, and chooseView tracks the highlighted
 * tab. onCreate wires the listeners, starts services, registers with the fragment-switch observer
 * singleton and builds the pager, and onDestroy unregisters. Activity results are passed on to the
 * page fragments.
 */
package com.jalmetec.pinpinhuo.activity.index;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalmetec.pinpinhuo.Base.BaseActivity;
import com.jalmetec.pinpinhuo.Observer.HomeFragmentSwitchObservers;
import com.jalmetec.pinpinhuo.Observer.interfaces.HomeFragmentSwitchObserver;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargeRefuelFragment;
import com.jalmetec.pinpinhuo.activity.index.DriverRecruitment.DriverRecruitmentListFagment;
import com.jalmetec.pinpinhuo.activity.index.index.IndexFragment;
import com.jalmetec.pinpinhuo.activity.index.me.MeFragment;
import com.jalmetec.pinpinhuo.activity.index.recruit.RecruitListFagment;
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter;
import com.jalmetec.pinpinhuo.service.CargoSignService;
import com.jalmetec.pinpinhuo.service.ChargingService;
import com.jalmetec.pinpinhuo.tools.ChargingWindowTools;
import com.jalmetec.pinpinhuo.tools.Http.HttpTools;
import com.jalmetec.pinpinhuo.util.DistanceUtil;
import com.jalmetec.pinpinhuo.util.SharedPreferencesUtil;
import com.jalmetec.pinpinhuo.view.VerticalTextview;
import com.jalmetec.pinpinhuo.view.dialog.HomeNoticeDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity implements HomeFragmentSwitchObserver {

    private ImageView mImgHome;
    private ImageView mImgOrder;
    private ImageView mImgMe;
    private TextView mTextHome;
    private TextView mTextOrder;
    private TextView mTextMe;
    private RelativeLayout mBtnHome;
    private LinearLayout mBtnOrder;
    private LinearLayout mBtnMe;
    private LinearLayout mRecruit;  // 招聘
    private ImageView mImgRecruit;
    private TextView mTextRecruit;
    private ImageView mImgSource;
    private TextView mTextSource;
    private LinearLayout mBtnSource;
    private ViewPager mViewPager;

    private VerticalTextview mTextview;

    /**
     * Holds the five page fragments in pager order; onActivityResult also walks its fragment list.
     */
    private ZFragmentPageAdapter adapter; // fragment页面管理器

    /**
     * Tab button currently highlighted, and a repeat tap on it is ignored. It starts as the home
     * button and is replaced by selectStyle on each page change, whether from a tap or a swipe.
     */
    private View chooseView; // 当前选中的View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_index);
        initAnnouncement();
        findViewById(R.id.btn_home).setOnClickListener(onNavClick);
        findViewById(R.id.btn_order).setOnClickListener(onNavClick);
        findViewById(R.id.recruit).setOnClickListener(onNavClick);
        findViewById(R.id.btn_me).setOnClickListener(onNavClick);
        findViewById(R.id.btn_source).setOnClickListener(onNavClick);
        CargoSignService.getService(this);
        startService(new Intent(this, ChargingService.class));


        ActionBar bar = getSupportActionBar();

        ChargingWindowTools.INSTANCE.initView(findViewById(R.id.chargingWindow));
        // Paired with removeAttach in onDestroy, so the observer singleton stops holding this
        // activity once it is destroyed.
        HomeFragmentSwitchObservers.getInstance().attach(this);


        //设置为false以后就只有title没有返回键了
        if (bar != null) {
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
        }

        // 显示公告信息
        if(new Date().getTime()<1622131200000L) {
            new HomeNoticeDialog(this).show();
        }

        initView();
        try{
            // A saved server address replaces the HttpTools service path, with "/driverApp.shtml"
            // appended. A missing or empty value, or any exception thrown here, leaves the
            // existing path unchanged.
            String ipAddress = (String) SharedPreferencesUtil.get(BaseActivity.Companion.getInstance(), "ipAddress",null);
            if(ipAddress!=null&&!ipAddress.equals("")){
                HttpTools.INSTANCE.setServicePath(ipAddress+"/driverApp.shtml");
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DistanceUtil distanceUtil = new DistanceUtil(this);
        // A new DistanceUtil is built on every onStart, so this lookup with fixed values runs
        // again each time the activity becomes visible.
        distanceUtil.find(116.332404, 40.065958, 116.005277, 39.799950);
    }
    private void initView() {
        setTitle(R.string.title_home);

        mImgHome  = (ImageView) findViewById(R.id.img_home);
        mImgOrder = (ImageView) findViewById(R.id.img_order);
        mImgMe    = (ImageView) findViewById(R.id.img_me);
        mTextHome  = (TextView) findViewById(R.id.text_home);
        mTextOrder = (TextView) findViewById(R.id.text_order);
        mTextMe    = (TextView) findViewById(R.id.text_me);
        mBtnHome  = (RelativeLayout) findViewById(R.id.btn_home);
        mBtnOrder = (LinearLayout) findViewById(R.id.btn_order);
        mBtnMe    = (LinearLayout) findViewById(R.id.btn_me);
        mImgRecruit    = (ImageView) findViewById(R.id.img_recruit);
        mTextRecruit   = (TextView) findViewById(R.id.text_recruit);
        mRecruit   = (LinearLayout) findViewById(R.id.recruit);
        mImgSource   = (ImageView) findViewById(R.id.img_source);
        mTextSource   = (TextView) findViewById(R.id.text_source);
        mBtnSource   = (LinearLayout) findViewById(R.id.btn_source);

        // Set by hand because the page-change listener is registered only after the first
        // setCurrentItem call, so no selectStyle runs for the initial home page.
        chooseView = mBtnHome;

        mViewPager = (ViewPager)findViewById(R.id.view_page);

        adapter = new ZFragmentPageAdapter(getSupportFragmentManager(), this);
        // The order here fixes the page indices used by onPageSelected and onNavClick: 0
        // charge/refuel, 1 driver recruitment, 2 index (home), 3 recruit list, 4 me.
        adapter.addFragmentClass(ChargeRefuelFragment.class,
                DriverRecruitmentListFagment.class,
                IndexFragment.class,
                RecruitListFagment.class,
                MeFragment.class);
        mViewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps the other four pages within range of any current
        // page, so no page fragment is destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        // Index 2 is IndexFragment, the same page that the home button selects.
        mViewPager.setCurrentItem(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears all five tabs first, so exactly one tab is highlighted after each switch
                // whatever was highlighted before.
                deselectStyle();
                switch (position){
                    case 0:
                        selectStyle(mBtnSource, mImgSource, mTextSource);
                        setTitle(R.string.home_bottom_navibar_refuel_charging);
                        break;
                    case 1:
                        selectStyle(mRecruit, mImgRecruit, mTextRecruit);
                        setTitle(R.string.home_bottom_navibar_driver_server);
                        break;
                    case 2:
                        selectStyle(mBtnHome,mImgHome,mTextHome);
                        setTitle(R.string.home_bottom_navibar_goods);
                        break;
                    case 3:
                        selectStyle(mBtnOrder,mImgOrder,mTextOrder);
                        setTitle(R.string.home_bottom_navibar_warehouse);
                        break;
                    case 4:
                        selectStyle(mBtnMe,mImgMe,mTextMe);
                        setTitle(R.string.home_bottom_navibar_personal);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The home button is styled differently from the others. It is not scaled, and the primary
     * tint goes on its image's background instead of its drawable. The other tabs grow to 1.05x
     * over 100 ms and get a primary-colored icon and text. Either way, the passed view becomes
     * chooseView.
     */
    private void selectStyle(View chooseView, ImageView imageView, TextView textView) {
        if (mBtnHome != chooseView) {
            chooseView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            Drawable drawable = imageView.getDrawable();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorPrimary));
            imageView.setImageDrawable(drawable);
        } else {
            DrawableCompat.setTint(imageView.getBackground(), ContextCompat.getColor(this, R.color.colorPrimary));
            textView.setTextColor(getResources().getColor(R.color.btn_uncheck_color));
        }

        this.chooseView = chooseView;
    }

    /**
     * Mirrors selectStyle. A non-home tab scales back to 1.0 and its icon and text take the
     * unchecked color. For the home tab, the image background is retinted instead.
     */
    private void deselectStyle(View view, ImageView imageView, TextView textView) {
        if (mBtnHome != view) {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            textView.setTextColor(getResources().getColor(R.color.btn_uncheck_color));
            Drawable drawable = imageView.getDrawable();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.btn_uncheck_color));
            imageView.setImageDrawable(drawable);
        } else {
            DrawableCompat.setTint(imageView.getBackground(), ContextCompat.getColor(this, R.color.btn_uncheck_color));
            textView.setTextColor(getResources().getColor(R.color.btn_uncheck_color));
        }

    }

    View.OnClickListener onNavClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When the tapped tab is already selected, the method returns early and the pager is
            // left alone. For any other tab, setCurrentItem triggers onPageSelected, which does
            // all the restyling.
            if(v == chooseView) return;

            if(mViewPager != null) {
                switch (v.getId()) {
                    case R.id.btn_source:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.recruit:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.btn_home:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.btn_order:
                        mViewPager.setCurrentItem(3);
                        break;
                    case R.id.btn_me:
                        mViewPager.setCurrentItem(4);
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to every page fragment, and each fragment must check requestCode
        // itself. Null entries in the adapter's list are skipped.
        for(Fragment fragment : adapter.getFragmentList()){
            if(fragment != null){
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Resets all five tabs through the three-argument overload. That overload checks for the home
     * button, so mBtnHome gets its background-tint treatment here too.
     */
    private void deselectStyle() {
        deselectStyle(mBtnHome,mImgHome,mTextHome);
        deselectStyle(mBtnOrder,mImgOrder,mTextOrder);
        deselectStyle(mBtnMe,mImgMe,mTextMe);
        deselectStyle(mRecruit,mImgRecruit,mTextRecruit);
        deselectStyle(mBtnSource,mImgSource,mTextSource);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // home screen is never closed by Back.
        moveTaskToBack(true);
    }

    @Override
    public void showFragmentPage(int type, int page) {
        // The type argument is unused. The simulated tap on the charge/refuel tab moves the pager
        // to page 0, unless that tab is already chosen, in which case onNavClick returns early.
        // The requested page is then broadcast to every attached observer.
        mBtnSource.callOnClick();
        HomeFragmentSwitchObservers.getInstance().showFragmentPage(page);
    }

    private void initAnnouncement() {
        mTextview = (VerticalTextview) findViewById(R.id.announcement);

        final List<String> titleList = new ArrayList<>();
        titleList.add("公告1");
        titleList.add("公告2");
        titleList.add("公告3");
        titleList.add("公告4");
        titleList.add("公告5");
        titleList.add("公告6");
        titleList.add("公告7");
        titleList.add("公告8");

        mTextview.setTextList(titleList);
        mTextview.setText(13, 5, getColorInt(R.color.white));//设置属性
        mTextview.setTextStillTime(3000);//设置停留时长间隔
        mTextview.setAnimTime(500);//设置进入和退出的时间间隔
        mTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position from the scrolling view indexes titleList, so it must stay within
                // its eight entries.
                Toast.makeText(IndexActivity.this,"点击了 : "+ titleList.get(position),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolling runs only while the activity is in the foreground, paired with stopAutoScroll
        // in onPause. mTextview is already set because initAnnouncement runs in onCreate.
        mTextview.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTextview.stopAutoScroll();
    }

    /**
     * This activity does nothing with single-page broadcasts, including the one it sends from the
     * two-argument overload.
     */
    @Override
    public void showFragmentPage(final int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeFragmentSwitchObservers.getInstance().removeAttach(this);
    }
}
