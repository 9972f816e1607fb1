/*
 * Holds one user's profile as a Realm model that can also pass between Android components as a
 * Parcelable. Persisted values live in plain fields that are read and written only through the
 * realmGet$/realmSet$ pairs. A Realm proxy subclass that overrides those pairs therefore takes
 * over storage while the public getters and setters keep working. The @Ignore flags are
 * runtime-only state. Identity for equals and hashCode is the id alone, and the Parcel constructor
 * reads back exactly the sequence that writeToParcel writes.
 */
package com.dranorex.android.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;
import io.realm.com_dranorex_android_users_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class User implements Parcelable, RealmModel, com_dranorex_android_users_UserRealmProxyInterface {
    /**
     * Identity key: equals and hashCode compare only this value, and validate requires it to be
     * non-null.
     */
    private String id;
    private String name;
    private String token;
    /**
     * coins and money are persisted and parcelled but have no public getter or setter here. Only
     * the Parcel path and the realm accessors touch them, and the 16-argument constructor leaves
     * both at 0.
     */
    private int coins;
    private int money;
    private int reports;
    private String email;
    private String gender;
    /**
     * Coordinates are kept as strings, so setting them involves no parsing and no range check.
     */
    private String lat;
    private String lng;
    private String country_code;
    private String birthday_year;
    private String app_version;
    private String device;
    private String carrier;
    private String os_version;
    /**
     * The 16-argument constructor seeds this with a fixed all-zero timestamp string rather than
     * leaving it null.
     */
    private String logged_in;
    private String sort_date;
    private String onesignal_id;
    private String image;

    @io.realm.annotations.Ignore
    private boolean is_approved;
    @io.realm.annotations.Ignore
    private boolean online;
    @io.realm.annotations.Ignore
    private boolean ads;
    @io.realm.annotations.Ignore
    private boolean check_ios_vip;
    @io.realm.annotations.Ignore
    private boolean check_android_vip;
    @io.realm.annotations.Ignore
    private boolean typing;
    /**
     * selected is also excluded from Firebase database mapping, so it is neither stored by Realm
     * nor mapped to or from Firebase.
     */
    @io.realm.annotations.Ignore
    @Exclude
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Realm and Firebase both need a no-argument constructor to instantiate the class. The proxy
     * check only fires when the runtime object is a Realm-generated subclass.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Builds a fresh, unmanaged user. Every ignored flag starts false, reports starts at 0 and
     * logged_in gets the all-zero timestamp, while coins, money and selected keep their Java
     * defaults. Values go through realmSet$, so a proxy instance would receive them too.
     */
    public User(String id, String name, String image, String token, String email, String onesignalId, String gender, String lat, String lng, String country_code, String birthdayYear, String app_version, String device, String carrier, String os_version, String sort_date) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$name(name);
        this.online = false;
        realmSet$image(image);
        realmSet$token(token);
        this.typing = false;
        this.is_approved = false;
        this.ads = false;
        this.check_ios_vip = false;
        this.check_android_vip = false;
        realmSet$email(email);
        realmSet$onesignal_id(onesignalId);
        realmSet$gender(gender);
        realmSet$lat(lat);
        realmSet$lng(lng);
        realmSet$country_code(country_code);
        realmSet$birthday_year(birthdayYear);
        realmSet$app_version(app_version);
        realmSet$device(device);
        realmSet$carrier(carrier);
        realmSet$os_version(os_version);
        realmSet$logged_in("0000-00-00 00:00:00");
        realmSet$reports(0);
        realmSet$sort_date(sort_date);
    }

    /**
     * Two users are equal when their ids match, whatever their other fields hold. For example, two
     * users with id "u1" but different names are equal, and two users that both have a null id are
     * equal too. Because of the getClass test, a Realm proxy instance and a plain User never
     * compare equal, even with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        return realmGet$id() != null ? realmGet$id().equals(user.realmGet$id()) : user.realmGet$id() == null;
    }

    /**
     * Matches equals by hashing only the id, with 0 for a null id. A user therefore keeps its
     * place in a hash set when other fields change, but not when the id changes.
     */
    @Override
    public int hashCode() {
        return realmGet$id() != null ? realmGet$id().hashCode() : 0;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isApproved() {
        return is_approved;
    }

    public void setApproved(boolean is_approved) {
        this.is_approved = is_approved;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public boolean isCheckIosVip() {
        return check_ios_vip;
    }

    public void setCheckIosVip(boolean check_ios_vip) {
        this.check_ios_vip = check_ios_vip;
    }

    public boolean isCheckAndroidVip() {
        return check_android_vip;
    }

    public void setCheckAndroidVip(boolean check_android_vip) {
        this.check_android_vip = check_android_vip;
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    /**
     * online has no setter; after construction, only the Parcel constructor can set it to true.
     */
    public boolean isOnline() {
        return online;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getOnesignalId() {
        return realmGet$onesignal_id();
    }

    public void setOnesignalId(String onesignal_id) {
        realmSet$onesignal_id(onesignal_id);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public String getLat() {
        return realmGet$lat();
    }

    public void setLat(String lat) {
        realmSet$lat(lat);
    }

    public String getLng() {
        return realmGet$lng();
    }

    public void setLng(String lng) {
        realmSet$lng(lng);
    }

    public String getCountry() {
        return realmGet$country_code();
    }

    public void setCountry(String country_code) {
        realmSet$country_code(country_code);
    }

    public String getBirthdayYear() {
        return realmGet$birthday_year();
    }

    public void setBirthdayYear(String birthday_year) {
        realmSet$birthday_year(birthday_year);
    }

    public String getAppVersion() {
        return realmGet$app_version();
    }

    public void setAppVersion(String app_version) {
        realmSet$app_version(app_version);
    }

    public String getDevice() {
        return realmGet$device();
    }

    public void setDevice(String device) {
        realmSet$device(device);
    }

    public String getSortDate() {
        return realmGet$sort_date();
    }

    public void setSortDate(String sort_date) {
        realmSet$sort_date(sort_date);
    }

    public String getCarrier() {
        return realmGet$carrier();
    }

    public void setCarrier(String carrier) {
        realmSet$carrier(carrier);
    }

    public String getOsVersion() {
        return realmGet$os_version();
    }

    public void setOsVersion(String os_version) {
        realmSet$os_version(os_version);
    }

    public String getLoggedIn() {
        return realmGet$logged_in();
    }

    public void setLoggedIn(String logged_in) {
        realmSet$logged_in(logged_in);
    }

    public int getReports() {
        return realmGet$reports();
    }

    public void setReportse(int reports) {
        realmSet$reports(reports);
    }

    /**
     * Rebuilds a user from a Parcel by reading seven flag bytes, then three ints, then seventeen
     * strings, in a fixed order; any nonzero byte counts as true. Reading out of step with
     * writeToParcel shifts every later value into the wrong field. For example, if the id read
     * were skipped, the name would land in id.
     */
    protected User(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        is_approved = in.readByte() != 0;
        ads = in.readByte() != 0;
        check_ios_vip = in.readByte() != 0;
        check_android_vip = in.readByte() != 0;
        online = in.readByte() != 0;
        typing = in.readByte() != 0;
        selected = in.readByte() != 0;
        // Each readInt consumes four bytes, so these three reads must stay between the flag bytes
        // and the strings to match the write side.
        realmSet$coins(in.readInt());
        realmSet$money(in.readInt());
        realmSet$reports(in.readInt());
        realmSet$id(in.readString());
        realmSet$name(in.readString());
        realmSet$image(in.readString());
        realmSet$token(in.readString());
        realmSet$email(in.readString());
        realmSet$onesignal_id(in.readString());
        realmSet$gender(in.readString());
        realmSet$lat(in.readString());
        realmSet$lng(in.readString());
        realmSet$country_code(in.readString());
        realmSet$birthday_year(in.readString());
        realmSet$app_version(in.readString());
        realmSet$device(in.readString());
        realmSet$carrier(in.readString());
        realmSet$os_version(in.readString());
        realmSet$logged_in(in.readString());
        realmSet$sort_date(in.readString());
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Same order as read by User(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false, which the reader turns back
        // with != 0. writeString accepts null, so a null id or name survives the round trip as
        // null.
        dest.writeByte((byte) (is_approved ? 1 : 0));
        dest.writeByte((byte) (ads ? 1 : 0));
        dest.writeByte((byte) (check_ios_vip ? 1 : 0));
        dest.writeByte((byte) (check_android_vip ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (typing ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        // Values are read through realmGet$ rather than straight from the fields, so a proxy
        // instance parcels its persisted values.
        dest.writeInt(realmGet$coins());
        dest.writeInt(realmGet$money());
        dest.writeInt(realmGet$reports());
        dest.writeString(realmGet$id());
        dest.writeString(realmGet$name());
        dest.writeString(realmGet$image());
        dest.writeString(realmGet$token());
        dest.writeString(realmGet$email());
        dest.writeString(realmGet$onesignal_id());
        dest.writeString(realmGet$gender());
        dest.writeString(realmGet$lat());
        dest.writeString(realmGet$lng());
        dest.writeString(realmGet$country_code());
        dest.writeString(realmGet$birthday_year());
        dest.writeString(realmGet$app_version());
        dest.writeString(realmGet$device());
        dest.writeString(realmGet$carrier());
        dest.writeString(realmGet$os_version());
        dest.writeString(realmGet$logged_in());
        dest.writeString(realmGet$sort_date());
    }

    /**
     * Android looks up this CREATOR field by name to unparcel User objects. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * A user passes only if it exists and has both an id and a name. Empty strings pass and only
     * null fails; for example, a User with id "a" and a null name returns false.
     */
    public static boolean validate(User user) {
        return user != null && user.getId() != null && user.getName() != null;
    }

    /**
     * Each realmGet$/realmSet$ pair below is the single point that touches its backing field, and
     * the public accessors for persisted fields delegate here.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public int realmGet$coins() {
        return coins;
    }

    @Override
    public void realmSet$coins(int coins) {
        this.coins = coins;
    }

    @Override
    public int realmGet$money() {
        return money;
    }

    @Override
    public void realmSet$money(int money) {
        this.money = money;
    }

    @Override
    public int realmGet$reports() {
        return reports;
    }

    @Override
    public void realmSet$reports(int reports) {
        this.reports = reports;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$onesignal_id() {
        return onesignal_id;
    }

    @Override
    public void realmSet$onesignal_id(String onesignal_id) {
        this.onesignal_id = onesignal_id;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public String realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(String lat) {
        this.lat = lat;
    }

    @Override
    public String realmGet$lng() {
        return lng;
    }

    @Override
    public void realmSet$lng(String lng) {
        this.lng = lng;
    }

    @Override
    public String realmGet$country_code() {
        return country_code;
    }

    @Override
    public void realmSet$country_code(String country_code) {
        this.country_code = country_code;
    }

    @Override
    public String realmGet$birthday_year() {
        return birthday_year;
    }

    @Override
    public void realmSet$birthday_year(String birthday_year) {
        this.birthday_year = birthday_year;
    }

    @Override
    public String realmGet$app_version() {
        return app_version;
    }

    @Override
    public void realmSet$app_version(String app_version) {
        this.app_version = app_version;
    }

    @Override
    public String realmGet$device() {
        return device;
    }

    @Override
    public void realmSet$device(String device) {
        this.device = device;
    }

    @Override
    public String realmGet$carrier() {
        return carrier;
    }

    @Override
    public void realmSet$carrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String realmGet$os_version() {
        return os_version;
    }

    @Override
    public void realmSet$os_version(String os_version) {
        this.os_version = os_version;
    }

    @Override
    public String realmGet$logged_in() {
        return logged_in;
    }

    @Override
    public void realmSet$logged_in(String logged_in) {
        this.logged_in = logged_in;
    }

    @Override
    public String realmGet$sort_date() {
        return sort_date;
    }

    @Override
    public void realmSet$sort_date(String sort_date) {
        this.sort_date = sort_date;
    }
}
