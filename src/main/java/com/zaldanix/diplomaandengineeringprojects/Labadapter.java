/*
 * Feeds a grid from a list of Lab records: getCount gives the list's size, and getView fills one
 * cell per position with the lab's name and a picture that loads in the background.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cell adapter for labs: the lab's name and its image, in the same cell layout as the branches.
 */
public class Labadapter extends BaseAdapter {
    Context context;
    List<Lab> lablist;
    public Labadapter(Context context, List<Lab> list)
    {
        this.context=context;
        this.lablist=list;
    }

    @Override
    public int getCount() {
        return lablist.size();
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
        // Uses the branch cell layout, so its ids are branchname and branchimage; false means the
        // parent only supplies layout parameters.
        View v=LayoutInflater.from(context).inflate(R.layout.branch_adapter,viewGroup,false);
        TextView textView=v.findViewById(R.id.branchname);
        ImageView labimage=v.findViewById(R.id.branchimage);
        Lab lab=lablist.get(i);
        textView.setText(lab.getLab());
        // Picasso loads laburi in the background; if the load fails, the cell shows the error icon
        // instead.
        Picasso.get().load(lab.getLaburi()).error(R.drawable.ic_error_outline_black_24dp).into(labimage);
        return v;
    }
}
