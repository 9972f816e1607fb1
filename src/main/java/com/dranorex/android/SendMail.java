/*
 * Collects the app version, OS release, a readable device name and a country name, then builds an
 * HTML email for a chooser. StartSend drives the flow: it gathers these values, picks the closing
 * text by a numeric message type and assembles the body. The device name is built by getDeviceName
 * with capitalize, and the country by mapping the network ISO code to an ISO3 code and then to a
 * resource array.
 */
package com.dranorex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Opens a chooser to email a report whose HTML body carries the stored phone, app version, OS
 * version and device name, and the country when StartSend is asked for it.
 */
class SendMail {

    /**
     * Supplies the package manager, resources, telephony service and the context for starting the
     * chooser.
     */
    private Activity mactivity;

    /**
     * Inserted into the body as given; a null prints as the text "null".
     */
    String UserPhone;

    SendMail(Activity activity, String userPhone) {
        mactivity = activity;
        UserPhone = userPhone;
    }

    // get Version User
    String GetVersionUser() {
        // Verison Name
        PackageManager manager = mactivity.getPackageManager();
        // Stays null when the package manager is unavailable or the package lookup fails.
        String version = null;
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(
                        mactivity.getPackageName(), 0
                );
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // version stays null
            }
        }
        // end
        return  version;
    }
    // end

    // get Version OS
    String GetVersionDevice() {
        return Build.VERSION.RELEASE;
    }
    // end

    static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand: manufacturer "HTC", model "HTC One" gives "HTC One";
        // manufacturer "Google", model "Pixel 3" gives "Google Pixel 3". The check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Upper-cases the first letter after the start or a whitespace; non-letters keep the
            // flag pending, e.g. "lg g3" becomes "Lg G3" and "1abc" becomes "1Abc".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    // get Country User
    private String getUserCountry() {
        TelephonyManager tm = (TelephonyManager) mactivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the mobile network's country, not the device locale.
        return tm.getNetworkCountryIso();
    }
    // end

    // get Arabic country name from ISO3 code
    private String FullNameCountry(String ISO3) {

        String s = "لم يتم تحديد الدولة";

        String[] iso3Codes = mactivity.getResources().getStringArray(R.array.countries_list_machine);
        String[] arabicNames = mactivity.getResources().getStringArray(R.array.countries_ar);

        // iso3Codes and arabicNames must be index-aligned. The last match wins, and no
        // match returns the default text.
        for (int i = 0; i < iso3Codes.length; i++) {

            if (iso3Codes[i].equals(ISO3)) {
                s = arabicNames[i];
            }
        }
        return s;
    }
    // end


    void StartSend(String subject, int typemessage, Boolean withCountry) {


        // E-Mail Details
        String emailRecipient = mactivity.getResources().getString(R.string.mymail);
        String Versionuser = GetVersionUser();
        String VersionDevice = GetVersionDevice();
        String deviceName = getDeviceName();

        // Types 1 to 5 choose the closing text; any other value leaves it null.
        String message = null;

        // start select message
        if (typemessage == 1) {
            message = "<p><b>اجب على السؤال - لماذا تعتقد ان البلاغات خاطئة او غير صحيحة؟</b></p>";

        } else if (typemessage == 2) {
            message = "<p><b>ما هي المشكلة او الطلب ، يرجى التوضيح ادناه للتواصل معك باسرع وافضل طريقة؟</b></p>";

        } else if (typemessage == 3) {
            // Type 3 repeats the subject as the bold body heading.
            message = "<p><b>" + subject + "</b></p>";

        } else if (typemessage == 4) {
            // Types 4 and 5 are plain fixed text with line breaks, not wrapped in a bold
            // paragraph.
            message = "أرسل الى هذا العنوان في البي بال: billing@service.example" + "  " + "<br>" + " مبلغ 250 دولار امريكي" + " <br> " + "وهو اشتراك لمدة 3 شهور في التطبيق";

        } else if (typemessage == 5) {
            message = "بيانات الارسال عبر الويسترون يونيون كالتالي:" + "<br>"
                    + "شركة ACME " + "<br>"
                    + "الدولة النرويج - اوسلو" + "<br>"
                    + "المبلغ 250 دولار امريكي" + "<br>"
                    + "3 شهور اشتراك" + "<br>";
        }
        // end select message

        // Country and Code ISO3
        String Countryuser = getUserCountry();
        // Locale upper-cases the two-letter code, so "eg" becomes the ISO3 "EGY" used for the
        // lookup. This runs even when withCountry is false.
        Locale locale = new Locale("ar", Countryuser);
        String NameCountry = FullNameCountry(locale.getISO3Country());
        // end

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailRecipient});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            String TelephoneUser = "التلفون المسجل: " + UserPhone + "<br>";

            String VersionApp = "رقم نسخة التطبيق: " + Versionuser + "<br>";
            String VersionOS = "نسخة الجهاز: " + VersionDevice + "<br>";
            String NameDevice = "نوع الجهاز: " + deviceName + "<br>";
            // When withCountry is false the country line is left out entirely.
            String CountryUser = withCountry ? "الدولة: " + NameCountry + "<br>" : "";
            // Html.fromHtml turns the markup into styled text for the mail app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<hr width=\"200\" align=\"right\">"
                    + "<p><b>تفاصيل العضو:</b></p>"
                    + TelephoneUser
                    + VersionApp
                    + VersionOS + NameDevice + CountryUser
                    + message + "<br>"));
            // The message/rfc822 type narrows the chooser to email-capable apps.
            sendIntent.setType("message/rfc822");
            mactivity.startActivity(Intent.createChooser(sendIntent, subject));
        }
        catch (Exception e){
            // Any failure while building or launching the intent is only logged; the user sees
            // nothing.
            Log.e("أرسل البريد", "لا يمكن إرسال البريد", e);
        }
    }
}
