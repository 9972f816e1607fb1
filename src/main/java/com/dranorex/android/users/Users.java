/*
 * Stores the current user's own settings and counters as key-value pairs in one private
 * SharedPreferences file, opened once in the constructor and shared by every method. Get methods
 * read a key with a fixed default (0, false or null), Add methods overwrite it, and Remove methods
 * reset it to false or delete it by writing null. Each write is a separate apply, which updates
 * memory at once and saves to disk in the background. Several Add calls in a row are therefore not
 * one atomic change.
 */
package com.dranorex.android.users;

import android.content.Context;
import android.content.SharedPreferences;

public class Users {
    private Context context;
    private SharedPreferences pref_users;

    public Users(Context context) {
        this.context = context;
        // The file name is fixed, so every Users instance in the process works on the same stored
        // data, and MODE_PRIVATE limits that data to this app.
        pref_users = context.getSharedPreferences("USERSSHOFONI", Context.MODE_PRIVATE);
    }

    /**
     * Int getters return 0 when the key was never written, so an unset count and a real zero look
     * the same.
     */
    public int GetUserCoins() {
        return pref_users.getInt("user_coins", 0);
    }

    public int GetUserCoinsToDelete() {
        return pref_users.getInt("user_coins_to_delete", 0);
    }

    public int GetUserMoney() {
        return pref_users.getInt("user_money", 0);
    }

    public int GetReportsOut() {
        return pref_users.getInt("user_reports_out", 0);
    }

    public int GetUserMessages() {
        return pref_users.getInt("user_messages", 0);
    }

    public int GetUserRequests() {
        return pref_users.getInt("user_requests", 0);
    }

    /**
     * Boolean getters box a primitive read, so they never return null; false means either unset or
     * stored as false.
     */
    public Boolean GetUserVIP() {
        return pref_users.getBoolean("user_vip", false);
    }

    public Boolean GetUserFinger() {
        return pref_users.getBoolean("user_finger", false);
    }

    public Boolean GetShowMyProfile() {
        return pref_users.getBoolean("show_my_profile", false);
    }

    /**
     * String getters return null for an unset key, so callers must check before using the value.
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public String GetUserLatitude() {
        return pref_users.getString("user_latitude", null);
    }

    public String GetUserLongitude() {
        return pref_users.getString("user_longitude", null);
    }

    public String GetUserName() {
        return pref_users.getString("user_name", null);
    }

    public String GetUserEmail() {
        return pref_users.getString("user_email", null);
    }

    public String GetUserRoom() {
        return pref_users.getString("user_room", null);
    }

    public String GetUserToken() {
        return pref_users.getString("user_token", null);
    }

    public String GetUserPhoto() {
        return pref_users.getString("user_pic", null);
    }

    public String GetUserCountry() {
        return pref_users.getString("user_country_code", null);
    }

    public String GetUserGender() {
        return pref_users.getString("user_gender", null);
    }

    public String GetUserAbout() {
        return pref_users.getString("user_aboutUser", null);
    }

    public String GetUserBirthday() {
        return pref_users.getString("user_birthday_year", null);
    }

    public Boolean GetUserReport() {
        return pref_users.getBoolean("user_report", false);
    }

    public String GetUserFirebase() {
        return pref_users.getString("firebase_id", null);
    }

    public String GetUserOnesignal() {
        return pref_users.getString("onesignal", null);
    }

    public String GetUserTelephone() {
        return pref_users.getString("user_telephone", null);
    }

    /**
     * putBoolean takes a primitive, so passing a null Boolean here, or to the other Boolean
     * setters, throws NullPointerException while unboxing, before anything is written.
     */
    public void AddUserVIP(Boolean vip) {
        pref_users.edit().putBoolean("user_vip", vip).apply();
    }

    public void AddShowMyProfile(Boolean show) {
        pref_users.edit().putBoolean("show_my_profile", show).apply();
    }

    /**
     * Passing null to a string setter removes the key, after which the matching getter returns
     * null again.
     */
    public void AddUserTelephone(String telephone) {
        pref_users.edit().putString("user_telephone", telephone).apply();
    }

    public void AddUserMessages(int messages) {
        pref_users.edit().putInt("user_messages", messages).apply();
    }

    public void AddUserRequests(int requests) {
        pref_users.edit().putInt("user_requests", requests).apply();
    }

    public void AddUserCoinsToDelete(int coinsToDelete) {
        pref_users.edit().putInt("user_coins_to_delete", coinsToDelete).apply();
    }

    public void AddReportsOut(int reportsOut) {
        pref_users.edit().putInt("user_reports_out", reportsOut).apply();
    }

    /**
     * Replaces any earlier value rather than adding to it. For example, AddUserCoins(5) after
     * AddUserCoins(10) leaves 5 stored.
     */
    public void AddUserCoins(int coins) {
        pref_users.edit().putInt("user_coins", coins).apply();
    }

    public void AddUserMoney(int money) {
        pref_users.edit().putInt("user_money", money).apply();
    }

    public void AddUserFinger(Boolean finger) {
        pref_users.edit().putBoolean("user_finger", finger).apply();
    }

    public void AddUserReport(Boolean report) {
        pref_users.edit().putBoolean("user_report", report).apply();
    }

    public void AddUserLatitude(String latitude) {
        pref_users.edit().putString("user_latitude", latitude).apply();
    }

    public void AddUserLongitude(String longitude) {
        pref_users.edit().putString("user_longitude", longitude).apply();
    }

    public void AddUserEmail(String email) {
        pref_users.edit().putString("user_email", email).apply();
    }

    public void AddUserName(String name) {
        pref_users.edit().putString("user_name", name).apply();
    }

    public void AddUserRoom(String room) {
        pref_users.edit().putString("user_room", room).apply();
    }

    public void AddUserToken(String token) {
        pref_users.edit().putString("user_token", token).apply();
    }

    public void AddUserPhoto(String photo) {
        pref_users.edit().putString("user_pic", photo).apply();
    }

    public void AddUserCountry(String country) {
        pref_users.edit().putString("user_country_code", country).apply();
    }

    public void AddUserGender(String gender) {
        pref_users.edit().putString("user_gender", gender).apply();
    }

    public void AddUserAbout(String about) {
        pref_users.edit().putString("user_aboutUser", about).apply();
    }

    public void AddUserBirthday(String birthday) {
        pref_users.edit().putString("user_birthday_year", birthday).apply();
    }

    public void AddUserFirebase(String id) {
        pref_users.edit().putString("firebase_id", id).apply();
    }

    public void AddUserOnesignal(String id) {
        pref_users.edit().putString("onesignal", id).apply();
    }

    /**
     * Resets the flag to false instead of removing the key, so GetUserVIP returns false either
     * way. The Remove methods are package-private, so only code in this package can call them.
     */
    void RemoveUserVIP(){
        pref_users.edit().putBoolean("user_vip", false).apply();
    }

    void RemoveUserReport(){
        pref_users.edit().putBoolean("user_report", false).apply();
    }

    /**
     * Writing a null string removes the key from the file, so the matching getter falls back to
     * its null default.
     */
    void RemoveUserEmail(){
        pref_users.edit().putString("user_email", null).apply();
    }

    void RemoveUserPass(){
        pref_users.edit().putString("user_pass", null).apply();
    }

    void RemoveUserName(){
        pref_users.edit().putString("user_name", null).apply();
    }

    void RemoveUserID() {
        pref_users.edit().putString("user_id", null).apply();
    }

    void RemoveUserPhoto() {
        pref_users.edit().putString("user_pic", null).apply();
    }

    void RemoveUserCountry() {
        pref_users.edit().putString("user_country_code", null).apply();
    }

    void RemoveUserGender() {
        pref_users.edit().putString("user_gender", null).apply();
    }

    void RemoveUserAbout() {
        pref_users.edit().putString("user_aboutUser", null).apply();
    }

    void RemoveUserBirthday() {
        pref_users.edit().putString("user_birthday_year", null).apply();
    }

    void RemoveUserFirebase() {
        pref_users.edit().putString("firebase_id", null).apply();
    }

    void RemoveUserOnesignal() {
        pref_users.edit().putString("onesignal", null).apply();
    }

    void RemoveUserLatitude() {
        pref_users.edit().putString("user_latitude", null).apply();
    }

    void RemoveUserLongitude() {
        pref_users.edit().putString("user_longitude", null).apply();
    }

    /**
     * Deletes every key in this file, not just the ones the Remove methods cover; that includes
     * the counters, the flags and the stored telephone.
     */
    public void cleardata(){
        pref_users.edit().clear().apply();
    }

}
