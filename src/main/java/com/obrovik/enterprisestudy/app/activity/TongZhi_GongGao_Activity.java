/*
 * Hosts one NoticeFragment, created with arguments type 0 and flagPop 0, in the content container
 * under a transparent status bar. When the activity is destroyed it broadcasts the "faxian" action
 * only to receivers that hold the matching permission. The other lifecycle methods only log.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.fragment.NoticeFragment;
import com.obrovik.enterprisestudy.app.utils.StatusBarUtils2;
import com.orhanobut.logger.Logger;

public class TongZhi_GongGao_Activity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private NoticeFragment announcement;
    private int pageFlag = 0;
    /**
     * Set on the fragment before the add transaction, because a fragment's arguments must be in
     * place before it is added.
     */
    private Bundle fragmentArgs;
    private static final String TAG = TongZhi_GongGao_Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(TongZhi_GongGao_Activity.this);
        View rootView = inflater.inflate(R.layout.activity_tongzhi_gonggao, null, false);
        setContentView(rootView);
        fragmentArgs = new Bundle();
        StatusBarUtils2.setTransparentStatusBar(TongZhi_GongGao_Activity.this);
        fragmentManager = getSupportFragmentManager();
        // Logs the manager under a tag made of this class's name followed by MainActivity's simple
        // name.
        Logger.t(TAG + MainActivity.class.getSimpleName()).d(fragmentManager + " fragement_Manager");
        // A transaction is begun on every creation but committed only in the branch below, so on a
        // restore it is never committed.
        transaction = fragmentManager.beginTransaction();

        announcement = new NoticeFragment();

        fragmentArgs.putInt("type", 0);
        fragmentArgs.putInt("flagPop", 0);

        announcement.setArguments(fragmentArgs);

        // The fragment is added only on first creation; after a configuration change the
        // manager has already restored one.
        if (savedInstanceState == null) {
            transaction.add(R.id.content, announcement);
            transaction.commit();
        }

    }

    @Override
    public void onDestroy() {
        Logger.t(TAG).d("onDestroy CourseFragment");
        // Sent before super.onDestroy. The second argument of sendBroadcast is a receiver
        // permission, so only apps that hold it get the intent.
        Intent intent = new Intent("com.obrovik.enterprisestudy.faxian");

        sendBroadcast(intent, "com.obrovik.enterprisestudy.permissions.faxian");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.t(TAG).d("onPause CourseFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.t(TAG).d("onResume CourseFragment");
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop CourseFragment");
        super.onStop();
    }

}
