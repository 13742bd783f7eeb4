package sk.talberel.videocall.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.main.VideoCallApp;
import app.contacts.adapters.ContactsAdapter;
import app.contacts.adapters.FavoriteContactAdapter;
import app.contacts.adapters.FragmentListAdapter;
import app.billing.BillingManager;
import app.billing.QueryPurchasesTask;
import app.billing.SubscriptionStore;
import app.ui.handlers.AppButtonSetupTask;
import app.ui.handlers.DismissDialogListener;
import app.ui.handlers.DrawerToggleListener;
import app.ui.handlers.LogFailureListener;
import app.ui.handlers.MainRefreshRunnable;
import app.call.listeners.ActivityCallback;
import app.call.media.CryptoHelper;
import app.call.media.DialogHost;
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;
import app.call.media.SearchViewConfigurator;
import app.ui.ClearHistoryClickListener;
import app.ui.ContactsTabFragment;
import app.ui.FavoritesTabFragment;
import app.ui.RecentCallsTabFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

import sk.talberel.videocall.models.ExternalApp;
import sk.talberel.videocall.models.LocalNotification;
import sk.talberel.videocall.models.VoiceMessage;
import sk.talberel.videocall.services.LocalPushService;
import sk.talberel.voip.calls.messages.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int FIRST_PAGE = 0;
    public DrawerLayout drawerLayout;
    public VideoCallApp app;
    public ImageButton contactsTab;
    public ImageButton favoritesTab;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageButton recentTab;
    public ProgressDialog progressDialog;
    public FragmentListAdapter pagerAdapter;

    public Menu optionsMenu;
    public PreferenceStore preferenceStore;

    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    public SearchView searchView;
    public Timer timer;
    public TextView titleView;
    public ViewPager viewPager;
    public BillingManager actionQueue;

    public boolean firstAppStart;

    public boolean moreAppsVisible = true;

    public boolean showSubscriptionOnStart = false;

    public final SubscriptionStore subscriptionListener = new SubscriptionStore() {
        @Override
        public void handleError(Exception exc) {
            BillingManager billingManager = MainActivity.this.actionQueue;
            QueryPurchasesTask queryPurchasesTask = new QueryPurchasesTask(billingManager);
            if (billingManager.setupFinished) {
                queryPurchasesTask.run();
            } else {
                billingManager.executeWhenReady(queryPurchasesTask);
            }
        }

        @Override
        public void onSubscriptionChanged() {
            MainActivity.this.runOnUiThread(new AppButtonSetupTask(MainActivity.this));
        }
    };
    public ConstraintLayout subscribeButton;
    public ConstraintLayout externalAppsButton;

    public final void handleIntentExtras() {
        String stringExtra = getIntent().getStringExtra("isReceiver");
        String stringExtra2 = getIntent().getStringExtra("output_file");
        getIntent().removeExtra("isReceiver");
        getIntent().removeExtra("output_file");
        if (!TextUtils.isEmpty(stringExtra)) {
            String stringExtra3 = getIntent().getStringExtra("voiceId");
            showProgressDialog();
            FirebaseUserStore.setVoiceMessageState(getIntent().getStringExtra("voiceId"), true);
            FirebaseDatabase.getInstance().getReference("voiceMessages").child(stringExtra3).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    VoiceMessage voiceMessage = snapshot.getValue(VoiceMessage.class);
                    if (voiceMessage == null) {
                        if (MainActivity.this.progressDialog != null) {
                            MainActivity.this.progressDialog.dismiss();
                        }
                        return;
                    }
                    boolean decryptFile = voiceMessage.decryptFile(MainActivity.this);
                    if (MainActivity.this.progressDialog != null) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                    if (decryptFile) {
                        Uri fileUri = voiceMessage.getFileUri(MainActivity.this);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(fileUri, "audio/*");
                        intent.addFlags(1);
                        MainActivity.this.startActivity(intent);
                        return;
                    }
                    Toast.makeText(MainActivity.this, "An unknown error has occurred.", 0).show();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A failed read closes the progress dialog as well.
                    if (MainActivity.this.progressDialog != null) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(stringExtra2)) {
            String stringExtra4 = getIntent().getStringExtra("phoneNumber");
            if (FirebaseAuth.getInstance().getUid() == null) {
                return;
            }
            showProgressDialog();
            DatabaseReference voiceMessagesRef = FirebaseDatabase.getInstance().getReference("voiceMessages");
            FirebaseDatabase.getInstance().getReference("users").orderByChild("phoneNumber").equalTo(stringExtra4).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot user : snapshot.getChildren()) {
                        for (DataSnapshot next : user.getChildren()) {
                            if (next.getKey().equals("publicKey")) {
                                if (MainActivity.this.progressDialog != null) {
                                    MainActivity.this.progressDialog.dismiss();
                                }
                                String str = next.getValue(String.class);
                                Log.d("MainActivity", "onDataChange: " + str);
                                VoiceMessage voiceMessage = new VoiceMessage();
                                Context context;
                                String str2;
                                int duration;
                                if (voiceMessage.encryptFile(MainActivity.this, CryptoHelper.parsePublicKey(str), "file://" + stringExtra2)) {
                                    Log.d("MainActivity", "enctyptFile: " + voiceMessage.getEncryptedFile());
                                    voiceMessage.setSenderPhoneNumber(MainActivity.this.preferenceStore.preferences.getString("my_phone_number", ""));
                                    voiceMessage.setReceiverPhoneNumber(stringExtra4);
                                    voiceMessagesRef.push().setValue(voiceMessage).addOnFailureListener(LogFailureListener.INSTANCE);
                                    context = MainActivity.this;
                                    str2 = "Voice message has been sent successfully.";
                                    duration = 1;
                                } else {
                                    context = MainActivity.this;
                                    str2 = "An error has occurred while sending message.";
                                    duration = 0;
                                }
                                Toast.makeText(context, str2, duration).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public final void setupLayout() {
        setContentView(R.layout.activity_main);
        this.preferenceStore = PreferenceStore.getInstance();
        if (this.preferenceStore.preferences.getBoolean("first_app_start", true)) {
            this.firstAppStart = true;
            this.showSubscriptionOnStart = this.preferenceStore.preferences.getBoolean("display_subscription_on_start", false);
            int defaultFlags = LocalPushService.DEFAULT_FLAGS;
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            Intent intent = new Intent(this, LocalPushService.class);
            intent.putExtra("type", "unlock_voice_call");
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 1001, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(0, System.currentTimeMillis() + 60000L, broadcast);
            AlarmManager repeatingAlarmManager = (AlarmManager) getSystemService("alarm");
            Intent repeatingIntent = new Intent(this, LocalPushService.class);
            repeatingIntent.putExtra("type", "unlock_voice_call");
            PendingIntent repeatingBroadcast = PendingIntent.getBroadcast(this, 1002, repeatingIntent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, 1);
            repeatingAlarmManager.setRepeating(0, calendar.getTimeInMillis(), 86400000L, repeatingBroadcast);
            try {
                JSONArray jsonArray = PreferenceStore.getInstance().getJsonArray("local_notifications");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LocalNotification localNotification = new LocalNotification();
                    localNotification.parseJSON(jsonArray.getJSONObject(i));
                    LocalPushService.scheduleNotification(this, localNotification);
                    LocalPushService.scheduleRepeatingNotification(this, localNotification);
                }
            } catch (JSONException e) {
            }
            this.preferenceStore.editor.putBoolean("first_app_start", false);
            this.preferenceStore.editor.commit();
        }
        Log.d("FirebaseAuthUtils", "" + FirebaseAuth.getInstance().getUid());
        ButterKnife.bind(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        List<ExternalApp> arrayList = new ArrayList<>();
        ArrayList<ExternalApp> arrayList2 = new ArrayList<>();
        try {
            arrayList = ExternalApp.parseJsonArray(this.preferenceStore.getJsonArray("external_apps"));
        } catch (JSONException e2) {
        }
        for (ExternalApp externalApp : arrayList) {
            PackageManager packageManager = getPackageManager();
            String packageName = externalApp.getPackageName();
            boolean installed = false;
            try {
                packageManager.getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e3) {
            }
            if (installed) {
                arrayList2.add(externalApp);
            }
        }
        if (arrayList.isEmpty() || arrayList.size() == arrayList2.size()) {
            navigationView.getMenu().findItem(R.id.more_apps).setVisible(false);
            this.moreAppsVisible = false;
        }
        this.subscribeButton = (ConstraintLayout) findViewById(R.id.subscribe_btn);
        this.externalAppsButton = (ConstraintLayout) findViewById(R.id.external_apps_btn);
        this.actionQueue = new BillingManager(this, this.subscriptionListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackground(null);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayShowTitleEnabled(false);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.voice_msg_layout);
        this.drawerLayout = drawerLayout;
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                if (!MainActivity.this.preferenceStore.preferences.getBoolean("subscription_active", false)) {
                    MainActivity.this.findViewById(R.id.ad_view_container).setVisibility(0);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                MainActivity.this.findViewById(R.id.ad_view_container).setVisibility(8);
            }

            @Override
            public void onDrawerStateChanged(int state) {
            }

            @Override
            public void onDrawerSlide(View view, float offset) {
            }
        };
        drawerLayout.addDrawerListener(drawerListener);
        if (getIntent() != null && getIntent().getBooleanExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_OPEN_DRAWER", false)) {
            this.drawerLayout.openDrawer(8388611);
        }
        this.contactsTab = (ImageButton) findViewById(R.id.tab_contacts);
        this.recentTab = (ImageButton) findViewById(R.id.tab_recent);
        this.favoritesTab = (ImageButton) findViewById(R.id.tab_favorites);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        FavoritesTabFragment favoritesTabFragment = new FavoritesTabFragment();
        this.pagerAdapter.fragments.add(favoritesTabFragment);
        RecentCallsTabFragment recentCallsTabFragment = new RecentCallsTabFragment();
        this.pagerAdapter.fragments.add(recentCallsTabFragment);
        ContactsTabFragment contactsTabFragment = new ContactsTabFragment();
        this.pagerAdapter.fragments.add(contactsTabFragment);
        this.viewPager.setAdapter(this.pagerAdapter);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        this.titleView = textView;
        textView.setText(R.string.video_call_label);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int firstPage = MainActivity.FIRST_PAGE;
                MainActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (getIntent().getBooleanExtra("show_contact_list", false)) {
            this.viewPager.setCurrentItem(2);
        }
        Switch nightModeSwitch = (Switch) navigationView.getMenu().findItem(R.id.night_mode_switch).getActionView();
        nightModeSwitch.setChecked(PreferenceStore.getInstance().preferences.getBoolean("night_mode_enabled", false));
        nightModeSwitch.setOnCheckedChangeListener(new DrawerToggleListener(this));
        FirebaseUserStore.resetUserStatus();
    }

    public final void selectTab(int i) {
        if (i != 0) {
            if (i == 1) {
                this.favoritesTab.setAlpha(0.5f);
                this.recentTab.setAlpha(1.0f);
                this.contactsTab.setAlpha(0.5f);
                this.titleView.setText("Recent");
                Menu menu = this.optionsMenu;
                if (menu != null) {
                    menu.findItem(R.id.action_search).setVisible(false);
                    this.optionsMenu.findItem(R.id.action_add_fav).setVisible(false);
                    this.optionsMenu.findItem(R.id.action_clear_history).setVisible(true);
                }
                return;
            }
            if (i != 2) {
                return;
            }
            this.favoritesTab.setAlpha(0.5f);
            this.recentTab.setAlpha(0.5f);
            this.contactsTab.setAlpha(1.0f);
            this.titleView.setText("Contacts");
            Menu menu2 = this.optionsMenu;
            if (menu2 == null) {
                return;
            }
            menu2.findItem(R.id.action_search).setVisible(true);
            this.optionsMenu.findItem(R.id.action_add_fav).setVisible(false);
        } else {
            this.favoritesTab.setAlpha(1.0f);
            this.recentTab.setAlpha(0.5f);
            this.contactsTab.setAlpha(0.5f);
            this.titleView.setText("Favorites");
            Menu menu3 = this.optionsMenu;
            if (menu3 == null) {
                return;
            }
            menu3.findItem(R.id.action_search).setVisible(false);
            this.optionsMenu.findItem(R.id.action_add_fav).setVisible(true);
        }
        this.optionsMenu.findItem(R.id.action_clear_history).setVisible(false);
    }

    public final void showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setTitle(R.string.new_video_message);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public final void toggleNightMode() {
        selectTab(0);
        PreferenceStore store = this.preferenceStore;
        boolean nightModeEnabled = !store.preferences.getBoolean("night_mode_enabled", false);
        store.editor.putBoolean("night_mode_enabled", nightModeEnabled);
        store.editor.commit();
        int i = this.preferenceStore.preferences.getBoolean("night_mode_enabled", false) ? 2 : 1;
        VideoCallApp videoCallApp = VideoCallApp.instance;
        AppCompatDelegate.setDefaultNightMode(i);
        getDelegate().setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
        PreferenceStore triedStore = this.preferenceStore;
        triedStore.editor.putBoolean("night_mode_tried", true);
        triedStore.editor.commit();
    }

    @OnClick
    public void clickContacts() {
        this.viewPager.setCurrentItem(2, true);
    }

    @OnClick
    public void clickFavorites() {
        this.viewPager.setCurrentItem(0, true);
    }

    @OnClick
    public void clickRecent() {
        this.viewPager.setCurrentItem(1, true);
    }

    public void applySearchQuery(String str) {
        for (Fragment next : this.fragments) {
            int currentItem = this.viewPager.getCurrentItem();
            if ((next instanceof FavoritesTabFragment) && currentItem == 0) {
                FavoriteContactAdapter adapter = ((FavoritesTabFragment) next).adapter;
                adapter.getFilter().filter(str);
            }
            if ((next instanceof RecentCallsTabFragment) && currentItem == 1) {
                RecentCallsTabFragment recentCallsTabFragment = (RecentCallsTabFragment) next;
                AlertDialog.Builder builder = new AlertDialog.Builder(recentCallsTabFragment.getContext());
                builder.setPositiveButton("Yes", new ClearHistoryClickListener(recentCallsTabFragment));
                builder.setNegativeButton("Cancel", DismissDialogListener.instance);
                builder.setMessage("Do you want to clear history?").setTitle("Clear History");
                builder.create().show();
            }
            if ((next instanceof ContactsTabFragment) && currentItem == 2) {
                ContactsAdapter adapter = ((ContactsTabFragment) next).adapter;
                adapter.getFilter().filter(str);
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 9001 && i2 == -1) {
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
            this.externalAppsButton.clearAnimation();
            this.subscribeButton.clearAnimation();
            this.externalAppsButton.setVisibility(8);
            this.subscribeButton.setVisibility(8);
            findViewById(R.id.ad_view_container).setVisibility(8);
            new DialogHost(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        SearchView searchView = this.searchView;
        ViewPager pager = this.viewPager;
        if (searchView != null && !searchView.isIconified()) {
            this.searchView.setIconified(true);
        } else if (pager == null || pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean booleanExtra = getIntent().getBooleanExtra("show_interstitial_ad", false);
        getIntent().removeExtra("show_interstitial_ad");
        VideoCallApp videoCallApp = (VideoCallApp) getApplication();
        this.app = videoCallApp;
        // Also read when an interstitial is shown before setupLayout has run.
        this.preferenceStore = PreferenceStore.getInstance();
        if (!booleanExtra || !videoCallApp.hasInterstitialAd()) {
            setupLayout();
            handleIntentExtras();
        } else {
            VideoCallApp currentApp = this.app;
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdDismissed() {
                    int firstPage = MainActivity.FIRST_PAGE;
                    MainActivity.this.handleIntentExtras();
                }

                @Override
                public void onAdShowAttempted() {
                    new Handler().postDelayed(new MainRefreshRunnable(MainActivity.this), 500L);
                }
            };
            InterstitialAd interstitialAd = currentApp.interstitialAd;
            if (interstitialAd != null) {
                currentApp.showInterstitialAd(interstitialAd, callback);
                currentApp.interstitialAd.show(this);
            }
        }
        VideoCallApp.instance.adsEnabled = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.optionsMenu = menu;
        SearchManager searchManager = (SearchManager) getSystemService("search");
        this.searchView = new SearchViewConfigurator(this.searchView, searchManager, menu, this).setupSearchView();
        Log.d("MainActivity", "current item viewpager: " + String.valueOf(this.viewPager.getCurrentItem()));
        Log.d("MainActivity", "searchview: " + this.searchView);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add_fav).setVisible(true);
        menu.findItem(R.id.action_clear_history).setVisible(false);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                MainActivity.this.applySearchQuery(str);
                MainActivity.this.searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                MainActivity.this.applySearchQuery(str);
                return false;
            }
        });
        if (FirebaseAuth.getInstance().getUid() == null) {
            this.viewPager.setCurrentItem(2, false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.drawerLayout.openDrawer(8388611);
                return true;
            case R.id.action_add_fav:
                startActivity(new Intent(this, AddFavoriteContactActivity.class));
                return true;
            case R.id.action_clear_history:
                applySearchQuery("clear_history");
                return true;
            case R.id.action_search:
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.nav_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.nav_app_lock:
                intent = new Intent(this, SettingsAppLockActivity.class);
                break;
            case R.id.nav_subscription:
                this.drawerLayout.closeDrawer(8388611);
                startActivityForResult(new Intent(this, SubscriptionActivity.class), 9001);
                return true;
            case R.id.nav_my_video_apps:
                intent = new Intent(this, MyVideoAppsActivity.class);
                break;
            case R.id.nav_attachments:
                intent = new Intent(this, AttachmentsActivity.class);
                break;
            case R.id.more_apps:
                intent = new Intent(this, MoreAppsActivity.class);
                break;
            case R.id.night_mode_switch:
                // A tap on the row flips its switch, whose listener switches the mode.
                ((Switch) menuItem.getActionView()).toggle();
                return false;
            default:
                return false;
        }
        this.drawerLayout.closeDrawer(8388611);
        startActivity(intent);
        return true;
    }
}
