/*
 * Grid adapter that turns each Branch into a cell showing its name and image. getView inflates a
 * new row for each position and asks Picasso to load the image from cache only. If that fails, it
 * falls back to a network load resized to fit 200 by 200 pixels. The count follows the list it was
 * given, which is the same list object BranchFragment refills.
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
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Branchadapter extends BaseAdapter {
    Context context;
    List<Branch> branchlist;
    ImageView branchimage;
    /**
     * The list is kept by reference, so getCount reflects the caller's list as it is when the grid
     * asks.
     */
    public Branchadapter(Context context, List<Branch> list)
    {
        this.context=context;
        this.branchlist=list;
    }


    @Override
    public int getCount() {
        return branchlist.size();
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

        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // The convertView argument is not used; a fresh row is inflated for every position.
        View v=layoutInflater.inflate(R.layout.branch_adapter,viewGroup,false);
        TextView textView=v.findViewById(R.id.branchname);
        branchimage=v.findViewById(R.id.branchimage);
        // the field is overwritten by later rows, so the fallback keeps this row's view
        ImageView rowimage=branchimage;
        Branch branch=branchlist.get(i);
        textView.setText(branch.getBranch());

        // NetworkPolicy.OFFLINE makes Picasso serve the image only from its caches, so a cache
        // miss ends in onError rather than a download.
        Picasso.get().load(branch.getImageuri()).networkPolicy(NetworkPolicy.OFFLINE).into(branchimage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // The fallback allows the network, scales the image to fit within 200 by 200
                // pixels keeping its proportions, and shows the error drawable if this load also
                // fails.
                Picasso.get()
                        .load(branch.getImageuri())
                        .resize(200,200).centerInside()
                        .error(R.drawable.ic_error_outline_black_24dp)
                        .into(rowimage);
            }
        });
        return v;
    }
}
