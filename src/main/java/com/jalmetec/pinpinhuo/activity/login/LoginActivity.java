/*
 * Lets the user sign in either with a phone number and SMS code or with an account and password.
 * The two forms are pages of a ViewPager that cannot be swiped, and two tab buttons switch between
 * them. Each form validates its fields in order, shows a loading dialog and sends its request
 * through HttpHelp. Both success paths end in loginSucess, which stores the parsed user info,
 * opens IndexActivity and finishes this screen. A shared TextWatcher shows or hides the clear
 * buttons, a 60-second CountDownTimer throttles code requests, and the activity handles every
 * button click in one switch.
 */
package com.jalmetec.pinpinhuo.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalmetec.pinpinhuo.Base.BaseActivity;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.activity.registered.RegisteredActivity;
import com.jalmetec.pinpinhuo.adapter.MPageAdapter;
import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.tools.KeyboardTools;
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil;
import com.jalmetec.pinpinhuo.util.AppUtil;
import com.jalmetec.pinpinhuo.util.SoftInputUtil;
import com.jalmetec.pinpinhuo.util.StringUtil;
import com.jalmetec.pinpinhuo.util.UserUtils;
import com.jalmetec.pinpinhuo.view.dialog.ZLoading;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = LoginActivity.class.getSimpleName();

    private MPageAdapter mPageAdapter;
    private ViewPager mViewPager;
    private ImageView mPointer;
    private EditText mETPhoneNum, mETLoginCode, mETAccount, mETPassword;
    private TextView mBtnGetCode;
    private ImageView mBtnRemoteAccount, mBtnRemotePassword, mBtnRemotePhone, mBtnRemoteCode;

    /**
     * Index of the page under the underline, written by setPointerImg.
     */
    private int mPageNum;
    /**
     * Handles of in-flight requests. The SMS slot is shared by the code request and the SMS login,
     * so starting either one cancels a pending call of the other.
     */
    private Call loginCall, smsLoginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // initView must run before initData, because initData writes into the edit texts that
        // initView looks up.
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        setTitleName(R.color.white, getResources().getString(R.string.login_title_phone));
        setNextStr(R.color.white, getResources().getString(R.string.registered), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisteredActivity.class);
                startActivity(intent);
            }
        });
    }

    /*----------------- 初始化界面 -----------------*/
    private void initView() {
        mPointer = findViewById(R.id.pointer_img);      //  选项卡下划线
        mViewPager = findViewById(R.id.view_page);

        // Returning true consumes every touch, so swiping is disabled and pages change only
        // through the tab buttons. Those buttons also move the underline, which keeps the page and
        // the underline in step.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.account_login).setOnClickListener(this);
        findViewById(R.id.phone_login).setOnClickListener(this);

        List<View> pageViews = new ArrayList<>();

        // The pages are inflated apart from the content view, so their widgets are found on each
        // page view and not through the activity's findViewById.
        View phoneLogin = View.inflate(getBaseContext(), R.layout.page_login_phone,null);

        mETPhoneNum = phoneLogin.findViewById(R.id.et_phone);
        mETLoginCode = phoneLogin.findViewById(R.id.et_code);
        mBtnGetCode = phoneLogin.findViewById(R.id.btn_get_code);
        mBtnRemotePhone = phoneLogin.findViewById(R.id.btn_remove_phone);
        mBtnRemoteCode = phoneLogin.findViewById(R.id.btn_remove_code);

        mBtnGetCode.setOnClickListener(this);
        mBtnRemoteCode.setOnClickListener(this);
        mBtnRemotePhone.setOnClickListener(this);
        phoneLogin.findViewById(R.id.btn_login_code).setOnClickListener(this);
        phoneLogin.findViewById(R.id.text_mobile_code).setOnClickListener(this);
        
        View accountLogin = View.inflate(getBaseContext(),R.layout.page_login_account,null);

        mETAccount = accountLogin.findViewById(R.id.et_account);
        mETPassword = accountLogin.findViewById(R.id.et_password);
        mBtnRemoteAccount = accountLogin.findViewById(R.id.btn_remove_account);
        mBtnRemotePassword = accountLogin.findViewById(R.id.btn_remove_password);

        mBtnRemoteAccount.setOnClickListener(this);
        mBtnRemotePassword.setOnClickListener(this);
        accountLogin.findViewById(R.id.btn_login_account).setOnClickListener(this);

        // One watcher on all four fields recomputes the visibility of every clear button on any
        // edit.
        mETPhoneNum.addTextChangedListener(textWatcher);
        mETLoginCode.addTextChangedListener(textWatcher);
        mETAccount.addTextChangedListener(textWatcher);
        mETPassword.addTextChangedListener(textWatcher);
        
        // 按钮缩放动画
        AnimUtil.setBtnZoomAnim(accountLogin.findViewById(R.id.btn_login_account));
        AnimUtil.setBtnZoomAnim(phoneLogin.findViewById(R.id.text_mobile_code));
        AnimUtil.setBtnZoomAnim(phoneLogin.findViewById(R.id.btn_get_code));
        AnimUtil.setBtnZoomAnim(phoneLogin.findViewById(R.id.btn_login_code));
        AnimUtil.setBtnZoomAnim(mBtnRemotePhone);
        AnimUtil.setBtnZoomAnim(mBtnRemoteCode);
        AnimUtil.setBtnZoomAnim(mBtnRemoteAccount);
        AnimUtil.setBtnZoomAnim(mBtnRemotePassword);

        // Adapter positions follow insertion order: phone page at 0, account page at 1, as the tabs.
        pageViews.add(phoneLogin);
        pageViews.add(accountLogin);

        mPageAdapter = new MPageAdapter(pageViews);
        mViewPager.setAdapter(mPageAdapter);
    }



    private void initData() {

        String account = UserUtils.getAccount();

        // When a saved account exists, both the account field and the phone field are prefilled
        // with it, so both pages start with the same number.
        if (StringUtil.isNotEmpty(account)) {
            mETAccount.setText(account);
            mETPhoneNum.setText(account);
        }
    }

    /*----------------- 登录 -----------------*/
    public void loginAccount(){
        final String account = mETAccount.getText().toString();
        String password = mETPassword.getText().toString();

        // The checks run in order: empty account, phone format, empty password. The first check
        // that fails focuses its field, shows a warning and sends no request.
        if (StringUtil.isEmpty(account)) {
            mETAccount.setFocusable(true);
            showWarning("请输入电话号码");
            SoftInputUtil.setEditGetFocus(mETAccount,this);
        } else if (!StringUtil.isPhoneNum(account)) {
            mETAccount.setFocusable(true);
            SoftInputUtil.setEditGetFocus(mETAccount,this);
            showWarning("电话号码不正确");
        } else if (StringUtil.isEmpty(password)) {
            mETPassword.setFocusable(true);
            SoftInputUtil.setEditGetFocus(mETPassword,this);
            showWarning("密码不能为空");
        } else {
            ZLoading.getZLoadingUtil(this).showLoading("正在登录", false);
            // A login call that has already been executed is cancelled before the new request is
            // sent, so only the latest attempt is tracked in loginCall.
            if (loginCall != null && loginCall.isExecuted()) {
                loginCall.cancel();
            }
            loginCall = HttpHelp.INSTANCE.login(account, password, new IHttpCallback() {
                @Override
                public void onSucess(BaseModel data) {
                    // account is captured as final so the callback can hand it to loginSucess,
                    // which stores it with the user info.
                    loginSucess(data, account);
                }

                @Override
                public void onFailure(FailureInfoModel mFailureInfo) {
                    // On failure the dialog is dismissed here, because otherwise only loginSucess
                    // dismisses it.
                    ZLoading.getZLoadingUtil(LoginActivity.this).dismiss();
                    showWarning(mFailureInfo.msg);
                }
            });
        }
    }

    public void smsLogin(){
        final String phoneNum = mETPhoneNum.getText().toString();
        String code = mETLoginCode.getText().toString();

        // Same order as the account form: empty phone, phone format, then empty code.
        if (StringUtil.isEmpty(phoneNum)) {
            mETPhoneNum.setFocusable(true);
            showWarning("请输入电话号码");
            SoftInputUtil.setEditGetFocus(mETPhoneNum, this);
        } else if (!StringUtil.isPhoneNum(phoneNum)) {
            mETPhoneNum.setFocusable(true);
            SoftInputUtil.setEditGetFocus(mETPhoneNum, this);
            showWarning("电话号码不正确");
        } else if (StringUtil.isEmpty(code)){
            mETLoginCode.setFocusable(true);
            SoftInputUtil.setEditGetFocus(mETLoginCode, this);
            showWarning("请输入验证码");
        } else {
            ZLoading.getZLoadingUtil(this).showLoading("正在登录", false);
            if (smsLoginCall != null && smsLoginCall.isExecuted()) {
                smsLoginCall.cancel();
            }
            smsLoginCall = HttpHelp.INSTANCE.smsLogin(phoneNum, code, new IHttpCallback() {
                @Override
                public void onSucess(BaseModel model) {
                    loginSucess(model, phoneNum);
                }

                @Override
                public void onFailure(FailureInfoModel minfo) {
                    ZLoading.getZLoadingUtil(LoginActivity.this).dismiss();
                    showWarning(minfo.msg);
                }
            });
        }


    }

    /*----------------- 发送短信验证码 -----------------*/
    private void sendSMS() {
        final String phoneNum = mETPhoneNum.getText().toString();
        if (StringUtil.isEmpty(phoneNum)) {
            mETPhoneNum.setFocusable(true);
            showWarning("请输入电话号码");
            SoftInputUtil.setEditGetFocus(mETPhoneNum, this);
        } else if (!StringUtil.isPhoneNum(phoneNum)) {
            mETPhoneNum.setFocusable(true);
            SoftInputUtil.setEditGetFocus(mETPhoneNum, this);
            showWarning("电话号码不正确");
        } else {
            // Because the code request shares smsLoginCall, this also cancels a pending SMS login.
            if (smsLoginCall != null && smsLoginCall.isExecuted()) {
                smsLoginCall.cancel();
            }

            // The button is disabled before the request so repeated taps cannot send duplicates. A
            // failure re-enables it; a success starts the countdown, which keeps it disabled until
            // onFinish.
            mBtnGetCode.setEnabled(false);
            smsLoginCall = HttpHelp.INSTANCE.sendSmsCode(phoneNum, "5", new IHttpCallback() {
                @Override
                public void onSucess(BaseModel model) {
                    countDownTimer.start();
                    showWarning(model.getMsg());
                }

                @Override
                public void onFailure(FailureInfoModel minfo) {
                    showWarning(minfo.msg);
                    mBtnGetCode.setEnabled(true);
                }
            });
        }
    }

    private void loginSucess(BaseModel model, String account) {

        LoginInfo mLoginInfo = model.parseObject(LoginInfo.class);
        showSucess("登录成功");

        // Starts as an empty array and is resized to the number of truck types when the parsed
        // info and its list both exist.
        String[] trucks = new String[] {};

        if (null != mLoginInfo && null != mLoginInfo.getTruckTypeList()) {
            trucks = new String[mLoginInfo.getTruckTypeList().size()];
        }

        // Any exception in this block, including a null mLoginInfo or a null list, is printed and
        // swallowed, so the dialog is still dismissed and navigation still happens.
        try {
            // In debug builds each truck type gets a "test" prefix in place before the copy, so
            // ["A","B"] becomes ["testA","testB"]. The list is changed in place, so setUserInfo
            // receives the prefixed values. Other builds copy the list unchanged.
            if (AppUtil.isDebug()) {

                for (String no : mLoginInfo.getTruckTypeList()) {

                    mLoginInfo.getTruckTypeList()
                            .set(mLoginInfo.getTruckTypeList().indexOf(no),
                                    "test" + no);
                }

                mLoginInfo.getTruckTypeList().toArray(trucks);
            } else {
                mLoginInfo.getTruckTypeList().toArray(trucks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZLoading.getZLoadingUtil(LoginActivity.this).dismiss();

        UserUtils.setUserInfo(mLoginInfo,account);
        // 跳转到主界面
        startActivity(new Intent(this, IndexActivity.class));

        // Finishing removes the login screen, so pressing back from IndexActivity does not return
        // here.
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting label updates after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }


    /*----------------- 监听事件 -----------------*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_login:  // 免密登录 按钮
                // Each tab button moves the underline, shows its page and hides the keyboard; the
                // phone page is index 0 and the account page is index 1.
                setPointerImg(0);
                mViewPager.setCurrentItem(0);
                SoftInputUtil.INSTANCE.hideSoftKeyboard(this);
                break;
            case R.id.account_login: // 账号登录 按钮
                setPointerImg(1);
                mViewPager.setCurrentItem(1);
                SoftInputUtil.INSTANCE.hideSoftKeyboard(this);
                break;
            case R.id.btn_login_code:  //  免密登录 按钮
                SoftInputUtil.INSTANCE.hideSoftKeyboard(this);
                smsLogin();
                break;
            // The area-select button only hides the keyboard.
            case R.id.text_mobile_code:  //  选择地区 按钮
                SoftInputUtil.INSTANCE.hideSoftKeyboard(this);
                break;
            case R.id.btn_get_code: // 免密登录中，获取验证码 按钮
                sendSMS();
                break;
            // There is no break, so clearing the phone number falls through and also clears the
            // code. The code's own clear button empties only the code.
            case R.id.btn_remove_phone: // 免密登录中，清除电话号码和验证码
                SoftInputUtil.setEditGetFocus(mETPhoneNum,this);
                mETPhoneNum.setText("");
            case R.id.btn_remove_code: // 免密登录中，清除验证码
                mETLoginCode.setText("");
                break;
            case R.id.btn_login_account: // 账号登录 按钮
                SoftInputUtil.INSTANCE.hideSoftKeyboard(this);
                loginAccount();
                break;
            // The same fall-through applies here: clearing the account also clears the password.
            case R.id.btn_remove_account: // 账号登录中，清除电话号码和密码
                SoftInputUtil.setEditGetFocus(mETAccount,this);
                mETAccount.setText("");
            case R.id.btn_remove_password: //  账号登录 中，清除密码
               mETPassword.setText("");
                break;
            default:
        }
    }

    public void setPointerImg(int index) {
        // The underline slides by its own width per index over 150 ms. With a pointer 180 px wide,
        // index 1 moves it 180 px right and index 0 moves it back to 0.
        mPointer.animate()
                .setDuration(150)
                .translationX(mPointer.getWidth() * index)
                .start();
        mPageNum = index;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // 手机号码清空按钮
            if (StringUtil.isNotEmpty(mETPhoneNum.getText().toString())) {
                mBtnRemotePhone.setVisibility(View.VISIBLE);
            } else {
                mBtnRemotePhone.setVisibility(View.INVISIBLE);
            }

            // 验证码清空按钮
            if (StringUtil.isNotEmpty(mETLoginCode.getText().toString())) {
                mBtnRemoteCode.setVisibility(View.VISIBLE);
            } else {
                mBtnRemoteCode.setVisibility(View.INVISIBLE);
            }

            // 账号清空按钮
            if (StringUtil.isNotEmpty(mETAccount.getText().toString())) {
                mBtnRemoteAccount.setVisibility(View.VISIBLE);
            } else {
                mBtnRemoteAccount.setVisibility(View.INVISIBLE);
            }

            //  密码清空按钮
            if (StringUtil.isNotEmpty(mETPassword.getText().toString())) {
                mBtnRemotePassword.setVisibility(View.VISIBLE);
            } else {
                mBtnRemotePassword.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Runs for 60,000 ms with 1,000 ms ticks. It is started only after a successful code request
     * and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(final long time) {
            // Posting through the button queues the update on the UI thread.
            mBtnGetCode.post(new Runnable() {
                @Override
                public void run() {
                    // The label shows whole seconds left, truncated: 42,700 ms shows 42.
                    mBtnGetCode.setText("发送验证码（"+((int)(time/1000))+")");
                    // The button is disabled again on every tick, so it stays disabled for the
                    // whole countdown.
                    mBtnGetCode.setEnabled(false);
                }
            });
        }

        @Override
        public void onFinish() {
            mBtnGetCode.post(new Runnable() {
                @Override
                public void run() {
                    // When the countdown ends, the plain label is restored and the button is
                    // re-enabled for another request.
                    mBtnGetCode.setText("发送验证码");
                    mBtnGetCode.setEnabled(true);
                }
            });
        }
    };


    /**
     * 点击输入框以外区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();
        // KeyboardTools judges from the focused view and the touch whether to hide the keyboard.
        // The event is passed to super in either case, so taps still reach their targets.
        if (KeyboardTools.isShouldHideKeyboard(v, ev)) {
            KeyboardTools.hideKeyboard(v.getWindowToken(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

}
