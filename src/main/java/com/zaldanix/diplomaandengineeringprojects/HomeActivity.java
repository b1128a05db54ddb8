/*
 * Builds the five home pages once in onCreate and hands them to the pager; the tab strip then
 * takes its labels from the adapter's page titles.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldanix.diplomaandengineeringprojects.Adapter.SectionpagerAdapter;

/**
 * Home screen: one tab each for branches, labs, everyone's projects, everyone's ideas and the
 * profile.
 */
public class HomeActivity extends AppCompatActivity {
    ViewPager viewpager;
    TabLayout tablayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewpager=findViewById(R.id.homeviewpager);
        tablayout=findViewById(R.id.hometablayout);
        SectionpagerAdapter adapter=new SectionpagerAdapter(getSupportFragmentManager());
        // Call order fixes page and tab order: Branches is page 0 and Profile is page 4.
        adapter.addFragment(new BranchFragment(),"Branches");
        adapter.addFragment(new LabFragment(),"Labs");
        adapter.addFragment(new ProjectFragment(),"Projects");
        adapter.addFragment(new NewIdeaFragment(),"New Ideas");
        adapter.addFragment(new ProfileFragment(),"Profile");
        viewpager.setAdapter(adapter);
        // Must follow setAdapter, because the tabs are built from the adapter's count and page
        // titles.
        tablayout.setupWithViewPager(viewpager);
    }
}
