/*
 * Binds a list of user records, each a map of string fields, into admin user cards for a
 * RecyclerView. getItemViewType treats null entries as loading rows. onCreateViewHolder inflates
 * the same card for both types, and onBindViewHolder fills only non-null rows, formatting the age
 * through CalcAge and the country through CountryUser and loading the profile photo with Glide.
 * When IsAdmin is set, the device icon and carrier line are also made visible and filled. The list
 * is held by reference rather than copied, so the adapter reads whatever the list holds at each
 * call.
 */
package com.dranorex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

class LazyAdapterUsersAdmin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mactivity;
    private ArrayList<HashMap<String,String>> mData;
    /**
     * Scratch field reassigned to the current row's map on every bind; it carries nothing from one
     * row to the next.
     */
    private HashMap<String,String> mitem;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Set only by the constructor; it decides whether the device and carrier views are shown and
     * filled.
     */
    private boolean IsAdmin = false;

    /**
     * Caches the card's child views once per inflated card, so binding does not repeat the
     * findViewById lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView age;
        TextView country;
        TextView about;
        TextView mail;
        TextView carrier;
        ImageView img_profile;
        ImageView picdevice;

        RelativeLayout reltiveuser;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtname);
            age = itemView.findViewById(R.id.txtage);
            country = itemView.findViewById(R.id.txtcountry);
            about = itemView.findViewById(R.id.txtabout);
            mail = itemView.findViewById(R.id.txtmail);
            carrier = itemView.findViewById(R.id.txtcarrier);
            img_profile = itemView.findViewById(R.id.img_profile);
            picdevice = itemView.findViewById(R.id.picdevice);

            reltiveuser = itemView.findViewById(R.id.relative_user);

        }
    }

    @SuppressWarnings("unused")
    LazyAdapterUsersAdmin(Activity a, ArrayList<HashMap<String, String>> d, Boolean IsAdmin_) {
        mactivity = a;
        mData = d;
        IsAdmin = IsAdmin_;
    }

    /**
     * Both view types build the same ViewHolder from card_users_admin; any other type returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType)
        {
            case VIEW_TYPE_ITEM :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_admin, parent, false);
                return new ViewHolder(v);
            case VIEW_TYPE_LOADING :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_admin, parent, false);
                return new ViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row. Both view types inflate the same card layout; a loading
        // row is left unbound.
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The null check has to come before any field access, because a loading row holds no map.
        if (holder instanceof ViewHolder && mData.get(position) != null) {

            mitem = mData.get(position);

            String _Gender = mitem.get("gender");
            String _Profile = mitem.get("photo");

            if (IsAdmin) {
                ((ViewHolder) holder).picdevice.setVisibility(View.VISIBLE);
                String whichoperadmin = mitem.get("whichopertion");
                // The "whichopertion" value "android" chooses the Android icon and any other
                // non-null value chooses the iPhone icon; a null value leaves the icon as it was.
                if (whichoperadmin != null) {
                    if (whichoperadmin.equals("android")) {
                        ((ViewHolder) holder).picdevice.setImageResource(R.drawable.ic_action_android);
                    } else {
                        ((ViewHolder) holder).picdevice.setImageResource(R.drawable.ic_action_iphone);
                    }
                }

                ((ViewHolder) holder).carrier.setVisibility(View.VISIBLE);
                // The label is followed by the raw carrier field, with no default for a missing
                // value.
                String carrier = mitem.get("carrier");
                ((ViewHolder) holder).carrier.setText("الشبكة: " + carrier);
            }

            // photo and gender must be non-null here because equals is called on them. An empty
            // photo is replaced by a default URL chosen by gender: "m" gets the man image and "f"
            // the woman image, and any other gender leaves the empty string unchanged.
            if (_Profile.equals("") && _Gender.equals("m")) {
                _Profile = "http://profiles.example/chat/api/profiles/manprofile.jpg";
            } else if (_Profile.equals("") && _Gender.equals("f")) {
                _Profile = "http://profiles.example/chat/api/profiles/womenprofile.jpg";
            }

            ((ViewHolder) holder).name.setText(mitem.get("nickname"));
            ((ViewHolder) holder).age.setText("العمر: " + CalcAge(mitem.get("birthday_year")));
            ((ViewHolder) holder).country.setText("البلد: " + CountryUser(mitem.get("country_code")));
            ((ViewHolder) holder).about.setText("التفاصيل: "+mitem.get("about"));
            ((ViewHolder) holder).mail.setText("البريد: "+mitem.get("email"));

            // The woman drawable is used only for "f", and the man drawable for every other
            // gender.
            int defaultImage = R.drawable.profile_man;
            if (_Gender.equals("f")) {
                defaultImage = R.drawable.profile_women;
            }

            RequestOptions options = new RequestOptions();
            options.placeholder(defaultImage);
            options.error(defaultImage);

            // The default options apply the gender placeholder and error image to this load, so a
            // pending or failed download still shows a picture.
            Glide.with(mactivity).setDefaultRequestOptions(options).load(_Profile).into(((ViewHolder) holder).img_profile);

            }
    }

    /**
     * Counts null loading rows as well as user rows.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The age is the current calendar year minus the birth year, ignoring month and day, so a
     * birth year ten below the current year yields 10 plus the years suffix. "0000", "" and "-"
     * give the unknown label, while other non-numeric text makes parseInt throw
     * NumberFormatException and a null argument throws on equals.
     */
    private String CalcAge(String _Date) {
        if (_Date.equals("0000") || _Date.equals("") || _Date.equals("-")) {
            return "غير معروف";
        } else {
            GregorianCalendar day = new GregorianCalendar();
            int age = day.get(GregorianCalendar.YEAR) - Integer.parseInt(_Date);
            return String.valueOf(age) + " سنة";
        }
    }

    /**
     * Looks up the name through parallel arrays: the code at index i in countries_list_two_chat
     * maps to the name at index i in countries_name_chat. The first match wins, and no match, a
     * null code included, returns the unknown label. The name array must be at least as long as
     * the code array.
     */
    private String CountryUser(String _code) {

        String[] countryCodes = mactivity.getResources().getStringArray(R.array.countries_list_two_chat);
        String[] countryNames = mactivity.getResources().getStringArray(R.array.countries_name_chat);

        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(_code)) {
                return countryNames[i];
            }
        }
        return "غير معروف";
    }

}
