/*
 * Shows a downloadable lesson list in a ListView, built from the shared AppState lesson list,
 * current course and mp4 extension through a DownloadLessonAdapter. Tapping a row shows a long
 * toast with that lesson's title. The remaining lifecycle callbacks only write a debug log under
 * the tag "ShiPingXiaZaiFragment" and call the superclass.
 */
package com.obrovik.enterprisestudy.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.adapter.DownloadLessonAdapter;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.orhanobut.logger.Logger;

public class ShiPingXiaZaiFragment extends Fragment {

	private ListView listView;
	/**
	 * Public and kept across view recreation; setData and setLessonType run only when it is first
	 * built, so later reassignments of the AppState fields are not passed to it here.
	 */
	public DownloadLessonAdapter adapter;

	 public void onActivityCreated(Bundle paramBundle)
	  {
		 Logger.t("ShiPingXiaZaiFragment").d("onActivityCreated MyFragment");
	    super.onActivityCreated(paramBundle);
	  }

	  public void onCreate(Bundle paramBundle)
	  {
		  Logger.t("ShiPingXiaZaiFragment").d("onCreate MyFragment");
	    super.onCreate(paramBundle);
	  }

	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.xiazailist, container,false);
		listView=(ListView) view.findViewById(R.id.list_lv);
		
		 // The adapter is built only once per fragment instance; a view recreated after
		 // onDestroyView gets it and the click listener again.
		 if(adapter==null){
				adapter = new DownloadLessonAdapter(
						getActivity());
				adapter.setData(AppState.lessonList,
						AppState.currentCourse);
				adapter.setLessonType(AppState.mp4Extension);
		 }
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
	
						
							// position indexes AppState.lessonList directly, the same list handed
							// to the adapter, so a tap on row 2 shows lessonList.get(2)'s title;
							// the literal 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(
									getActivity(),
									AppState.lessonList
											.get(position)
											.getTitle(), 1)
									.show();
					}
				});
		return view;
	  }

	 
	  /**
	   * These overrides only log a debug line before delegating to Fragment.
	   */
	  public void onDestroy()
	  {
		  Logger.t("ShiPingXiaZaiFragment").d("onDestroy MyFragment");
	    super.onDestroy();
	  }

	  public void onDestroyView()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onDestroyView MyFragment");
	    super.onDestroyView();
	  }

	  public void onDetach()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onDetach MyFragment");
	    super.onDetach();
	  }

	  public void onPause()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onPause MyFragment");
	    super.onPause();
	  }

	  public void onResume()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onResume MyFragment");
	    super.onResume();
	  }

	  public void onStart()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onStart MyFragment");
	    super.onStart();
	  }

	  public void onStop()
	  {
	    Logger.t("ShiPingXiaZaiFragment").d("onStop MyFragment");
	    super.onStop();
	  }

}
