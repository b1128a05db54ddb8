/*
 * Feeds a list of Laststepproject records to a list view, one row per record. Each row shows the
 * designer name and project name and loads the project image with Picasso. If that load fails, the
 * same URL is loaded once more with an error icon set, so a second failure shows the icon.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OtherProjectAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, so the adapter shows whatever
     * that list holds when the view redraws.
     */
    List<Laststepproject> list = new ArrayList<>();
    Context context;

    public OtherProjectAdapter (Context context, List<Laststepproject> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is given per row; a caller needing a row's record must take it from the
        // list passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the view passed in is replaced, not reused.
        view = LayoutInflater.from(context).inflate(R.layout.otherproject_adapter,viewGroup,false);
        TextView projectname = view.findViewById(R.id.othersprojectname);
        TextView yourname = view.findViewById(R.id.othersprojectyournamedesigners);
        // This row's own view and project, so a retry below reaches this row even after later
        // rows are bound.
        final ImageView img  = view.findViewById(R.id.othersprojectimage);
        final Laststepproject otherproject = list.get(i);
        yourname.setText(otherproject.getYourname_project());
        projectname.setText(otherproject.getEditname_project());
        // The callback's onError starts the second, last load with the error drawable.
        Picasso.get().load(otherproject.getImageurl()).into(img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(otherproject.getImageurl()).error(R.drawable.ic_error_outline_black_24dp).into(img);
            }
        });
        return view;
    }
}
