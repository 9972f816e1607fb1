package com.dranorex.android.users;

import com.google.gson.annotations.SerializedName;

/**
 * What a member's card shows. Built with Gson from the string map the lists make, so each field
 * takes the map key it is named for.
 */
public class Profile {

    @SerializedName("nickname")
    private String name;

    @SerializedName("photo")
    private String imageUrl;

    @SerializedName("birthday_year")
    private String age;

    @SerializedName("country_code")
    private String location;

    @SerializedName("geo_user")
    private String geo;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The birth year as stored; the card turns it into an age.
     */
    public String getAge() {
        return age;
    }

    /**
     * The country code; the card turns it into a country name.
     */
    public String getLocation() {
        return location;
    }

    public String getGeo() {
        return geo;
    }
}
