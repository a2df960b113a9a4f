/*
 * Abstract base for the app's fragments. onCreate captures the host context, the MyApplication
 * instance, the shared preferences, the app version, the platform and province values, and the
 * device ANDROID_ID with an encoded form of it, all for subclasses to use. Subclasses must call
 * super.onCreate before reading these fields. They must also supply the four view-setup hooks,
 * whose order each subclass's initView decides.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;

public abstract class BaseFragment extends Fragment {
    private final String TAG = "BaseFragment";

    protected Context context;
    protected MyApplication mApplication;
    protected SharedPreferences sp;

    protected String version;
    protected String fromplat;
    protected String mAndroidID;
    protected String devicecode;
    protected String province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mApplication = (MyApplication) getActivity().getApplication();
        // All fragments share the app-private "nornedex" preferences file.
        sp = context.getSharedPreferences("nornedex", Context.MODE_PRIVATE);


        version = Utils.getVersion(context);
        fromplat = mApplication.getFromplat();
        province = mApplication.getProvince();
        // ANDROID_ID is read once each time a fragment is created; devicecode is derived from it
        // through Md5Encoder, so callers get the encoded form rather than the raw id.
        mAndroidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        devicecode = Md5Encoder.encode(mAndroidID);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop....");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void initView();

    protected abstract void setListener();
}
