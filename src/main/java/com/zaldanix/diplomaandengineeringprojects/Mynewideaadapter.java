/*
 * Maps position i to list entry i in getView; the picture loads in the background, so a row can
 * show its text before its image arrives.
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
 * Row adapter for the user's own ideas, in the same row layout as the user's projects: the idea's
 * name and its image.
 */
public class Mynewideaadapter extends BaseAdapter {
    Context context;
    List<Newidea> list;
    public Mynewideaadapter(Context context,List<Newidea> list){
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
        // Returns the position itself, so item ids follow list order and change if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Uses the project row layout, so the view ids carry project names: yoursnewprojecttext
        // and yournewprojectimage.
        view=LayoutInflater.from(context).inflate(R.layout.myproject_adapter,viewGroup,false);
        TextView name=view.findViewById(R.id.yoursnewprojecttext);
        ImageView img=view.findViewById(R.id.yournewprojectimage);
        Newidea newidea=list.get(i);
        name.setText(newidea.getEditname());
        Picasso.get().load(newidea.getImageurl()).error(R.drawable.ic_error_outline_black_24dp).into(img);
        return view;
    }
}
