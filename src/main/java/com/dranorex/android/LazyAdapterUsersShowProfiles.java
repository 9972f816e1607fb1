/*
 * Lists user profiles in card_users cards, binding each record's nickname and message text and
 * loading its photo with Glide. A null entry stands for a loading row: it gets the same layout but
 * an anonymous holder, so the instanceof check in onBindViewHolder skips it. The binding matches
 * the messages-from-users adapter field for field and differs only in the layout it inflates.
 */
package com.dranorex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;

class LazyAdapterUsersShowProfiles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mactivity;
    private ArrayList<HashMap<String,String>> mData;
    private HashMap<String,String> mitem;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean IsAdmin = false;

    /**
     * Holds references to the message, name and photo views, found once per card.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView my_message;
        TextView name_user;
        ImageView photo_user;

        ViewHolder(View itemView) {
            super(itemView);
            my_message = itemView.findViewById(R.id.message);
            name_user = itemView.findViewById(R.id.name);
            photo_user = itemView.findViewById(R.id.imageuser);
        }
    }

    /**
     * Stores the activity, later used as Glide's context, and the data list by reference.
     */
    LazyAdapterUsersShowProfiles(Activity a, ArrayList<HashMap<String, String>> d) {
        mactivity = a;
        mData = d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType)
        {
            case VIEW_TYPE_ITEM :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users, parent, false);
                return new ViewHolder(v);
            // Bare holder for loading rows; it is never bound because it fails the ViewHolder
            // check.
            case VIEW_TYPE_LOADING :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users, parent, false);
                return new RecyclerView.ViewHolder(v) {};
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ViewHolder) {

            // Non-null here, since item holders are made only for positions whose entry is not
            // null.
            mitem = mData.get(position);

            ((ViewHolder) holder).my_message.setText(mitem.get("message"));
            ((ViewHolder) holder).name_user.setText(mitem.get("nickname"));

            String _Profile = mitem.get("photo");

            // Placeholder and error image for every row; no gender field is read.
            int defaultImage = R.drawable.profile_man;

            RequestOptions options = new RequestOptions();
            options.placeholder(defaultImage);
            options.error(defaultImage);

            // Glide loads the photo field as given, and a failed load falls back to the man
            // drawable through the default options.
            Glide.with(mactivity).setDefaultRequestOptions(options).load(_Profile).into(((ViewHolder) holder).photo_user);

            }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
