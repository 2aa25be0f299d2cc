/*
 * Three-column picker. The first list shows top-level entries loaded from the server; tapping one
 * fills the second list with its children, and tapping a child fills the third list. The intent
 * extra flag chooses the data set: "1" uses the benke list, and anything else uses the zhuanke
 * list. The three tapped names are kept in majorName, categoryName and specialtyName, and the back
 * button returns them as one comma-joined result. Each tap also shows a toast.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.TDApp;
import network.ApiHelper;
import network.GsonRequest;
import network.RequestManager;
import com.obrovik.enterprisestudy.app.adapter.ProfessionAdapter;
import com.obrovik.enterprisestudy.app.adapter.ProfessionAdapter2;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Benke;
import com.obrovik.enterprisestudy.app.bean.w_Bean.ZhuangYeRootBean;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Zhuanke;
import com.obrovik.enterprisestudy.app.utils.ToastUtil;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

import java.util.HashMap;
import java.util.List;

public class ZhuangYeActivity extends Activity {
	private ListView firstListView;
    private ListView secondListView;
	private ListView thirdListView;
    private TitleBar titleBar;
    private ProfessionAdapter2 benkeAdapter;
	private ProfessionAdapter zhuankeAdapter;
    private ProfessionAdapter2 benkeSubAdapter;
	private ProfessionAdapter2 zhuankeSubAdapter;
    private Intent intent;
    private String flag;
    private ProfessionAdapter2 thirdAdapter;

	private List<Benke> benkeList;
	private List<Zhuanke> zhuankeList;

	/**
	 * Children of the last first-column tap. Second-column positions index into it, and it is
	 * replaced on every first-column tap.
	 */
	List<Benke> subjectList;
	/**
	 * Children of the last second-column tap; third-column positions index into it.
	 */
	List<Benke> thirdLevelList;
	String majorName;
	String categoryName;
	String specialtyName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuangye);
        firstListView = (ListView) findViewById(R.id.listview1);
        secondListView = (ListView) findViewById(R.id.listview2);
        thirdListView = (ListView) findViewById(R.id.listview3);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("");
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Back before a specialty is picked returns no choice. A specialty is picked only
				// after its major and category, so then all three are set.
				if (specialtyName != null) {
					Intent intent = new Intent();
					// For example, major A, category B and specialty C give the result "A,B,C".
					intent.putExtra("result", majorName+","+categoryName+","+specialtyName);
					setResult(RESULT_OK,intent);
				}
                finish();
            }
        });
        
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast(position+"");
				// The same flag decides which list was loaded, so the position indexes the list
				// shown in the first column.
				if ("1".equals(flag)) {
                    benkeSubAdapter  = new ProfessionAdapter2(ZhuangYeActivity.this);
                    // For both flags the children are Benke items, so the second and third columns
                    // use ProfessionAdapter2 whatever the first column uses.
                    subjectList = benkeList.get(position).getData();
                    benkeSubAdapter.setProfessions(subjectList);
                    secondListView.setAdapter(benkeSubAdapter);
					majorName = benkeList.get(position).getZhuanyeming();
                    ToastUtil.showToast(majorName+"");
				} else {
					zhuankeSubAdapter  = new ProfessionAdapter2(ZhuangYeActivity.this);
                    subjectList = zhuankeList.get(position).getData();
                    zhuankeSubAdapter.setProfessions(subjectList);
                    secondListView.setAdapter(zhuankeSubAdapter);
					majorName = zhuankeList.get(position).getZhuanyeming();
                    ToastUtil.showToast(majorName+"");
				}
			}
		});
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second-column tap needs subjectList from an earlier first-column tap, which
				// holds because the second list is empty until then.
				thirdLevelList = subjectList.get(position).getData();
                thirdAdapter = new ProfessionAdapter2(ZhuangYeActivity.this);
                thirdAdapter.setProfessions(thirdLevelList);
				thirdListView.setAdapter(thirdAdapter);
				categoryName = subjectList.get(position).getZhuanyeming();
                ToastUtil.showToast(categoryName+"");
			}
		});
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                specialtyName = thirdLevelList.get(position).getZhuanyeming();
                ToastUtil.showToast(specialtyName+"");
            }
        });

        // flag is read after the listeners are set but before loadData, whose response also
        // branches on it.
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        loadData();
    }

    /**
     * Builds query parameters from the stored auth code and the device id, then queues a Gson
     * request for ZhuangYeRootBean on the shared RequestManager under this activity's tag.
     */
    public void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // getDeviceId can throw, for example a SecurityException when phone-state permission is
        // missing; then no request is sent and the lists stay empty.
        try {
            map.put("shouquanma", TDApp.prefs.getAuthCode());
            map.put("device", TDApp.telephonyManager.getDeviceId());
            map.put("", "");
        } catch (Exception e) {
            return;
        }

        GsonRequest<ZhuangYeRootBean> req = new GsonRequest<ZhuangYeRootBean>(
                ApiHelper.buildUrl("",map),ZhuangYeRootBean.class,
                new Response.Listener<ZhuangYeRootBean>() {
                    @Override
                    public void onResponse(ZhuangYeRootBean response) {
                        int status = response.getStatus();
                        // Status 1 fills the first column with the list that matches flag. Status
                        // -106 shows a toast through showToastWithLock, and any other status shows
                        // the server message.
                        if (status == 1) {
                            if ("1".equals(flag)) {
                            	benkeList = response.getBenke();
                            	benkeAdapter = new ProfessionAdapter2(ZhuangYeActivity.this);
                            	benkeAdapter.setProfessions(benkeList);
                                firstListView.setAdapter(benkeAdapter);
							}else{
                            	zhuankeList = response.getZhuanke();
                            	// The zhuanke column uses ProfessionAdapter, while the benke
                            	// column uses ProfessionAdapter2.
                            	zhuankeAdapter = new ProfessionAdapter(ZhuangYeActivity.this);
                            	zhuankeAdapter.setProfessions(zhuankeList);
                                firstListView.setAdapter(zhuankeAdapter);
							}

                        }else if(status == -106){
                            ToastUtil.showToastWithLock("");
                        }else{
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors go to ApiHelper.handleError with this activity as the
                // context.
                ApiHelper.handleError(ZhuangYeActivity.this,error);
            }
        });
        RequestManager.getInstance(this).addRequest(req, "ZhuangYeActivity");
    }
}
