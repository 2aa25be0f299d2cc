/*
 * Hosts four bottom tabs that share one content container. Switching tabs hides every existing
 * fragment, then shows the chosen one or adds it. On creation it checks the login, registers a
 * receiver for a course broadcast and uploads device info if the device is not yet marked
 * registered. The broadcast receiver, the tab clicks, selectTab and back handling all share
 * courseType and popFlag. A stored tab-switched preference decides whether a back press leaves for
 * the home screen or is only consumed.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PingLunZan;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.fragment.CourseFragment;
import com.obrovik.enterprisestudy.app.fragment.CourseTabFragment;
import com.obrovik.enterprisestudy.app.fragment.FindFragment;
import com.obrovik.enterprisestudy.app.fragment.MyFragment;
import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.utils.StatusBarUtils2;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TabItem;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {
	private final static String logTag = MainActivity.class.getSimpleName();

	private TabItem myTab, findTab, courseTab, planTab;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private CourseFragment courseFragment;
	private CourseTabFragment planFragment;
	private FindFragment findFragment;
	private MyFragment myFragment;
	/**
	 * Passed to the course and plan fragments as "type". The broadcast receiver sets it, and a
	 * value of -1 routes to the course tab and makes back go to the home screen.
	 */
	private int courseType = 0;
	/**
	 * Set to 1 only by the broadcast receiver, marking that the current tab was opened by
	 * broadcast. A plan tab click and the first back press after that reset it to 0.
	 */
	private int popFlag = 0;
	private Resources res;
	/**
	 * One Bundle is shared by the course and plan fragments, holding the keys "type" and
	 * "flagPop".
	 */
	private Bundle args;
	CourseBroadCast courseReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_main);
		TDApp.activityManager.addActivity(this);
		TDApp.net.setTimestamp(0l);
		getIntent();
		StatusBarUtils2.setStatusBar(MainActivity.this);
		// finish only asks for the activity to close, so the rest of the setup below still runs in
		// this call.
		if (checkLogin() == false) {
			MainActivity.this.finish();
		}

		res = getResources();
		args = new Bundle();
		IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
		courseReceiver = new CourseBroadCast();
		intentFilter.addAction("com.obrovik.enterprisestudy.course");
		// Only senders holding the named permission can reach this receiver. onDestroy unregisters
		// it.
		registerReceiver(courseReceiver, intentFilter,"com.obrovik.enterprisestudy.course.permissions.MY_BROADCAST", null);
		planTab = (TabItem) findViewById(R.id.plan_layout);
		courseTab = (TabItem) findViewById(R.id.course_layout);
		findTab = (TabItem) findViewById(R.id.find_layout);
		myTab = (TabItem) findViewById(R.id.my_layout);
		// After recreation the fragment manager restores fragments by their tags. Looking them up
		// again keeps these fields pointing at those instances, so selectTab shows them instead of
		// adding duplicates.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			courseFragment = (CourseFragment) fm.findFragmentByTag("course");
			planFragment = (CourseTabFragment) fm.findFragmentByTag("plan");
			findFragment = (FindFragment) fm.findFragmentByTag("find");
			myFragment = (MyFragment) fm.findFragmentByTag("my");
		}
		
		selectTab(0);


		courseTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		planTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain tab click clears any broadcast state, so the plan fragment gets type 0
				// and back behaves normally.
				courseType = 0;
				popFlag = 0;
				selectTab(1);
			}
		});
		findTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});
		myTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(3);
			}
		});

		if (TDApp.net.isDeviceRegistered() == false) {
			uploadDeviceInfo();
		}

	}

	/**
	 * Builds a single transaction that hides every fragment, highlights the chosen tab, then adds
	 * or shows its fragment and commits once at the end. Indexes outside 0 to 3 only reset and
	 * hide.
	 */
	private void selectTab(int index) {
        // onBackPressed reads this flag to decide whether back should only clear it or leave.
        UserPrefs.getInstance(MainActivity.this).setTabSwitched(true);
		resetTabs();
		// 开启一个Fragment事务
		fragmentManager = getSupportFragmentManager();
		Logger.t(logTag + "MainActivity").d(fragmentManager + " fragement_Manager");
		transaction = fragmentManager.beginTransaction();
		Logger.t(logTag + "MainActivity").d(transaction + " transaction");
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
			case 0:
				courseTab.setTabImage(R.mipmap.course_press);
				courseTab.setNameTextColor(res.getColor(R.color.tv_text_color_selected));
				if (courseFragment == null){
					courseFragment = new CourseFragment();
					// 封闭参数
					args.putInt("type", courseType);
					courseFragment.setArguments(args);
					transaction.add(R.id.content, courseFragment, "course");
				} else {
					// When the course fragment already exists, a permission-guarded broadcast with
					// page=true is sent before it is shown again.
					Intent intent1 = new Intent("com.obrovik.enterprisestudy.faxian");
					intent1.putExtra("page", true);
					sendBroadcast(intent1, "com.obrovik.enterprisestudy.permissions.faxian");
					transaction.show(courseFragment);
				}
				break;
			case 1:
				planTab.setTabImage(R.mipmap.plan_press);
				planTab.setNameTextColor(res.getColor(R.color.tv_text_color_selected));
				//每次切换fragement时，都要移除之前的，这样切换的fragement是没有历史记录的，增加
				if (planFragment == null) {
					planFragment = new CourseTabFragment();
				} else {
					// The plan fragment is always replaced so it picks up the current courseType
					// and popFlag. For example, a broadcast with type 3 gives a new fragment with
					// type 3 and flagPop 1.
					transaction.remove(planFragment);
					planFragment = new CourseTabFragment();
				}
				// 封闭参数
				args.putInt("type", courseType);
				args.putInt("flagPop",popFlag);
				planFragment.setArguments(args);
				transaction.add(R.id.content, planFragment, "plan");

				break;
			case 2:
				findTab.setTabImage(R.mipmap.faxian_press);
				findTab.setNameTextColor(res.getColor(R.color.tv_text_color_selected));
				if (findFragment == null) {
					findFragment = new FindFragment();
					transaction.add(R.id.content, findFragment, "find");
				} else {
					transaction.show(findFragment);

				}
				break;
			case 3:
				myTab.setTabImage(R.mipmap.my_press_6);
				myTab.setNameTextColor(res.getColor(R.color.tv_text_color_selected));
				if (myFragment == null) {
					myFragment = new MyFragment();
					transaction.add(R.id.content, myFragment, "my");
				} else {
					transaction.show(myFragment);
				}
				break;
		}
		transaction.commit();
	}

	/*
	 * 隐藏所有的Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (courseFragment != null) {
			transaction.hide(courseFragment);
		}
		if (planFragment != null) {
			transaction.hide(planFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	/**
	 * Puts all four tabs back to their normal icon and text colour before one is highlighted.
	 */
	private void resetTabs() {
		courseTab.setTabImage(R.mipmap.course_normal);
		courseTab.setNameTextColor(res.getColor(R.color.tv_text_color_normal));
		planTab.setTabImage(R.mipmap.plan_normal);
		planTab.setNameTextColor(res.getColor(R.color.tv_text_color_normal));
		findTab.setTabImage(R.mipmap.faxian_normal);
		findTab.setNameTextColor(res.getColor(R.color.tv_text_color_normal));
		myTab.setTabImage(R.mipmap.my_normal);
		myTab.setNameTextColor(res.getColor(R.color.tv_text_color_normal));

	}

	/**
	 * Sends the device id, screen height and width, and model information to the
	 * "tianjiazhongduan" endpoint. A status of 1 or more marks the device registered, so later
	 * launches skip this call; otherwise the server message is shown.
	 */
	private void uploadDeviceInfo() {
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("shebeibiaoshi", TDApp.deviceInfo.getDeviceId());
			params.put("zhongduanleixing", "android");
			params.put("chang", "" + TDApp.deviceInfo.getHeightPixels());
			params.put("kuan", "" + TDApp.deviceInfo.getWidthPixels());
			params.put("shebeixinxi", TDApp.deviceInfo.getZDXX(TDApp.deviceInfo.getMobilModel(), TDApp.deviceInfo.getMobilVersion()));
		} catch (Exception e) {
			return;
		}

		GsonRequest<PingLunZan> req = new GsonRequest<>(ApiHelper.buildUrl("tianjiazhongduan", params),
				PingLunZan.class, new Response.Listener<PingLunZan>() {
			@Override
			public void onResponse(PingLunZan response) {
				if (response.getStatus() >= 1) {
					TDApp.net.setDeviceRegistered(true);
				} else {
					ToastUtil.showToast(response.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ApiHelper.handleError(TDApp.getInstance(), error);
			}
		});

		// The request is tagged with logTag.
		RequestManager.getInstance(TDApp.getInstance()).addRequest(req, logTag);
	}

    /**
     * Returns false and opens login when the user id is null or empty. With an id but no active
     * login it opens login yet still returns true, so the activity stays.
     */
    public boolean checkLogin() {
        if (TDApp.net.getUserId() == null || "".equals(TDApp.net.getUserId())) {
            TDApp.getInstance().toLogin();
            return false;
        } else {
            if(!TDApp.net.isLoggedIn()) {
                TDApp.getInstance().toLogin();
            }
            return true;
        }
    }

    //跳转到手机的桌面
    public void goHome(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    public class CourseBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which opens the plan tab.
			courseType = intent.getIntExtra("type", 0);
			popFlag = 1;
			// A type of -1 opens the course tab, and any other value opens the plan tab with
			// popFlag 1.
			if (courseType == -1) {
				MainActivity.this.selectTab(0);
			} else {
				MainActivity.this.selectTab(1);
			}

		}
	}

	@Override
	public void onBackPressed() {
        // super is never called, so back never finishes the activity here. After a broadcast with
        // type -1 it goes home; after any other broadcast type it returns to the course tab.
        if (popFlag == 1) {
            popFlag = 0;
            if (courseType == -1) {
               goHome();
            } else {
                MainActivity.this.selectTab(0);
            }
        }else {//点击上一页按钮
            // The first back after a tab switch only clears the flag, and a second back goes to
            // the home screen.
            if(!UserPrefs.getInstance(MainActivity.this).isTabSwitched()){
                goHome();//跳转设备主界面（返回按钮时）
            }else {
                UserPrefs.getInstance(MainActivity.this).setTabSwitched(false);
            }

        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back key-downs also reach onBackPressed here before the default key handling runs.
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		Logger.t(logTag).d("onDestroy");
		// Pairs with the registration in onCreate.
		unregisterReceiver(courseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger.t(logTag).d("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.t(logTag).d("onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Logger.t(logTag).d("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
