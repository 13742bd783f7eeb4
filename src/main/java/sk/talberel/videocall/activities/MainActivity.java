/*
 * Runs the app's main screen: a navigation drawer, a toolbar and a three-page pager whose page
 * index (0 favorites, 1 recent calls, 2 contacts) drives tab highlighting, the title and which
 * menu actions show. onCreate either builds the layout and handles intent extras at once or, when
 * an interstitial ad is requested and available, shows it and handles the extras once it is
 * dismissed. setupLayout does one-time first-start work behind a preference flag, then wires
 * views, billing, the pager and the night-mode switch. handleIntentExtras consumes extras once,
 * either to decrypt and play a received voice message or to encrypt and upload a recorded file for
 * a user found by phone number.
 */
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
import android.view.Gravity;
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
    /**
     * Index of the favorites page, the same index selectTab, clickFavorites and onBackPressed
     * treat as the first page.
     */
    public static final int FIRST_PAGE = 0;
    public DrawerLayout drawerLayout;
    public VideoCallApp app;
    public ImageButton contactsTab;
    public ImageButton favoritesTab;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    /**
     * Only applySearchQuery reads this list; the pager's own pages live in pagerAdapter.fragments,
     * filled in setupLayout.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageButton recentTab;
    public ProgressDialog progressDialog;
    public FragmentListAdapter pagerAdapter;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why selectTab checks it before touching
     * menu items.
     */
    public Menu optionsMenu;
    public PreferenceStore preferenceStore;

    /**
     * Filled by ButterKnife.bind in setupLayout; setupLayout also looks the same view up into a
     * local for its own wiring.
     */
    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    /**
     * Assigned in onCreateOptionsMenu; onBackPressed checks it for null because back can be
     * pressed before the menu exists.
     */
    public SearchView searchView;
    /**
     * Only cancelled here, in onActivityResult after a successful subscription.
     */
    public Timer timer;
    public TextView titleView;
    public ViewPager viewPager;
    public BillingManager billingManager;

    /**
     * Set to true only on the run where the stored first_app_start flag is still true; it is never
     * reset to false in this class.
     */
    public boolean firstAppStart;

    /**
     * Cleared in setupLayout when there are no external apps listed or every listed app is
     * installed.
     */
    public boolean moreAppsVisible = true;

    public boolean showSubscriptionOnStart = false;

    /**
     * On a billing error, purchases are queried again: at once if the billing setup has finished,
     * otherwise the query is queued until the manager is ready. On a subscription change, the
     * button setup runs through runOnUiThread so its view work happens on the main thread
     * whichever thread reports the change.
     */
    public final SubscriptionStore subscriptionListener = new SubscriptionStore() {
        @Override
        public void handleError(Exception exc) {
            BillingManager billingManager = MainActivity.this.billingManager;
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

    /**
     * The receiver branch wins when both extras are present. Both extras are read and removed
     * before either branch runs, so a later call with the same intent, such as after an ad or when
     * the activity is recreated, does nothing.
     */
    public final void handleIntentExtras() {
        String isReceiver = getIntent().getStringExtra("isReceiver");
        String outputFile = getIntent().getStringExtra("output_file");
        getIntent().removeExtra("isReceiver");
        getIntent().removeExtra("output_file");
        if (!TextUtils.isEmpty(isReceiver)) {
            String voiceId = getIntent().getStringExtra("voiceId");
            showProgressDialog();
            // The message is marked in FirebaseUserStore before its record is read, so the mark is
            // made even if the read later fails or finds nothing.
            FirebaseUserStore.setVoiceMessageState(getIntent().getStringExtra("voiceId"), true);
            FirebaseDatabase.getInstance().getReference("voiceMessages").child(voiceId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    VoiceMessage voiceMessage = snapshot.getValue(VoiceMessage.class);
                    // A missing record only closes the dialog; no error toast is shown in this
                    // case.
                    if (voiceMessage == null) {
                        if (MainActivity.this.progressDialog != null) {
                            MainActivity.this.progressDialog.dismiss();
                        }
                        return;
                    }
                    // The dialog is closed after decryption whatever its result, so it never stays
                    // open once the record arrives.
                    boolean decryptFile = voiceMessage.decryptFile(MainActivity.this);
                    if (MainActivity.this.progressDialog != null) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                    if (decryptFile) {
                        Uri fileUri = voiceMessage.getFileUri(MainActivity.this);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri, "audio/*");
                        // The read grant lets whichever app handles ACTION_VIEW open the decrypted
                        // file's URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        MainActivity.this.startActivity(intent);
                        return;
                    }
                    // Reached only when decryption returned false.
                    Toast.makeText(MainActivity.this, "An unknown error has occurred.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A failed read closes the progress dialog as well.
                    if (MainActivity.this.progressDialog != null) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(outputFile)) {
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            // A signed-out user returns here before any dialog is shown or any query is made.
            if (FirebaseAuth.getInstance().getUid() == null) {
                return;
            }
            showProgressDialog();
            DatabaseReference voiceMessagesRef = FirebaseDatabase.getInstance().getReference("voiceMessages");
            // Looks up users whose phoneNumber child equals the extra and reads the result once.
            FirebaseDatabase.getInstance().getReference("users").orderByChild("phoneNumber").equalTo(phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Every matching user and every publicKey child under it runs its own
                    // encrypt-and-push, so two users sharing a number would get two separate
                    // messages and two toasts; no match shows nothing.
                    for (DataSnapshot user : snapshot.getChildren()) {
                        for (DataSnapshot child : user.getChildren()) {
                            if (child.getKey().equals("publicKey")) {
                                if (MainActivity.this.progressDialog != null) {
                                    MainActivity.this.progressDialog.dismiss();
                                }
                                String publicKey = child.getValue(String.class);
                                Log.d("MainActivity", "onDataChange: " + publicKey);
                                VoiceMessage voiceMessage = new VoiceMessage();
                                Context context;
                                String message;
                                int duration;
                                if (voiceMessage.encryptFile(MainActivity.this, CryptoHelper.parsePublicKey(publicKey), "file://" + outputFile)) {
                                    Log.d("MainActivity", "enctyptFile: " + voiceMessage.getEncryptedFile());
                                    // The sender number comes from preferences and is an empty
                                    // string when none has been stored.
                                    voiceMessage.setSenderPhoneNumber(MainActivity.this.preferenceStore.preferences.getString("my_phone_number", ""));
                                    voiceMessage.setReceiverPhoneNumber(phoneNumber);
                                    // push() creates a new child key for each message; failures go
                                    // to LogFailureListener, and the success toast below is shown
                                    // without waiting for the write to finish.
                                    voiceMessagesRef.push().setValue(voiceMessage).addOnFailureListener(LogFailureListener.INSTANCE);
                                    context = MainActivity.this;
                                    message = "Voice message has been sent successfully.";
                                    duration = Toast.LENGTH_LONG;
                                } else {
                                    context = MainActivity.this;
                                    message = "An error has occurred while sending message.";
                                    duration = Toast.LENGTH_SHORT;
                                }
                                Toast.makeText(context, message, duration).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            // This runs as soon as the query listener is registered, before onDataChange is
            // called.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Must run before handleIntentExtras and any tab handling, since it inflates the layout, binds
     * the views and creates the pager those methods use.
     */
    public final void setupLayout() {
        setContentView(R.layout.activity_main);
        this.preferenceStore = PreferenceStore.getInstance();
        // The default of true makes a fresh install count as a first start.
        if (this.preferenceStore.preferences.getBoolean("first_app_start", true)) {
            this.firstAppStart = true;
            this.showSubscriptionOnStart = this.preferenceStore.preferences.getBoolean("display_subscription_on_start", false);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, LocalPushService.class);
            intent.putExtra("type", "unlock_voice_call");
            // Request codes 1001 and 1002 keep the one-shot and repeating PendingIntents distinct;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // One-shot alarm 60000 ms, that is one minute, after now.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, broadcast);
            AlarmManager repeatingAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent repeatingIntent = new Intent(this, LocalPushService.class);
            repeatingIntent.putExtra("type", "unlock_voice_call");
            PendingIntent repeatingBroadcast = PendingIntent.getBroadcast(this, 1002, repeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            // Repeating alarm that first fires one day from now and then repeats every day.
            repeatingAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, repeatingBroadcast);
            try {
                // Each stored notification is scheduled both once and repeating; a JSON error
                // stops the loop at that entry, leaving earlier entries scheduled, and the flag
                // below is still cleared.
                JSONArray jsonArray = PreferenceStore.getInstance().getJsonArray("local_notifications");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LocalNotification localNotification = new LocalNotification();
                    localNotification.parseJSON(jsonArray.getJSONObject(i));
                    LocalPushService.scheduleNotification(this, localNotification);
                    LocalPushService.scheduleRepeatingNotification(this, localNotification);
                }
            } catch (JSONException e) {
            }
            // commit writes synchronously, so the flag is stored before setup goes on and the
            // first-start block does not run again.
            this.preferenceStore.editor.putBoolean("first_app_start", false);
            this.preferenceStore.editor.commit();
        }
        Log.d("FirebaseAuthUtils", "" + FirebaseAuth.getInstance().getUid());
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        List<ExternalApp> externalApps = new ArrayList<>();
        ArrayList<ExternalApp> installedApps = new ArrayList<>();
        try {
            // A parse failure leaves the list empty, and the check below then hides the more-apps
            // entry.
            externalApps = ExternalApp.parseJsonArray(this.preferenceStore.getJsonArray("external_apps"));
        } catch (JSONException e) {
        }
        for (ExternalApp externalApp : externalApps) {
            PackageManager packageManager = getPackageManager();
            String packageName = externalApp.getPackageName();
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means it is present.
                packageManager.getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (installed) {
                installedApps.add(externalApp);
            }
        }
        // With 3 apps listed and 3 installed the entry is hidden; with 3 listed and 2 installed it
        // stays visible; with none listed it is hidden.
        if (externalApps.isEmpty() || externalApps.size() == installedApps.size()) {
            navigationView.getMenu().findItem(R.id.more_apps).setVisible(false);
            this.moreAppsVisible = false;
        }
        this.subscribeButton = findViewById(R.id.subscribe_btn);
        this.externalAppsButton = findViewById(R.id.external_apps_btn);
        // The listener field is initialised with the object, so it already exists when the billing
        // manager is created here.
        this.billingManager = new BillingManager(this, this.subscriptionListener);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackground(null);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayShowTitleEnabled(false);
        this.drawerLayout = findViewById(R.id.voice_msg_layout);
        // The ad container is hidden while the drawer is open and shown again on close only when
        // subscription_active is false.
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                if (!MainActivity.this.preferenceStore.preferences.getBoolean("subscription_active", false)) {
                    MainActivity.this.findViewById(R.id.ad_view_container).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                MainActivity.this.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int state) {
            }

            @Override
            public void onDrawerSlide(View view, float offset) {
            }
        };
        this.drawerLayout.addDrawerListener(drawerListener);
        // An intent carrying this extra opens the drawer as soon as the layout is ready.
        if (getIntent() != null && getIntent().getBooleanExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_OPEN_DRAWER", false)) {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        this.contactsTab = findViewById(R.id.tab_contacts);
        this.recentTab = findViewById(R.id.tab_recent);
        this.favoritesTab = findViewById(R.id.tab_favorites);
        this.viewPager = findViewById(R.id.pager);
        // The order the pages are added fixes the indices used everywhere else: 0 favorites, 1
        // recent calls, 2 contacts.
        this.pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        this.pagerAdapter.fragments.add(new FavoritesTabFragment());
        this.pagerAdapter.fragments.add(new RecentCallsTabFragment());
        this.pagerAdapter.fragments.add(new ContactsTabFragment());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.titleView = findViewById(R.id.toolbar_title);
        this.titleView.setText(R.string.video_call_label);
        // Every page change, by swipe or by setCurrentItem, goes through selectTab to update tabs,
        // title and menu.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MainActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens the contacts page at start when the intent asks for it.
        if (getIntent().getBooleanExtra("show_contact_list", false)) {
            this.viewPager.setCurrentItem(2);
        }
        Switch nightModeSwitch = (Switch) navigationView.getMenu().findItem(R.id.night_mode_switch).getActionView();
        // The switch starts from the stored night_mode_enabled value, and DrawerToggleListener
        // handles its changes.
        nightModeSwitch.setChecked(PreferenceStore.getInstance().preferences.getBoolean("night_mode_enabled", false));
        nightModeSwitch.setOnCheckedChangeListener(new DrawerToggleListener(this));
        FirebaseUserStore.resetUserStatus();
    }

    /**
     * The selected tab gets full opacity and the other two 0.5, and the title and menu actions
     * follow the page. For position 1, recent is opaque, the title reads Recent, search and
     * add-favorite are hidden and clear-history is shown. Positions other than 0, 1 and 2 change
     * nothing. While optionsMenu is still null, only the tabs and the title change.
     */
    public final void selectTab(int position) {
        if (position != 0) {
            if (position == 1) {
                this.favoritesTab.setAlpha(0.5f);
                this.recentTab.setAlpha(1.0f);
                this.contactsTab.setAlpha(0.5f);
                this.titleView.setText("Recent");
                if (this.optionsMenu != null) {
                    this.optionsMenu.findItem(R.id.action_search).setVisible(false);
                    this.optionsMenu.findItem(R.id.action_add_fav).setVisible(false);
                    this.optionsMenu.findItem(R.id.action_clear_history).setVisible(true);
                }
                return;
            }
            if (position != 2) {
                return;
            }
            this.favoritesTab.setAlpha(0.5f);
            this.recentTab.setAlpha(0.5f);
            this.contactsTab.setAlpha(1.0f);
            this.titleView.setText("Contacts");
            if (this.optionsMenu == null) {
                return;
            }
            this.optionsMenu.findItem(R.id.action_search).setVisible(true);
            this.optionsMenu.findItem(R.id.action_add_fav).setVisible(false);
        } else {
            this.favoritesTab.setAlpha(1.0f);
            this.recentTab.setAlpha(0.5f);
            this.contactsTab.setAlpha(0.5f);
            this.titleView.setText("Favorites");
            if (this.optionsMenu == null) {
                return;
            }
            this.optionsMenu.findItem(R.id.action_search).setVisible(false);
            this.optionsMenu.findItem(R.id.action_add_fav).setVisible(true);
        }
        // Reached for positions 0 and 2 once the menu exists; only the recent page shows
        // clear-history.
        this.optionsMenu.findItem(R.id.action_clear_history).setVisible(false);
    }

    /**
     * Each call creates a new dialog and replaces the field, so only the latest one can be
     * dismissed through it. Since it cannot be cancelled, only code can close it.
     */
    public final void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(R.string.new_video_message);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Goes back to the first tab, flips the stored flag, then reads it back to choose the mode,
     * which is set both as the app default and on this activity's delegate. Afterwards
     * night_mode_tried is recorded as true.
     */
    public final void toggleNightMode() {
        selectTab(0);
        boolean nightModeEnabled = !this.preferenceStore.preferences.getBoolean("night_mode_enabled", false);
        this.preferenceStore.editor.putBoolean("night_mode_enabled", nightModeEnabled);
        this.preferenceStore.editor.commit();
        // With the flag false before the call, it is stored as true and MODE_NIGHT_YES is applied.
        int nightMode = this.preferenceStore.preferences.getBoolean("night_mode_enabled", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(nightMode);
        getDelegate().setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
        this.preferenceStore.editor.putBoolean("night_mode_tried", true);
        this.preferenceStore.editor.commit();
    }

    /**
     * The three tab handlers move the pager with animation to the page index fixed in setupLayout;
     * selectTab then runs through the page listener.
     */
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

    /**
     * Only a fragment matching the current page reacts. Favorites and contacts filter their
     * adapters by the text, while the recent page ignores the text and opens a clear-history
     * confirmation, which is how the clear-history menu action uses this method.
     */
    public void applySearchQuery(String query) {
        for (Fragment fragment : this.fragments) {
            // The current page is read again for every fragment in the list.
            int currentItem = this.viewPager.getCurrentItem();
            if ((fragment instanceof FavoritesTabFragment) && currentItem == 0) {
                ((FavoritesTabFragment) fragment).adapter.getFilter().filter(query);
            }
            if ((fragment instanceof RecentCallsTabFragment) && currentItem == 1) {
                RecentCallsTabFragment recentCallsTabFragment = (RecentCallsTabFragment) fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(recentCallsTabFragment.getContext());
                builder.setPositiveButton("Yes", new ClearHistoryClickListener(recentCallsTabFragment));
                builder.setNegativeButton("Cancel", DismissDialogListener.instance);
                builder.setMessage("Do you want to clear history?").setTitle("Clear History");
                builder.create().show();
            }
            if ((fragment instanceof ContactsTabFragment) && currentItem == 2) {
                ((ContactsTabFragment) fragment).adapter.getFilter().filter(query);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code nav_subscription uses to start SubscriptionActivity; only a
        // RESULT_OK reply hides the promo buttons and the ad container and shows DialogHost.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.externalAppsButton.clearAnimation();
            this.subscribeButton.clearAnimation();
            this.externalAppsButton.setVisibility(View.GONE);
            this.subscribeButton.setVisibility(View.GONE);
            findViewById(R.id.ad_view_container).setVisibility(View.GONE);
            new DialogHost(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.searchView != null && !this.searchView.isIconified()) {
            this.searchView.setIconified(true);
        } else if (this.viewPager == null || this.viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The interstitial extra is removed at once so a recreated activity does not show the ad
        // again.
        super.onCreate(savedInstanceState);
        boolean showInterstitialAd = getIntent().getBooleanExtra("show_interstitial_ad", false);
        getIntent().removeExtra("show_interstitial_ad");
        this.app = (VideoCallApp) getApplication();
        // Also read when an interstitial is shown before setupLayout has run.
        this.preferenceStore = PreferenceStore.getInstance();
        // The layout is built immediately unless an ad was requested and the app reports one is
        // available; in that case intent extras are handled in onAdDismissed.
        if (!showInterstitialAd || !this.app.hasInterstitialAd()) {
            setupLayout();
            handleIntentExtras();
        } else {
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdDismissed() {
                    MainActivity.this.handleIntentExtras();
                }

                @Override
                public void onAdShowAttempted() {
                    // MainRefreshRunnable is posted to run 500 ms after the ad show attempt.
                    new Handler().postDelayed(new MainRefreshRunnable(MainActivity.this), 500L);
                }
            };
            InterstitialAd interstitialAd = this.app.interstitialAd;
            // If the app's ad is null, neither call is made and no callback is registered.
            if (interstitialAd != null) {
                this.app.showInterstitialAd(interstitialAd, callback);
                this.app.interstitialAd.show(this);
            }
        }
        // Set on every path through onCreate, whether or not an ad was shown.
        VideoCallApp.instance.adsEnabled = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.optionsMenu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView = new SearchViewConfigurator(this.searchView, searchManager, menu, this).setupSearchView();
        Log.d("MainActivity", "current item viewpager: " + String.valueOf(this.viewPager.getCurrentItem()));
        Log.d("MainActivity", "searchview: " + this.searchView);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add_fav).setVisible(true);
        menu.findItem(R.id.action_clear_history).setVisible(false);
        // Both submitted and typed text go through applySearchQuery; returning false leaves the
        // search view's default handling in place.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                MainActivity.this.applySearchQuery(query);
                MainActivity.this.searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                MainActivity.this.applySearchQuery(newText);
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
                this.drawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.action_add_fav:
                startActivity(new Intent(this, AddFavoriteContactActivity.class));
                return true;
            case R.id.action_clear_history:
                // The text passed here is ignored, because only the recent page's branch of
                // applySearchQuery reacts to this action.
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
                this.drawerLayout.closeDrawer(Gravity.START);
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
                // Returning false keeps the row from being shown as the selected navigation item.
                return false;
            default:
                return false;
        }
        this.drawerLayout.closeDrawer(Gravity.START);
        startActivity(intent);
        return true;
    }
}
