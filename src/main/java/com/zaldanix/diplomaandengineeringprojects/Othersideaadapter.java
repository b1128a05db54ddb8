/*
 * Feeds a list of Newidea records to a list view, one row per idea. Each row shows the idea name
 * and designer name and loads the idea image with Picasso. A failed load is retried once with an
 * error icon set, so a second failure leaves the icon in place.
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

public class Othersideaadapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, so rows follow that list's
     * contents.
     */
    List<Newidea> list = new ArrayList<>();
    Context context;
    public Othersideaadapter(Context context,List<Newidea> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is given per row; a caller needing a row's idea must read it from the list
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the view passed in is replaced, not reused.
        view = LayoutInflater.from(context).inflate(R.layout.otheridea_adapter,viewGroup,false);
        TextView othernewideaname = view.findViewById(R.id.newideaprojectname);
        TextView othernewideayourname = view.findViewById(R.id.newideayournamedesigner);
        // This row's own view and idea, so a retry below reaches this row even after later rows
        // are bound.
        final ImageView img = view.findViewById(R.id.newideaotherimage);
        final Newidea newidea = list.get(i);
        othernewideaname.setText(newidea.getEditname());
        othernewideayourname.setText(newidea.getYourname());
        // The callback's onError starts the second, last load with the error drawable.
        Picasso.get().load(newidea.getImageurl()).into(img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(newidea.getImageurl()).error(R.drawable.ic_error_outline_black_24dp).into(img);

            }
        });
        return view;
    }
}
