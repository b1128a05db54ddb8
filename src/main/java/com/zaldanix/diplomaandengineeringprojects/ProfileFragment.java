/*
 * Profile screen: reads stored profiles from MyDataBase and shows the first one's name, branch,
 * college and photo, opens a Dialog from the camera icon, and hosts a two-page ViewPager of the
 * user's projects and new ideas. Views are found in onCreateView, and onActivityCreated, which
 * runs afterwards, attaches the pager and tabs to them.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldanix.diplomaandengineeringprojects.Adapter.SectionpagerAdapter;

import java.util.List;

public class ProfileFragment extends Fragment {

    ImageView profileperson,profilepersoncapture;
    TextView Profilepersonname,textbranch,textcollege;
    ViewPager viewpager;
    TabLayout tablayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile2, container, false);
        profileperson = view.findViewById(R.id.profileperson);
        profilepersoncapture = view.findViewById(R.id.profilepersoncapture);
        Profilepersonname= view.findViewById(R.id.profilepersonname);
        textbranch = view.findViewById(R.id.textbranch);
        textcollege = view.findViewById(R.id.textcolloege);
        viewpager = view.findViewById(R.id.viewpager);
        tablayout =view.findViewById(R.id.tablayout);


        MyDataBase myDataBase= new MyDataBase(getActivity());
        List<Profile> profileList= myDataBase.getthedata();

        // Only the first stored profile is shown; with none stored, the views keep their layout
        // contents.
        if(profileList.size()!=0){
            Profile prof= profileList.get(0);

            byte b[] =prof.getBytearray();
            Profilepersonname.setText(prof.getName());
            textbranch.setText(prof.getBranch());
            textcollege.setText(prof.getCollege());

           // A profile without photo bytes leaves the default image in place.
           if(b!=null){
               Bitmap bitmap= BitmapFactory.decodeByteArray(b,0,b.length);
               profileperson.setImageBitmap(bitmap);
           }
        }


        profilepersoncapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();
            }
        });
        return view;
    }

    private void openDialog() {
        Dialog dialog= new Dialog();
        // Shown through the fragment manager under the tag "dialog".
        dialog.show(getFragmentManager(),"dialog");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpViewPager(viewpager);
        // setupWithViewPager rebuilds the tabs from the pager's adapter, so the labels are set
        // after it; getTabAt(1) relies on the two pages added in setUpViewPager.
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).setText("Projects");
        tablayout.getTabAt(1).setText("New Ideas");
        tablayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
     }

    private void setUpViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages live inside this fragment; page 0
        // holds the projects and page 1 the new ideas, matching the tab labels.
        SectionpagerAdapter adapter =new SectionpagerAdapter(getChildFragmentManager());
        adapter.addFragment( new MyProjectsFragment(),"My Projects");
        adapter.addFragment(new MyNewIdeaFragment(),"My New Ideas");
        viewPager.setAdapter(adapter);
    }
}
