/*
 * Home screen with three buttons (open door, customer service, police) and an ad banner. initView
 * wires the buttons and shows any ad pair saved in preferences. onResume then refreshes the login
 * through MainActivity.getLoginBySessionid. Its callback requests ads with the session id, and
 * LoginUtil's reply is posted to handler as message 0, which calls initBanner to save the pair and
 * rebuild the banner. Lock data and login state live in MainActivity's lockInfos and loginInfos,
 * which this fragment reads and, for loginInfos, may set.
 */
package com.welbevan.onekey.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.L;
import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.login.utils.LoginUtil;
import com.welbevan.onekey.utils.ApplicationUtils;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.view.BannerScrollView;
import com.umeng.analytics.MobclickAgent;
import com.selrador.app.AppAdInfo;
import com.selrador.app.AppResult;
import com.selrador.app.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment {
    private ImageButton imgBtnOpenDoor, imgBtnServise, imgBtnPolice;
    private Button imgBtnOpenDoorHttp;
    private Context mContext;
    private LinearLayout linearBanner;
    /**
     * Maps each banner picture URL to its running number; it is cleared and refilled on every
     * successful initBanner.
     */
    private Map<String, String> mBannerMap = new HashMap<String, String>();
    private BannerScrollView mBannerView;
    private LayoutInflater mInflater;
    private View mView;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * fragment, so initBanner runs on that thread whatever thread the ad callback uses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // ad info loaded, show it in the banner
                    @SuppressWarnings("unchecked")
                    Pair<AppResult, List<AppAdInfo>> pair = (Pair<AppResult, List<AppAdInfo>>) msg.obj;
                    initBanner(pair);

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks for the ads at position AppAdInfo.POSITION_INDEX for this session; the reply object is
     * forwarded unchanged as msg.obj to handler.
     */
    private void getAd(String sessionid) {
        LoginUtil loginUtil = new LoginUtil(mContext);
        loginUtil.getAdInfos(sessionid, AppAdInfo.POSITION_INDEX, new HttpCallBack() {

            @Override
            public void loginCallBack(Object o) {
                LogUtils.e("", "");
                Message msg = new Message();
                msg.what = 0;
                msg.obj = o;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Called both with the cached pair from initView and with each fresh reply. Only a pair whose
     * result isOK changes anything, so a failed reply leaves the current banner in place.
     */
    private void initBanner(Pair<AppResult, List<AppAdInfo>> pair) {


        if (pair.first.isOK()) {
            // Saving the fresh pair here is what initView reads back the next time the view is
            // created.
            PreferencesUtil.setMainAdToPreference(pair);
            linearBanner = (LinearLayout) mView.findViewById(R.id.linearBanner);
            // The cached banner and the fresh one replace each other, page for page.
            linearBanner.removeAllViews();
            mBannerMap.clear();
            mBannerView = new BannerScrollView(mContext);
            // Both specs are UNSPECIFIED with size 0, letting the banner take its own preferred
            // size.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Numbers run across all ads in list order. For example, ads with 2 and 1 URLs map to
            // "1", "2" and "3". A repeated URL keeps its latest number.
            int count = 1;
            for (AppAdInfo appAdInfo : pair.second) {
                for (String picurl : appAdInfo.getPicUrls()) {
                    mBannerMap.put(picurl, "" + count);
                    L.e(picurl + "  " + count);
                    count++;
                }
            }
            mBannerView.measure(widthMeasureSpec, heightMeasureSpec);
            // The map is a HashMap, so its iteration order need not follow the numbers.
            mBannerView.addImageView(mBannerMap);
            linearBanner.addView(mBannerView);
        }

    }

    private void initBtn() {
        imgBtnOpenDoor = (ImageButton) mView.findViewById(R.id.imgBtnOpenDoor);
        imgBtnServise = (ImageButton) mView.findViewById(R.id.imgBtnServise);
        imgBtnPolice = (ImageButton) mView.findViewById(R.id.imgBtnPolice);
        imgBtnOpenDoor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three guards show the same toast, for no lock data, no list or an empty
                // list, before any index is used.
                if (((MainActivity) getActivity()).lockInfos == null) {
                    ((MainActivity) getActivity())
                            .showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return;
                }
                if (((MainActivity) getActivity()).lockInfos.second == null) {
                    ((MainActivity) getActivity()).showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return;
                }
                if (((MainActivity) getActivity()).lockInfos.second.size() == 0) {
                    ((MainActivity) getActivity()).showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return;
                }
                ((MainActivity) getActivity()).startOpenDoor(((MainActivity) getActivity()).lockInfos.second.get(PreferencesUtil
                        .getSelectLockIdByPreferences()));
            }
        });

        // A long press that shows the lock list is consumed, so no click fires on release. The
        // paths that only show a toast return false.
        imgBtnOpenDoor.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (((MainActivity) getActivity()).lockInfos == null) {

                    ((MainActivity) getActivity())
                            .showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return false;
                }
                if (((MainActivity) getActivity()).lockInfos.second == null) {
                    ((MainActivity) getActivity()).showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return false;
                }
                if (((MainActivity) getActivity()).lockInfos.second.size() == 0) {
                    ((MainActivity) getActivity()).showToast("您还没有登记账号，请先登记才能使用开门功能");
                    return false;
                }
                // long press animates the button, then opens the lock list
                if (((MainActivity) getActivity()).lockInfos.second.size() != 0) {
                    // Navigation to the lock list waits for the animation's end listener rather
                    // than happening here.
                    startAnimation(imgBtnOpenDoor);
                }
                return true;
            }
        });

        // The service and police buttons only ask MainActivity to switch screens; no checks on
        // lock data are made first.
        imgBtnServise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).goServiseFragment();
            }
        });


        imgBtnPolice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).goCallFragment();
            }
        });
    }

    private void initView() {
        // mContext must be set before initBanner, which creates the BannerScrollView with it, and
        // before getAd builds its LoginUtil.
        mContext = getActivity();
        initBtn();
        // A null pair means no ad was saved yet, and the banner area stays as inflated until a
        // fresh reply arrives.
        Pair<AppResult, List<AppAdInfo>> pair = PreferencesUtil.getMainAdByPreference();
        if (pair != null) {
            initBanner(pair);
        }

    }

    /**
     * Shrinks the view to 60% about its centre over 500 ms. Fill-after is not set, so the view
     * returns to full size when the animation ends, and goLockInfoFragment(1) is called then.
     */
    private void startAnimation(View v) {
        Animation anim = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        v.startAnimation(anim);
        // Setting the listener right after startAnimation still works, because the animation only
        // begins on the next drawn frame.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((MainActivity) getActivity()).goLockInfoFragment(1);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.main_fragment, container, false);
        // initView needs mView already inflated, since both initBtn and initBanner look views up
        // in it.
        initView();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFragment");
        // With no login in memory, it is first loaded from preferences, and the refresh runs only
        // if that load found one and the network is up.
        if (((MainActivity) getActivity()).loginInfos == null) {
            L.e("onResume2");
            ((MainActivity) getActivity()).loginInfos = PreferencesUtil.getLoginInfoByPreferences();
            if (((MainActivity) getActivity()).loginInfos != null && ApplicationUtils.isNetworkAvailable(getActivity())) {
                ((MainActivity) getActivity()).getLoginBySessionid(new HttpCallBack() {

                    @Override
                    public void loginCallBack(Object o) {
                        // The fragment may have left its activity before the reply, and loginInfos
                        // is checked again. The ad request is made only with a non-empty session id.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null && activity.loginInfos != null) {
                            String sessionid = activity.loginInfos.second.getSessionId();
                            if (!TextUtils.isEmpty(sessionid)) {
                                getAd(sessionid);
                            }
                        }
                    }
                });
                L.e("onResume——登录");
            }
        } else {
            // With login already in memory, only network availability gates the session refresh
            // and the ad request that follows it.
            if (ApplicationUtils.isNetworkAvailable(getActivity())) {
                ((MainActivity) getActivity()).getLoginBySessionid(new HttpCallBack() {

                    @Override
                    public void loginCallBack(Object o) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null && activity.loginInfos != null) {

                            String sessionid = activity.loginInfos.second.getSessionId();
                            if (!TextUtils.isEmpty(sessionid)) {
                                getAd(sessionid);
                            }
                        }
                    }
                });
                L.e("onResume——登录");
            }
        }

    }

}
