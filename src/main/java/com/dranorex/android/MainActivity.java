/*
 * Runs the main screen: a toolbar, a navigation drawer and a content frame (flContent) whose
 * fragment is swapped as drawer items are chosen. On creation it checks Google Play services,
 * builds the drawer, shows the users list fragment, marks a known user online in Firestore,
 * listens for OneSignal permission changes and subscribes to a Firebase Messaging topic. On every
 * resume it rebinds the drawer header from the locally stored Users data and, when a telephone is
 * stored, reloads that user's Firestore document into local storage and refreshes the drawer
 * badges. A stored telephone is what counts as registered: features that need it show a sign-in
 * prompt instead, and a stored blocked flag sends header clicks to a blocking dialog. The filter
 * sheet and the radio-button handler share one preferences file, and confirming the sheet
 * recreates the users fragment.
 */
package com.dranorex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;
import com.dranorex.android.users.ProfileArea;
import com.dranorex.android.users.StartValidateTelephone;
import com.dranorex.android.users.Users;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves both as the drawer's item listener and as a OneSignal permission observer. The Users
 * helper created in onCreate is the shared source of stored account data that most methods read.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        OSPermissionObserver {

    private DrawerLayout mDrawer;
    private Toolbar toolbar;
    private static final String TAG = "ACTIVITY";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Telephone compared with the stored user's telephone in setupDrawerContent to reveal the
     * admin and reports items. It is built in onCreate from a string resource with a fixed prefix.
     */
    String MyControl;
    /**
     * Filled by CheckUserInformation. The header click listeners read it when a click happens, not
     * when they are attached, so they always see the latest refresh.
     */
    String UserNameProfile;
    String UserPicProfile;
    Users getuserinformation;
    /**
     * Set to true when a stored name is shown in the header and false when the placeholder is
     * shown. It is left unchanged when the header view is missing.
     */
    Boolean FlagUserSignin = false;
    ImageView imgvw;
    ImageView img_golden;
    ProgressBar loadpic;
    private NavigationView nvDrawer;
    /**
     * Request code for the profile and telephone-validation screens. onActivityResult refreshes
     * the header and badges only for this code.
     */
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Unread counts kept as text. LoadUserData copies them from the Firestore document, and
     * onResume resets them to null when no user is stored. initializeCountDrawer parses them into
     * the drawer badges.
     */
    String str_number_of_unread_messages = null;
    String str_number_of_unread_messages_from_users = null;
    /**
     * Assigned by CheckUserInformation before the header listeners can fire, and reassigned by
     * onNavigationItemSelected and LoadUserData (from the reports count). The listeners read
     * whatever value is current at click time.
     */
    Boolean isBlocked;
    /**
     * Refers to the same view as nvDrawer, because both are looked up by R.id.nav_view.
     */
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // finish() only schedules the activity to close, so the rest of onCreate still runs in
        // this call.
        if (!checkPlayServices()) {
            finish();
        }
        MyControl = getResources().getString(R.string.example_user);
        // Prepends a fixed prefix to the resource value. For example, a resource value "123"
        // becomes "+972123", the exact text that setupDrawerContent compares.
        MyControl = "+972" + MyControl;
        mDrawer = findViewById(R.id.drawer_layout);
        // The toggle needs both mDrawer and toolbar, so they must be looked up before this call.
        drawerToggle = setupDrawerToggle();
        nvDrawer = findViewById(R.id.nav_view);
        // Runs before getuserinformation is assigned. That is fine because setupDrawerContent
        // builds its own Users instances.
        setupDrawerContent(nvDrawer);
        // Must exist before the telephone check below and before onResume, which reads it on every
        // resume.
        getuserinformation = new Users(this);
        // Fills flContent with the users list before any drawer item is picked.
        OpenFirstFragment();
        navigationView = findViewById(R.id.nav_view);
        // A NavigationView keeps a single item listener, so this replaces the one set inside
        // setupDrawerContent. Drawer taps are therefore handled by onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        // Checks the first menu item so the drawer's highlight matches the users list just shown.
        navigationView.getMenu().getItem(0).setChecked(true);
        // The stored telephone is the id of the Firestore document to update, so nothing is
        // written when no user is stored.
        if (getuserinformation.GetUserTelephone() != null) {
            MakeUserOnline();
        }
        // Permission changes arrive in onOSPermissionChanged, which can raise the
        // notification-permission dialog.
        OneSignal.addPermissionObserver(this);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so repeating this on each creation is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = getString(R.string.default_notification_channel_id);
            String title = getString(R.string.default_notification_channel_name);
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);

            mNotificationManager.createNotificationChannel(new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Enables automatic messaging-token generation and subscribes this device to a fixed
        // topic, both on every creation of this activity.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("dranorex");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open or closed state. This runs after
        // onCreate so that any restored drawer state is already applied.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so the indicator follows rotation and similar
        // changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // The same string resource serves as both the open and the close description.
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.action_help, R.string.action_help);
    }

    /**
     * Stores a filter choice for the radio buttons with these ids. Each branch writes only when
     * the clicked button is checked, and any other view id writes nothing.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        // Keys in this file: user_args_dranorex holds "m", "f" or "b", while user_geo_dranorex and
        // user_online_dranorex hold booleans. onOptionsItemSelected reads the same keys back to
        // preset the sheet. apply() saves asynchronously.
        final SharedPreferences getPrefs = getSharedPreferences("ARGSSHOWUSERSSHOFONI", MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.radiomen:
                if (checked)
                    getPrefs.edit().putString("user_args_dranorex", "m").apply();
                break;
            case R.id.radiowomen:
                if (checked)
                    getPrefs.edit().putString("user_args_dranorex", "f").apply();
                break;
            case R.id.radiomenwomen:
                if (checked)
                    getPrefs.edit().putString("user_args_dranorex", "b").apply();
                break;

            case R.id.radionear:
                if (checked)
                    getPrefs.edit().putBoolean("user_geo_dranorex", true).apply();
                break;
            case R.id.radioanyway:
                if (checked)
                    getPrefs.edit().putBoolean("user_geo_dranorex", false).apply();
                break;
            case R.id.radioonline_true:
                if (checked)
                    getPrefs.edit().putBoolean("user_online_dranorex", true).apply();
                break;
            case R.id.radioonline_false:
                if (checked)
                    getPrefs.edit().putBoolean("user_online_dranorex", false).apply();
                break;
        }
    }

    /**
     * Creates a new UsersFragment through reflection and replaces whatever is in flContent. The
     * transaction is not added to the back stack, so Back does not return to the previous
     * fragment.
     */
    public void OpenFirstFragment() {
        Fragment fragment = null;
        Class fragmentClass;
        fragmentClass = UsersFragment.class;
        setTitle("تصفح الأعضاء");
        try {
            // Reflection needs a public no-argument constructor. On failure the exception is only
            // printed and fragment stays null.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // commit() schedules the swap; it is not done when this line returns.
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
    }

    /**
     * Fills the badges in the action views of the two message menu items from the string fields.
     * For example, "3" shows a visible circle reading 3, "0" shows a visible badge reading 0, and
     * null or "" hides the badge.
     */
    private void initializeCountDrawer() {
        TextView txt_messages_view = navigationView.getMenu().
                findItem(R.id.nav_private_messages).getActionView().findViewById(R.id.count);
        int number_of_unread_messages = 0;
        if ((str_number_of_unread_messages != null) && !str_number_of_unread_messages.equals("")) {
            txt_messages_view.setVisibility(View.VISIBLE);
            txt_messages_view.setBackgroundResource(R.drawable.bg_circle);
            // parseInt accepts only integer text; other text, such as "3.5", throws
            // NumberFormatException here.
            number_of_unread_messages = Integer.parseInt(str_number_of_unread_messages);
        } else {
            txt_messages_view.setVisibility(View.GONE);
        }
        // Any value at or below zero is shown as "0". For example, "-2" parses to -2 and displays
        // as 0.
        txt_messages_view.setText((number_of_unread_messages > 0) ? String.valueOf(number_of_unread_messages) : "0");

        // Works the same way for the badge on the messages-from-users item, driven by the requests
        // count.
        TextView txt_messages_view_from_users = navigationView.getMenu().
                findItem(R.id.nav_private_messages_from_users).getActionView().findViewById(R.id.count);
        int number_of_unread_messages_from_users = 0;
        if ((str_number_of_unread_messages_from_users != null) && !str_number_of_unread_messages_from_users.equals("")) {
            txt_messages_view_from_users.setVisibility(View.VISIBLE);
            txt_messages_view_from_users.setBackgroundResource(R.drawable.bg_circle);
            number_of_unread_messages_from_users = Integer.parseInt(str_number_of_unread_messages_from_users);
        } else {
            txt_messages_view_from_users.setVisibility(View.GONE);
        }
        txt_messages_view_from_users.setText((number_of_unread_messages_from_users > 0) ? String.valueOf(number_of_unread_messages_from_users) : "0");


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the toolbar actions that onOptionsItemSelected handles: filter and payment.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int entry = item.getItemId();
        switch (entry) {
            // The home button opens the drawer from the start edge.
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.filter:
                // Builds the filter bottom sheet from a plain Dialog: it fills the full width,
                // wraps its content height, sits at the bottom and uses the MaterialDialogSheet
                // style.
                final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_filter, null);
                final Dialog mBottomSheetDialog = new Dialog(MainActivity.this,
                        R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(view);
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                mBottomSheetDialog.show();
                // The radio buttons live in the sheet's inflated view, so they must be found there
                // rather than in the activity layout.
                final RadioButton btn_show_men = view.findViewById(R.id.radiomen);
                final RadioButton btn_show_women = view.findViewById(R.id.radiowomen);
                final RadioButton btn_show_men_women = view.findViewById(R.id.radiomenwomen);
                final RadioButton btn_show_users_near = view.findViewById(R.id.radionear);
                final RadioButton btn_show_users_anyway = view.findViewById(R.id.radioanyway);
                final RadioButton btn_show_users_online_false = view.findViewById(R.id.radioonline_false);
                final RadioButton btn_show_users_online_true = view.findViewById(R.id.radioonline_true);
                //get user preferences
                final SharedPreferences getPrefs = getSharedPreferences("ARGSSHOWUSERSSHOFONI", MODE_PRIVATE);
                // The defaults "b", false and false check the both-genders, anywhere and
                // online-false options when nothing has been saved yet.
                String user_args_dranorex = getPrefs.getString("user_args_dranorex", "b");
                Boolean user_geo_dranorex = getPrefs.getBoolean("user_geo_dranorex", false);
                Boolean user_online_dranorex = getPrefs.getBoolean("user_online_dranorex", false);
                //set user prefereces
                if (user_args_dranorex.equals("f")) {
                    btn_show_women.setChecked(true);
                } else if (user_args_dranorex.equals("m")) {
                    btn_show_men.setChecked(true);
                } else {
                    btn_show_men_women.setChecked(true);
                }
                if (user_geo_dranorex) {
                    btn_show_users_near.setChecked(true);
                } else {
                    btn_show_users_anyway.setChecked(true);
                }
                if (user_online_dranorex) {
                    btn_show_users_online_true.setChecked(true);
                } else {
                    btn_show_users_online_false.setChecked(true);
                }
                TextView txt_agree = view.findViewById(R.id.txt_agree);
                // Confirming recreates the users fragment and closes the sheet. Dismissing the
                // sheet any other way leaves the current fragment in place.
                txt_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenFirstFragment();
                        mBottomSheetDialog.dismiss();
                    }
                });
                return true;
            case R.id.payment:
                // Payment needs a stored telephone; without one the sign-in prompt is shown
                // instead.
                if(IsUserRegistered()) {
                    startActivity(new Intent(getApplicationContext(), PaymentArea.class));
                }
                else
                {
                    GoToRegister();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reloads the blocked flag from Users on every drawer selection.
        isBlocked = getuserinformation.GetUserReport();
        // Handle navigation view item clicks here.
        Fragment fragment = null;
        Class fragmentClass;
        int id = item.getItemId();
        // Replaces the content with a fresh users list, the same as OpenFirstFragment does.
        if (id == R.id.nav_main) {
            fragmentClass = UsersFragment.class;
            setTitle("تصفح الأعضاء");
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        } else if (id == R.id.nav_favorite) {
            // Favorites need a stored telephone; without one the sign-in prompt is shown instead.
            if (IsUserRegistered()) {
                fragmentClass = UsersFavorite.class;
                setTitle("المفضلة");
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
            } else {
                GoToRegister();
            }
        } else if (id == R.id.nav_search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
        } else if (id == R.id.nav_settings) {
            // Also closes the drawer here, before the shared close at the end of the method.
            startActivity(new Intent(getApplicationContext(), MyPreferenceActivity.class));
            ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_contactus) {
            // Passes the stored telephone (null when not registered) together with the
            // registration flag. Mode value 2 is used here, while the block dialog uses 1.
            String UserTelephone = getuserinformation.GetUserTelephone();
            SendMail sm = new SendMail(this, UserTelephone);
            String title = "تطبيق شوفوني بالاندرويد - مراسلة";
            sm.StartSend(title, 2, IsUserRegistered());
        } else if (id == R.id.nav_help) {
            Intent i = new Intent(getApplicationContext(), Help.class);
            // The "gethelp" extra with value "help" is handed to the Help screen.
            i.putExtra("gethelp", "help");
            startActivity(i);
        } else if (id == R.id.nav_adminarea) {
            // Has no registration check. setupDrawerContent makes this item and the reports item
            // visible only when the stored telephone equals MyControl.
            fragmentClass = AdminArea.class;
            setTitle("إدارة الأعضاء");
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        } else if (id == R.id.nav_reportsarea) {
            fragmentClass = ReportsArea.class;
            setTitle("تحذيرات الأعضاء");
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        } else if (id == R.id.nav_coins) {
            // Coins need a stored telephone, the same as the toolbar payment action.
            if (IsUserRegistered()) {
                startActivity(new Intent(getApplicationContext(), PaymentArea.class));
            } else {
                GoToRegister();
            }
        } else if (id == R.id.nav_private_messages) {
            // The two message screens are gated on a stored telephone, and their badges come from
            // initializeCountDrawer.
            if (IsUserRegistered()) {
                fragmentClass = MyPrivateMessages.class;
                setTitle("رسائل إدارية");
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
            } else {
                GoToRegister();
            }
        } else if (id == R.id.nav_private_messages_from_users) {
            if (IsUserRegistered()) {
                fragmentClass = MessagesFromUsers.class;
                setTitle("رسائل من الأعضاء");
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
            } else {
                GoToRegister();
            }
        } else if (id == R.id.nav_private_who_show_my_profile) {
            // Has two gates. First the user must be registered, then the stored show-my-profile
            // flag must be set; LoadUserData sets it when the document's whoshowmyprofile field is
            // "true". Without the flag the purchase offer is shown.
            if (IsUserRegistered()) {
                if (getuserinformation.GetShowMyProfile()) {
                    fragmentClass = WhoShowMyProfile.class;
                    String Get_Title = "من شاهد بروفايلي";
                    setTitle(Get_Title);
                    try {
                        fragment = (Fragment) fragmentClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                } else {
                    GoToBuyCoins();
                }
            } else {
                GoToRegister();
            }
        }
        // Every branch ends here, including those that start another activity or show a prompt.
        // The drawer closes and the item is always reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reveals the admin and reports items only for a registered user whose stored telephone equals
     * MyControl. IsUserRegistered is checked first, so GetUserTelephone is not null when equals is
     * called.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        Users users = new Users(this);
        if ((IsUserRegistered()) && (users.GetUserTelephone().equals(MyControl))) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_adminarea).setVisible(true);
            nav_Menu.findItem(R.id.nav_reportsarea).setVisible(true);
        }
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * The switch has only a default branch, so any item loads UsersFragment. The item is then
     * checked and its title becomes the toolbar title.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        // Every nav item shows the users list
        Fragment fragment = null;
        Class fragmentClass;
        switch (menuItem.getItemId()) {
            default:
                fragmentClass = UsersFragment.class;
        }
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        menuItem.setChecked(true);
        setTitle(menuItem.getTitle());
        // Closes every open drawer, not only the start drawer.
        mDrawer.closeDrawers();
    }

    /**
     * Rebinds the drawer header to the stored Users data: the name and settings labels, the photo,
     * and the same click behavior on the name, the settings text and the photo. A click shows the
     * block dialog when isBlocked is true. Otherwise it opens ProfileArea if a name is stored, or
     * StartValidateTelephone if not, both with REQUEST_SIGNUP so onActivityResult refreshes the
     * header afterwards.
     */
    public void CheckUserInformation() {
        // A fresh Users instance reads the values currently stored, including any written by
        // LoadUserData since the last refresh.
        Users getuser = new Users(this);
        UserNameProfile = getuser.GetUserName();
        UserPicProfile = getuser.GetUserPhoto();
        View headerview = null;
        // Header index 0 is the first header view that the NavigationView holds.
        if (nvDrawer != null)
            headerview = nvDrawer.getHeaderView(0);
        if (UserNameProfile != null) {

            if (headerview != null) {
                TextView UserNameD = headerview.findViewById(R.id.txtusername);
                UserNameD.setText(UserNameProfile);
                TextView txtset = headerview.findViewById(R.id.txtsettings);
                txtset.setText(R.string.settings_user_profile);
                FlagUserSignin = true;
            }

        } else {
            if (headerview != null) {
                TextView UserNameD = headerview.findViewById(R.id.txtusername);
                UserNameD.setText(R.string.user_name_menu);
                TextView txtset = headerview.findViewById(R.id.txtsettings);
                txtset.setText(R.string.settings_user);
                FlagUserSignin = false;
            }

        }
        // Read before the listeners are attached. The listeners read the field at click time, so a
        // later assignment in LoadUserData also takes effect.
        isBlocked = getuserinformation.GetUserReport();
        headerview.findViewById(R.id.txtusername).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlocked) {
                    if (UserNameProfile != null) {
                        Intent i = new Intent(getApplicationContext(), ProfileArea.class);
                        startActivityForResult(i, REQUEST_SIGNUP);
                    } else {
                        Intent i = new Intent(getApplicationContext(), StartValidateTelephone.class);
                        startActivityForResult(i, REQUEST_SIGNUP);
                    }
                } else {
                    GetMessageAfterBlock();
                }
            }
        });
        headerview.findViewById(R.id.txtsettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlocked) {
                    if (UserNameProfile != null) {
                        Intent i = new Intent(getApplicationContext(), ProfileArea.class);
                        startActivityForResult(i, REQUEST_SIGNUP);
                    } else {
                        Intent i = new Intent(getApplicationContext(), StartValidateTelephone.class);
                        startActivityForResult(i, REQUEST_SIGNUP);
                    }
                } else {
                    GetMessageAfterBlock();
                }
            }
        });
        imgvw = headerview.findViewById(R.id.imageViewUser);
        img_golden = headerview.findViewById(R.id.img_golden);
        loadpic = headerview.findViewById(R.id.progresspic);
        // A stored photo address is loaded through LoadImage; otherwise the bundled profile
        // drawable is shown.
        if (UserPicProfile != null) {
            if (headerview != null) {
                LoadImage(UserPicProfile);
                imgvw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isBlocked) {
                            if (UserNameProfile != null) {
                                Intent i = new Intent(getApplicationContext(), ProfileArea.class);
                                startActivityForResult(i, REQUEST_SIGNUP);
                            } else {
                                Intent i = new Intent(getApplicationContext(), StartValidateTelephone.class);
                                startActivityForResult(i, REQUEST_SIGNUP);
                            }
                        } else {
                            GetMessageAfterBlock();
                        }
                    }
                });
            }

        } else {
            if (headerview != null) {
                imgvw.setImageResource(R.drawable.profile);
                imgvw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isBlocked) {
                            if (UserNameProfile != null) {
                                Intent i = new Intent(getApplicationContext(), ProfileArea.class);
                                startActivityForResult(i, REQUEST_SIGNUP);
                            } else {
                                Intent i = new Intent(getApplicationContext(), StartValidateTelephone.class);
                                startActivityForResult(i, REQUEST_SIGNUP);
                            }
                        } else {
                            GetMessageAfterBlock();
                        }
                    }
                });
            }

        }
    }

    /**
     * Writes the current local time into logged_in and sets istalking to false on the users
     * document keyed by the stored telephone. A Firestore update changes only the named fields and
     * fails if the document does not exist. Success and failure are only logged.
     */
    public void MakeUserOnline() {
        FirebaseFirestore fb = FirebaseFirestore.getInstance();
        String pattern = "yyyy/MM/dd HH:mm:ss";
        // SimpleDateFormat uses the device's default locale and time zone for this text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());
        String DateNow = date.toString();
        fb.collection("users").document(getuserinformation.GetUserTelephone())
                .update("logged_in", DateNow, "istalking", false)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully updated!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error updating document", e);
                    }
                });
    }

    /**
     * Loads the photo into imgvw with Glide. Both the placeholder and the error image are the
     * bundled profile drawable, so a failed load still shows it.
     */
    public void LoadImage(String ImageUrl) {
        loadpic.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.profile);
        options.error(R.drawable.profile);
        // Glide.with(this) ties the request to this activity's lifecycle, and the load runs
        // asynchronously.
        Glide.with(this).setDefaultRequestOptions(options)
                .load(ImageUrl)
                .into(imgvw);

        loadpic.setVisibility(View.GONE);
    }

    /**
     * Shows a blocking dialog that cannot be cancelled, so the user must choose. The options are
     * to send a mail with mode 1, sign out through DoExit, or choose later, which finishes this
     * activity. The isFinishing check avoids showing a dialog on a closing activity.
     */
    public void GetMessageAfterBlock() {
        if ( isFinishing() ) return;
        AlertDialog.Builder getbuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        getbuilder.setTitle("تم حجب حسابك !");
        getbuilder.setCancelable(false);
        getbuilder.setIcon(R.mipmap.ic_launcher);
        getbuilder.setMessage("بسبب بلاغات عديدة على حسابك وبعد فحصه فقد تم حجبه، لكي يتم النظر به مجددا يرجى مراسلتنا بشكل فوري؟");
        getbuilder.setPositiveButton("راسلنا الان لفتح حسابك؟",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SendMail sm = new SendMail(MainActivity.this,getuserinformation.GetUserTelephone());
                String title = "النظر في فتح حسابي بعد الحجب!";
                sm.StartSend(title,1,IsUserRegistered());
            }
        });
        getbuilder.setNeutralButton("خروج من حسابي",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                DoExit();
            }
        });
        getbuilder.setNegativeButton("لاحقا",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog alert = getbuilder.create();
        alert.show();
    }

    /**
     * Returns true only when Play services reports SUCCESS. A resolvable error shows Play
     * services' own dialog and returns false. Any other error logs and finishes the activity, then
     * also returns false. Both callers call finish() again on false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Registered means Users holds a telephone. Each call builds a new Users instance.
     */
    public Boolean IsUserRegistered()
    {
        Boolean IsRegister = true;
        Users get = new Users(this);
        if(get.GetUserTelephone() == null)
        {
            IsRegister = false;
        }
        return IsRegister;
    }
    /**
     * Fetches the users document keyed by the stored telephone and copies its fields into Users.
     * It then updates the coins badge and the message badges and rebuilds the options menu. If the
     * document does not exist, nothing changes.
     */
    public void LoadUserData()
    {
        final Users setdata = new Users(this);
        String phone_user = setdata.GetUserTelephone();
        FirebaseFirestore fbFirestore = FirebaseFirestore.getInstance();
        fbFirestore.collection("users").document(phone_user).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            setdata.AddUserName(documentSnapshot.get("nickname").toString());
                            // An empty photo field is stored as null, so CheckUserInformation
                            // shows the bundled drawable instead of loading an empty address.
                            if(documentSnapshot.get("photo").toString().equals("")) {
                                setdata.AddUserPhoto(null);
                            } else {
                                setdata.AddUserPhoto(documentSnapshot.get("photo").toString());
                            }
                            setdata.AddUserCountry(documentSnapshot.get("country_code").toString());
                            setdata.AddUserGender(documentSnapshot.get("gender").toString());
                            setdata.AddUserBirthday(documentSnapshot.get("birthday_year").toString());
                            setdata.AddUserTelephone(documentSnapshot.get("user_id_phone").toString());
                            setdata.AddUserEmail(documentSnapshot.get("email").toString());
                            setdata.AddUserCoins(Integer.parseInt(documentSnapshot.get("coins").toString()));
                            setdata.AddUserMessages(Integer.parseInt(documentSnapshot.get("messages").toString()));
                            setdata.AddReportsOut(Integer.parseInt(documentSnapshot.get("reports_out").toString()));
                            // The account counts as blocked at 50 or more reports. For example, 49
                            // gives false and 50 gives true. The result is kept in the field and
                            // in Users for the header listeners.
                            isBlocked = Integer.parseInt(documentSnapshot.get("reports").toString()) >= 50;
                            setdata.AddUserReport(isBlocked);
                            setdata.AddUserOnesignal(documentSnapshot.get("onesignal_id").toString());
                            setdata.AddUserAbout(documentSnapshot.get("about").toString());
                            String whoshowmyprofile = documentSnapshot.get("whoshowmyprofile").toString();
                            // The flag is compared as text, so only the exact string "true"
                            // enables it.
                            if(whoshowmyprofile.equals("true"))
                            {
                                setdata.AddShowMyProfile(true);
                            } else {
                                setdata.AddShowMyProfile(false);
                            }
                            // messages feeds the nav_private_messages badge and requests feeds the
                            // nav_private_messages_from_users badge, both through
                            // initializeCountDrawer just below.
                            str_number_of_unread_messages  = documentSnapshot.get("messages").toString();
                            str_number_of_unread_messages_from_users  = documentSnapshot.get("requests").toString();
                            String coins = documentSnapshot.get("coins").toString();

                            TextView txt_coins_view = navigationView.getMenu().
                                    findItem(R.id.nav_coins).getActionView().findViewById(R.id.count_coins);
                            txt_coins_view.setText(coins);
                            initializeCountDrawer();
                            // Asks the system to rebuild the toolbar menu, so onCreateOptionsMenu
                            // runs again.
                            invalidateOptionsMenu();
                        }
                    }

                    public void onFailed(DocumentSnapshot documentSnapshot) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed fetch keeps the previous stored data and badges, and only logs
                        // and shows a toast.
                        Log.w(TAG, "Error getting document", e);
                        Toast.makeText(getBaseContext(), "مشكلة بالخدمة ، حاول مجددا ...", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so any return from the profile or validation
        // screens refreshes the header and badges. onResume follows this call and refreshes them
        // again.
        if (requestCode == REQUEST_SIGNUP) {
            CheckUserInformation();
            initializeCountDrawer();
        }
    }

    // MyPermission asks through this activity: its answer goes on to the fragments shown here.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to every attached fragment, including those that did not ask, so
        // each fragment must check the requestCode.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, this + ": onResume()");
        // The same Play services check as in onCreate runs on every resume.
        if (!checkPlayServices()) {
            finish();
        }
        CheckUserInformation();
        // With a stored telephone the badges are refreshed asynchronously from Firestore. Without
        // one the counts are reset to null, which hides both message badges.
        if(getuserinformation.GetUserTelephone() != null) {
            LoadUserData();
        } else {
            str_number_of_unread_messages = null;
            str_number_of_unread_messages_from_users = null;
            initializeCountDrawer();
            invalidateOptionsMenu();
        }
    }
    /**
     * Shows a sign-in prompt that cannot be cancelled. "Yes" opens StartValidateTelephone with
     * REQUEST_SIGNUP so the header refreshes on return, and the other button only closes the
     * dialog.
     */
    public void GoToRegister() {
        if ( isFinishing() ) return;
        AlertDialog.Builder getbuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        getbuilder.setTitle("تسجيل/دخول الان");
        getbuilder.setCancelable(false);
        getbuilder.setIcon(R.mipmap.ic_launcher);
        getbuilder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة بالفيديو والمحادثات الصوتية عبر تطبيق شوفوني اذهب للتسجيل الان بخطوات سريعة او الدخول لحسابك!");
        getbuilder.setPositiveButton("نعم",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(getApplicationContext(), StartValidateTelephone.class);
                startActivityForResult(i, REQUEST_SIGNUP);
            }
        });
        getbuilder.setNegativeButton("لاحقا",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = getbuilder.create();
        alert.show();
    }
    public void DoExit()
    {
        // Calls cleardata and then writes null or false to each stored field one by one. After
        // that IsUserRegistered returns false, and WelcomeUsers replaces this activity.
        Users udata = new Users(this);
        udata.cleardata();
        udata.AddUserAbout(null);
        udata.AddUserBirthday(null);
        udata.AddUserCountry(null);
        udata.AddUserEmail(null);
        udata.AddUserReport(false);
        udata.AddUserFirebase(null);
        udata.AddUserGender(null);
        udata.AddUserTelephone(null);
        udata.AddUserName(null);
        udata.AddUserOnesignal(null);
        udata.AddUserPhoto(null);
        udata.AddUserVIP(false);
        Intent i = new Intent(this, WelcomeUsers.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views inflated by
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
        // Raises the dialog only on a change from enabled to disabled. Any other change is only
        // logged.
        if (stateChanges.getFrom().getEnabled() && !stateChanges.getTo().getEnabled()) {
            GetPermissionsNoti();
        }
        Log.i("Debug", "onOSPermissionChanged: "+stateChanges);
    }
    /**
     * Offers the paid profile-viewers feature. The positive button opens PaymentArea, and the
     * negative button only dismisses the dialog.
     */
    public void GoToBuyCoins() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyleOffers);
        builder.setTitle("مشاهدة من زار بروفايلي!");
        builder.setIcon(R.drawable.ic_gold);
        builder.setCancelable(false);
        builder.setMessage("هذه الإمكانية الرائعة لمشاهدة من قام بمشاهدة البروفايل الخاص بك أو عمل إعجاب لك هي مدفوعة، هل تود الحصول عليها ؟");
        builder.setPositiveButton("شراء هذه الخاصية", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(MainActivity.this, PaymentArea.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Warns that notifications are disabled. The positive button opens this app's page in system
     * settings, addressed by a package: URI built from the package name, and shows a toast. The
     * negative button only closes the dialog.
     */
    public void GetPermissionsNoti() {
        if(isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyleOffers);
        builder.setTitle("صلاحيات الاشعارات !");
        builder.setCancelable(false);
        builder.setMessage("انتبه !! لقد قمت بالغاء صلاحيات الاشعارات ، وهذا سيمنعك من استقبال اية رسائل من الاعضاء ، هل تود تغيير ذلك ؟");
        builder.setPositiveButton("تغيير الصلاحيات", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(settingsIntent);
                Toast.makeText(getBaseContext(), "سيتم نقلك الى اعدادات التطبيق لتغيير الصلاحيات!", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
