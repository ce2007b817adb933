/*
 * Shows the community ad banner. When the view is created, the ad result saved in preferences is
 * drawn at once. If the host MainActivity holds a non-empty session id, fresh ads are also
 * requested over the network. The reply comes back through the callback, is posted to the handler
 * as message 0 and is drawn by initBanner on the handler's thread. initBanner draws and saves only
 * replies whose AppResult is OK, so a failed request leaves the cached banner in place.
 */
package com.welbevan.onekey.about;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.L;
import com.welbevan.onekey.BaseFragment;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.login.utils.LoginUtil;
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

public class CommunityFragment extends BaseFragment {
    private View mView;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout linearBanner;
    private BannerScrollView mBannerView;//banner
    private Map<String, String> mBannerMap = new HashMap<>();
    /**
     * Carries the ad reply from the network callback to this handler's thread. Only what 0 is
     * handled, and msg.obj must be the Pair of result and ad list or the cast fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msgs) {
            switch (msgs.what) {
                case 0:
                    Pair<AppResult, List<AppAdInfo>> pairobj =
                            (Pair<AppResult, List<AppAdInfo>>) msgs.obj;
                    initBanner(pairobj);
                    break;
            }
            super.handleMessage(msgs);
        }
    };

    /**
     * Asks for the community ads (POSITION_COMMUNITY) for this session. The reply is a Pair of
     * AppResult and ad list, and it is passed unchanged as message 0.
     */
    private void getAd(String sesionId) {
        LoginUtil mLoginUtil = new LoginUtil(mContext);
        mLoginUtil.getAdInfos(sesionId, AppAdInfo.POSITION_COMMUNITY, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                LogUtils.e("", "");
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Rebuilds the banner from an ad reply. Every picture URL of every ad becomes a map key,
     * numbered from 1 in ad and picture order, and the map is handed to a new BannerScrollView.
     * For example, ads with pictures [a, b] and [c] give a→1, b→2, c→3. A URL that appears twice
     * keeps one entry with its later number, while the count still advances.
     */
    private void initBanner(Pair<AppResult, List<AppAdInfo>> pairobj) {
        if (pairobj.first.isOK()) {
            linearBanner = (LinearLayout) mView.findViewById(R.id.linearBanner);
            // initBanner can run twice per view, once from the cached result and once from the
            // network reply, so earlier banner views and pictures are removed first.
            linearBanner.removeAllViews();
            mBannerMap.clear();
            // Saving the good reply lets the next initView draw it before any network request
            // returns.
            PreferencesUtil.setCOMMUNITYAdToPreference(pairobj);
            mBannerView = new BannerScrollView(mContext);
            // banner控制宽度
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int count = 1;
            for (AppAdInfo info : pairobj.second) {
                for (String urlStr : info.getPicUrls()) {
                    mBannerMap.put(urlStr, "" + count);
                    L.e(urlStr + "  " + count);
                    count++;
                }
            }
            // Both specs are UNSPECIFIED with size 0, so the banner is measured at the size it
            // wants, with no limit from a parent.
            mBannerView.measure(w, h);
            mBannerView.addImageView(mBannerMap);
            linearBanner.addView(mBannerView);
        }
    }

    private void initView() {
        // mContext must be set here before initBanner and getAd, which both build objects from it.
        mContext = getActivity();
        Pair<AppResult, List<AppAdInfo>> pairobj = PreferencesUtil.getCOMMUNITYAdByPreference();
        if (pairobj != null) {
            initBanner(pairobj);
        }
        // The host activity must be MainActivity with loginInfos.second set. A null or empty
        // session id skips the network request, and only the cached banner, if any, is shown.
        String sesionId = ((MainActivity) mContext).loginInfos.second.getSessionId();
        if (!TextUtils.isEmpty(sesionId)) {
            getAd(sesionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.about_fragment, container, false);
        initView();
        return mView;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityFragment");
    }
}
