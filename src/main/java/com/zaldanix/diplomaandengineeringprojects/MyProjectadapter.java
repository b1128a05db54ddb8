/*
 * Adapts a list of Laststepproject items to ListView rows, each showing the project name and an
 * image loaded by Picasso from the item's imageurl. The caller owns the list; the adapter keeps
 * the reference it is given and reads it by position.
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

public class MyProjectadapter extends BaseAdapter {
    Context context;
    List<Laststepproject> list=new ArrayList<>();
    public MyProjectadapter(Context context,List<Laststepproject> list){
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
        // The row id is just the position, e.g. row 3 has id 3.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on each call, replacing the view argument.
        view=LayoutInflater.from(context).inflate(R.layout.myproject_adapter,viewGroup,false);
        TextView name=view.findViewById(R.id.yoursnewprojecttext);
        ImageView img=view.findViewById(R.id.yournewprojectimage);
        final Laststepproject laststepproject=list.get(i);
        String editname=laststepproject.getEditname_project();
        name.setText(editname);
        Picasso.get().load(laststepproject.getImageurl()).into(img, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // On a failed load the same URL is requested again with an error drawable, which
                // shows if this second attempt also fails.
                Picasso.get().load(laststepproject.getImageurl()).error(R.drawable.ic_error_outline_black_24dp).into(img);
            }
        });
        return view;
    }
}
