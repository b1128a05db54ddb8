/*
 * Shows each Labexperiment in a platform one-line row; getCount sets how many rows the list asks
 * getView for, and each row's text is that record's lablist string.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per experiment, showing its lablist value.
 */
public class Labexperimentadapter extends BaseAdapter {
    Context context;
    List<Labexperiment> list;
    public Labexperimentadapter(Context context, List<Labexperiment> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The platform simple_list_item_1 layout holds a single TextView with id text1; false
        // keeps the row out of the parent until the list adds it.
        view=LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,viewGroup,false);
        TextView name=view.findViewById(android.R.id.text1);
        name.setText(list.get(i).getLablist());
        return view;
    }
}
