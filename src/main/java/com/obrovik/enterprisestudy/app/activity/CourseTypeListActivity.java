/*
 * Hosts one course list fragment under a title bar, set up from the launching intent. onCreate
 * reads the type, page flag and tag ids and the title text from the intent extras, and shows the
 * title. On a first creation it adds a new list fragment to the content container, with the same
 * three integers copied into the fragment's arguments. When the screen is destroyed it sends a
 * broadcast that only receivers holding the named permission get.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.fragment.CourseListFragment2;
import com.obrovik.enterprisestudy.app.widget.TitleBar;

public class CourseTypeListActivity extends BaseActivity {
    private CourseListFragment2 courseListFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private int typeId;
    private int tagId;
    private String typeName;
    private int pageFlag;
    private Bundle fragmentArguments;
    private TitleBar titleBar;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frament_type_list);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        Intent intent = getIntent();
        // Missing int extras default to 0, and those zeros are passed on unchanged to the fragment
        // arguments.
        typeId = intent.getIntExtra("type", 0);
        pageFlag = intent.getIntExtra("", 0);
        tagId = intent.getIntExtra("tagid", 0);
        typeName = intent.getStringExtra("TypeName");
        // A missing title extra becomes an empty title rather than null, so setTitle is never
        // handed null.
        typeName = typeName == null ? "" : typeName;
        titleBar.setTitle(typeName);

        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentArguments = new Bundle();
        // After a configuration change the manager has already restored the list.
        if (courseListFragment == null && savedInstanceState == null) {
            courseListFragment = new CourseListFragment2();
            // The argument keys mirror the intent keys read above, so the fragment is given the
            // same values the activity was started with.
            fragmentArguments.putInt("type", typeId);
            fragmentArguments.putInt("", pageFlag);
            fragmentArguments.putInt("tagid", tagId);
            courseListFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.content, courseListFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The second argument is a receiver permission, so only receivers holding it get this
        // intent; it is sent before super.onDestroy tears the activity down.
        sendBroadcast(new Intent("com.obrovik.enterprisestudy.faxian"),
                "com.obrovik.enterprisestudy.permissions.faxian");
        super.onDestroy();
    }

}
