/*
 * Shows message records, each with a number and a message text, in card_users_messages rows. Null
 * entries become loading rows that get a plain anonymous holder, so the instanceof check in
 * onBindViewHolder binds only real rows. The last row also shows a new-message marker.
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

import java.util.ArrayList;
import java.util.HashMap;

class LazyAdapterUsersMessages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mactivity;
    private ArrayList<HashMap<String,String>> mData;
    private HashMap<String,String> mitem;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean IsAdmin = false;

    /**
     * Holds the number and message text views plus the new-message marker image.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView num_message;
        TextView my_message;
        ImageView new_message;

        ViewHolder(View itemView) {
            super(itemView);
            num_message = itemView.findViewById(R.id.txtnum);
            my_message = itemView.findViewById(R.id.txtmessage);
            new_message = itemView.findViewById(R.id.txtnew);
        }
    }

    /**
     * Keeps the caller's list by reference; the adapter reads it on every count, type and bind
     * call.
     */
    LazyAdapterUsersMessages(Activity a, ArrayList<HashMap<String, String>> d) {
        mactivity = a;
        mData = d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType)
        {
            case VIEW_TYPE_ITEM :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_messages, parent, false);
                return new ViewHolder(v);
            // A loading row uses the same layout, but its anonymous holder is not a ViewHolder,
            // which keeps the bind step away from it.
            case VIEW_TYPE_LOADING :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_messages, parent, false);
                return new RecyclerView.ViewHolder(v) {};
        }
        // Reached only for a view type other than the two above.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Only item holders pass, and those are created only for non-null entries, so mitem is a
        // real map here.
        if (holder instanceof ViewHolder) {

            mitem = mData.get(position);

            // The new-message marker is shown only for the last position in the list. With one
            // item, that is position 0.
            ((ViewHolder) holder).new_message.setVisibility(mData.size()-1 == position ? View.VISIBLE : View.GONE);

            ((ViewHolder) holder).num_message.setText(mitem.get("number"));
            ((ViewHolder) holder).my_message.setText(mitem.get("message"));

            }
    }

    /**
     * Loading rows are counted too; if the last entry is a loading row, no bound row gets the
     * new-message marker.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

}
