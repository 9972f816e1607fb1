/*
 * Holds one profile card for a search screen. The constructor stores the profile, context and
 * swipe stack, and a binder then fills the five widget fields. onResolved shows the image, name,
 * age, country name and geo text, with age and country derived by CalcAge and CountryUser. The
 * swipe event methods only write debug log lines.
 */
package com.dranorex.android.tinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.dranorex.android.R;
import com.dranorex.android.users.Profile;

import java.util.Calendar;
import java.util.GregorianCalendar;

@Layout(R.layout.tinder_card_view_search)
public class TinderCardSearch {

    ImageView profileImageView;

    TextView nameTxt;
    TextView ageTxt;

    TextView locationNameTxt;

    TextView geo_user;

    Profile mProfile;
    Context mContext;
    SwipePlaceHolderView mSwipeView;

    public TinderCardSearch(Context context, Profile profile, SwipePlaceHolderView swipeView) {
        mContext = context;
        mProfile = profile;
        mSwipeView = swipeView;
    }

    @SuppressLint("CheckResult")
    public void onResolved() {

        // One drawable serves both as the placeholder while the image loads and as the fallback
        // when loading fails. The loaded image replaces it with a cross-fade.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.profile_women);
        requestOptions.error(R.drawable.profile_women);

        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(mProfile.getImageUrl()).transition(
                DrawableTransitionOptions.withCrossFade()).into(profileImageView);
        nameTxt.setText(mProfile.getName());
        ageTxt.setText("العمر: "+CalcAge(mProfile.getAge()));
        locationNameTxt.setText(CountryUser(mProfile.getLocation()));
        geo_user.setText(mProfile.getGeo());
    }

    public void onSwipedOut(){
        Log.d("EVENT", "onSwipedOut");
    }

    public void onSwipeCancelState(){
        Log.d("EVENT", "onSwipeCancelState");
    }

    public void onSwipeIn(){
        Log.d("EVENT", "onSwipedIn");
    }

    public void onSwipeInState(){
        Log.d("EVENT", "onSwipeInState");
    }

    public void onSwipeOutState(){
        Log.d("EVENT", "onSwipeOutState");
    }

    public void onSwipeHead(){
        Log.d("DEBUG", "onSwipeHead");
    }
    public String CountryUser(String code) {
        // The two arrays are read as parallel lists, so the name at index i belongs to the code at
        // index i. The first matching code wins: a code found at index 3 returns names[3]. A null
        // or unlisted code falls through to the fixed fallback text.
        String[] codes = mContext.getResources().getStringArray(R.array.countries_list_two_chat);
        String[] names = mContext.getResources().getStringArray(R.array.countries_name_chat);

        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return "غير معروف";
    }
    public String CalcAge(String birthYear){
        String age;
        // The three sentinel values give the fallback text instead of a number. Any other value
        // that is not an integer makes parseInt throw NumberFormatException. For input 1990, the
        // result is the current year minus 1990, followed by a space and the unit word; only whole
        // years are subtracted.
        if(birthYear.equals("0000") || birthYear.equals("") || birthYear.equals("-") ){
            age = "غير معروف";
        }else{
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            age = String.valueOf(year-Integer.parseInt(birthYear))+" سنة";
        }
        return age;
    }
}
