/*
 * Shows the coin purchase list, whose first row is a header with the user's current coin balance
 * and whose other rows are offers. getItemViewType gives position 0 the card_payments2 layout and
 * every other position card_payments, and both layouts use one ViewHolder class. onBindViewHolder
 * reads the balance from Users for the header and binds the offer's name, description and icon for
 * the other rows.
 */
package com.dranorex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorex.android.users.Users;

import java.util.ArrayList;
import java.util.HashMap;

class LazyPayment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mactivity;
    private ArrayList<HashMap<String,String>> mData;
    private HashMap<String,String> mitem;

    private final int VIEW_TYPE_ITEM = 0;
    /**
     * View type used only for position 0.
     */
    private final int VIEW_TYPE_ITEM2 = 1;

    /**
     * Shared by both layouts; the header bind uses only txtcoins, and offer binds use the other
     * three views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        public Button btnlink;
        public TextView txtcoins;
        public TextView aboutprice;
        public ImageView img_android;

        public ViewHolder(View itemView) {
            super(itemView);
            // The offer button is looked up under the txtname id.
            btnlink = itemView.findViewById(R.id.txtname);
            txtcoins = itemView.findViewById(R.id.txtcoins);
            aboutprice = itemView.findViewById(R.id.txtabout);
            img_android = itemView.findViewById(R.id.imgoffer);

        }
    }

    LazyPayment(Activity activity, ArrayList<HashMap<String, String>> data) {
        mactivity = activity;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {

            // The type depends only on the position, not on the data, so the first list entry
            // always renders as the header.
            return position == 0 ? VIEW_TYPE_ITEM2 : VIEW_TYPE_ITEM;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder viewHolder;
        switch (viewType)
        {
            case VIEW_TYPE_ITEM2 :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_payments2, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            // Every type other than the header falls through to the offer card.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_payments, parent, false);
                viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        mitem = new HashMap<>();
        mitem = mData.get(position);

        // The header ignores its list entry and shows the balance returned by GetUserCoins
        // followed by the points suffix; the list still needs an entry at position 0 for the
        // header to be counted.
        if (position == 0) {
            int coins = new Users(mactivity).GetUserCoins();

            ((ViewHolder) holder).txtcoins.setText(String.valueOf(coins)+" نقطة");

        } else {

            // Position 7 gets the show-me icon and every other offer row the coin icon; for
            // example, position 3 shows the coin icon.
            int imgrec = position == 7 ? R.drawable.ic_show_me : R.drawable.ic_coins_buy;

            ((ViewHolder) holder).btnlink.setText(mitem.get("name"));
            ((ViewHolder) holder).aboutprice.setText(mitem.get("about"));
            // Glide loads the local drawable resource into the offer image.
            Glide.with(mactivity).load(imgrec).into(((ViewHolder) holder).img_android);
        }

    }

}
