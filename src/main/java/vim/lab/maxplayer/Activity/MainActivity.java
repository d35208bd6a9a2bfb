/*
 * Runs the player's home screen. Four buttons pick a video tab, and a tab opens the video list
 * screen only once both storage permissions are granted, asking for them when either is missing.
 * selectedTab is the state shared between onClick, which records the choice and calls the AdHelper
 * for that tab, and onTabSelected, which starts the permission check that ends by opening whatever
 * selectedTab holds. initViews gives adLoader a listener whose callbacks fill adItems, appItems
 * and appList. adItems feeds up to six promoted-app slots on the main screen, and appItems feeds a
 * grid in the full-screen exit dialog shown on back press. onCreate registers a receiver that
 * finishes the activity on an ACTION_CLOSE broadcast, and onDestroy unregisters it.
 */
package vim.lab.maxplayer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.d;
import com.a.a.e;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import vim.lab.maxplayer.util.common.AppPreferences;
import vim.lab.maxplayer.util.common.AppUtils;
import vim.lab.maxplayer.util.common.PermissionConstants;
import vim.lab.maxplayer.util.ads.AdHelper;
import vim.lab.maxvideoplayer.R;

/**
 * Main Activity for the Video player
 */
public class MainActivity extends Activity implements View.OnClickListener, AdHelper.TabListener {
    /**
     * Static, so every instance shares it. The listener in initViews overwrites it on each
     * callback, and the latest result wins.
     */
    public static ArrayList<e> appList = null;
    private CloseReceiver closeReceiver;
    RelativeLayout rootLayout;
    com.a.b.b adLoader;
    ImageView iconImage1;
    ImageView iconImage2;
    ImageView iconImage3;
    ImageView iconImage4;
    ImageView iconImage5;
    ImageView iconImage6;
    TextView iconLabel1;
    TextView iconLabel2;
    TextView iconLabel3;
    TextView iconLabel4;
    TextView iconLabel5;
    TextView iconLabel6;
    ImageView downArrowImage;
    /**
     * Stays null until the adLoader listener fills it. It is then filtered and shuffled, and its
     * first six entries, in that order, decide what the six slots show.
     */
    ArrayList<d> adItems;
    RelativeLayout adLayout1;
    RelativeLayout adLayout2;
    RelativeLayout adLayout3;
    RelativeLayout adLayout4;
    RelativeLayout adLayout5;
    RelativeLayout adLayout6;
    AdHelper nativeAds;
    /**
     * Stays null until the listener fills it. showExitDialog checks it for null and emptiness
     * before it builds the grid.
     */
    ArrayList<com.a.a.b> appItems = null;
    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity, and
     * rotateTask runs there.
     */
    Handler handler = new Handler();

    /**
     * Rotator Task for Apps ads
     */
    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a run before any list has arrived or after the list came back empty,
            // since refreshAdSlots reads adItems.size() directly.
            if (adItems != null && adItems.size() > 0) {
                refreshAdSlots();
            }
            // Clears any further pending posts of this task. Nothing in run posts it again, so
            // each postDelayed call yields a single refresh.
            handler.removeCallbacks(rotateTask);
        }
    };
    /**
     * Holds only the most recently built dialog. Each back press replaces it, and onDestroy
     * dismisses whatever is stored here.
     */
    Dialog exitDialog;
    /**
     * AppRate keeps its listener only weakly, so this field keeps it alive until the dialog has it.
     */
    private OnClickButtonListener rateListener;
    /**
     * Starts at 0, which is tabAllVideos, so a permission flow that finishes before any button
     * press opens the all-videos tab.
     */
    int selectedTab = 0;
    private Activity activity;
    private Context context;
    private Context appContext;
    /**
     * These final fields have literal initializers, so they count as constants and can serve as
     * switch case labels in openAllVideos and onTabSelected.
     */
    public final int tabAllVideos = 0;
    public final int tabFolder = 1;
    public final int tabLastWatched = 2;
    public final int tabFavourite = 3;

    /**
     * exclude package
     *
     * @param context     : Context for the Activity
     * @param allAdsItems : ArrayList for advertised apps
     * @return :ArrayList
     */
    public static ArrayList<d> excludeOwnPackage(Context context, ArrayList<d> allAdsItems) {
        // Builds a new list and leaves the input untouched, keeping the original order. It drops
        // every entry whose b() value equals this app's package name; showAdItem uses that same
        // value as the store id. For example, 7 entries with one matching give 6.
        ArrayList<d> retArr = new ArrayList<d>();

        String ownPackageName = context.getPackageName();
        for (d collectAd : allAdsItems) {
            if (!collectAd.b().equals(ownPackageName)) {
                retArr.add(collectAd);
            }
        }
        return retArr;
    }

    /**
     * Initialize views
     */
    private void initViews() {

        iconImage1 = (ImageView) findViewById(R.id.img_icon_1);
        iconImage2 = (ImageView) findViewById(R.id.img_icon_2);
        iconImage3 = (ImageView) findViewById(R.id.img_icon_3);
        iconImage4 = (ImageView) findViewById(R.id.img_icon_4);
        iconImage5 = (ImageView) findViewById(R.id.img_icon_5);
        iconImage6 = (ImageView) findViewById(R.id.img_icon_6);

        adLayout1 = (RelativeLayout) findViewById(R.id.rl_ads_1);
        adLayout2 = (RelativeLayout) findViewById(R.id.rl_ads_2);
        adLayout3 = (RelativeLayout) findViewById(R.id.rl_ads_3);
        adLayout4 = (RelativeLayout) findViewById(R.id.rl_ads_4);
        adLayout5 = (RelativeLayout) findViewById(R.id.rl_ads_5);
        adLayout6 = (RelativeLayout) findViewById(R.id.rl_ads_6);

        iconLabel1 = (TextView) findViewById(R.id.txt_icon_1);
        iconLabel2 = (TextView) findViewById(R.id.txt_icon_2);
        iconLabel3 = (TextView) findViewById(R.id.txt_icon_3);
        iconLabel4 = (TextView) findViewById(R.id.txt_icon_4);
        iconLabel5 = (TextView) findViewById(R.id.txt_icon_5);
        iconLabel6 = (TextView) findViewById(R.id.txt_icon_6);

        downArrowImage = (ImageView) findViewById(R.id.img_ads_down_arror);

        // Fades the arrow from opaque to transparent over 1000 ms, then reverses, forever, so it
        // blinks out and back every 2 seconds.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        downArrowImage.startAnimation(alphaAnimation);

        // The listener's callbacks are the only writers of adItems, appItems and appList, so the
        // ad row, the exit grid and the static list stay empty until they fire.
        adLoader = new com.a.b.b(MainActivity.this, new com.a.b.b.a_2() {
            @Override
            public void a(boolean ismarket) {
            }

            @Override
            public void a(String status, com.a.a.c adslist, String error) {
                // A null result or an empty item list leaves the ad row at its layout visibility
                // and schedules no refresh.
                if (adslist != null) {
                    adItems = adslist.a();
                    if ((adItems != null) && (adItems.size() > 0)) {
                        // Filtering runs before the shuffle, so this app's own package can never
                        // take a slot. The nanoTime seed changes the order on each load, so
                        // different entries land in the six slots.
                        adItems = excludeOwnPackage(MainActivity.this, adItems);
                        long seed = System.nanoTime();
                        Collections.shuffle(adItems, new Random(seed));
                        findViewById(R.id.ll_main_screen_ads).setVisibility(View.VISIBLE);
                        refreshAdSlots();
                        // Schedules one more refresh 10 seconds after the first fill. It calls
                        // refreshAdSlots on the same list.
                        handler.postDelayed(rotateTask, 10000);
                    }
                }
            }

            @Override
            public void a(String status, ArrayList<com.a.a.b> appBanneList) {
                appItems = appBanneList;
            }

            @Override
            public void a(String status, ArrayList<e> appList, String error) {
                MainActivity.this.appList = appList;
            }

            @Override
            public void b(String status, ArrayList<com.a.a.a_2> offerslist) {
                AppPreferences appPreferences = AppPreferences.getInstance(MainActivity.this);
                // Reads only the first element: an a() value of "0" turns offers off, and any
                // other value, such as "1", turns them on.
                if (offerslist.get(0).a().equals("0")) {
                    appPreferences.setOfferEnabled(false);
                } else {
                    appPreferences.setOfferEnabled(true);
                }
            }

            @Override
            public void a(String error) {

            }

            @Override
            public void b(String error) {

            }
        });
        // The first three calls pass the same app id string resource, and the fourth passes the
        // group id. Any results come back through the listener above.
        adLoader.a(getResources().getString(R.string.las_app_id));
        adLoader.b(getResources().getString(R.string.las_app_id));
        adLoader.c(getResources().getString(R.string.las_app_id));
        adLoader.d(getResources().getString(R.string.las_groupcamp_id));
    }

    /**
     * Display Ads items
     *
     * @param index     : Index
     * @param imageView : image view
     * @param textView  : text view
     * @param layout    : root layout
     */
    private void showAdItem(int index, ImageView imageView, TextView textView, RelativeLayout layout) {

        // The image name comes from the item's c() value. Picasso loads asynchronously, so the
        // label and click handler below are set before the bitmap arrives.
        String adImage1Url = "http://www.appstudio.example/APICall/GetImageData.aspx?ImageName=" + adItems.get(index).c() + "&Type=Exit";
        Picasso.with(MainActivity.this).load(adImage1Url).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom d) {

                // On failure or a null bitmap, the slot keeps whatever image it already showed.
                if (bitmap != null) {

                    imageView.setImageBitmap(AppUtils.scaleBitmap(bitmap, MainActivity.this, 1080));
                }
            }
        });
        // Selecting the label is what lets a marquee-ellipsized TextView scroll a long name.
        textView.setText(adItems.get(index).a());
        textView.setSelected(true);
        // The slot index is stored on the layout so the shared click code can recover it.
        layout.setTag(index);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read back and looked up in adItems at click time, so the click
                // resolves against the current list, not the one used for drawing.
                int position = Integer.parseInt(view.getTag().toString());
                String packageName = adItems.get(position).b();
                try {
                    // Tries the store app first. If no activity handles that intent, the catch
                    // opens the store's web page for the same package instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
    }

    /**
     * Share App
     *
     * @param subject : Subject for the Intent
     */
    private void shareApp(String subject) {
        // Sends plain text holding the app's store web page and shows a chooser titled "send", so
        // the user picks the target app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "send"));
    }

    /**
     * refresh Ads items
     */
    private void refreshAdSlots() {
        // Each slot is filled only when the list is long enough. For example, with 4 items slots 1
        // to 4 update, and slots 5 and 6 keep their layout state and listeners.
        if (adItems.size() > 0) {
            showAdItem(0, iconImage1, iconLabel1, adLayout1);
        }

        if (adItems.size() > 1) {
            showAdItem(1, iconImage2, iconLabel2, adLayout2);
        }

        if (adItems.size() > 2) {
            showAdItem(2, iconImage3, iconLabel3, adLayout3);
        }

        if (adItems.size() > 3) {
            showAdItem(3, iconImage4, iconLabel4, adLayout4);
        }

        if (adItems.size() > 4) {
            showAdItem(4, iconImage5, iconLabel5, adLayout5);
        }

        if (adItems.size() > 5) {
            showAdItem(5, iconImage6, iconLabel6, adLayout6);
        }
    }

    /**
     * Show Exit Dialog
     */
    private void showExitDialog() {
        // A new dialog is built on every back press, using a fullscreen theme with no title bar.
        exitDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Window features must be requested before content is set, or the platform throws, so this
        // must stay above setContentView.
        exitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside cannot dismiss it, so the dialog closes only through its two buttons or
        // back.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setContentView(R.layout.vimlab_dialog_exit);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = exitDialog.getWindow();
        TextView yesBtn = (TextView) window.findViewById(R.id.txt_ok);
        TextView noBtn = (TextView) window.findViewById(R.id.txt_no);

        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Dismisses the dialog before finishing so its window is gone before the activity
                // is torn down.
                finish();

            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();


            }
        });

        GridView exitLv = (GridView) window.findViewById(R.id.lv_app);
        // The grid gets an adapter and its container is shown only when appItems has entries.
        // Otherwise the container keeps its layout visibility.
        if (appItems != null && appItems.size() > 0) {
            window.findViewById(R.id.ll_ad_list).setVisibility(View.VISIBLE);
            AppAdapter adapter = new AppAdapter(MainActivity.this);
            exitLv.setAdapter(adapter);
        }

        exitDialog.show();
    }

    /**
     * Reads the outer appItems live instead of a copy, so its count and items follow whatever the
     * listener last stored.
     */
    public class AppAdapter extends BaseAdapter {
        Context context;

        AppAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Called only after showExitDialog has checked that appItems is non-null.
            return appItems.size();
        }

        public com.a.a.b getAppItem(int position) {
            return appItems.get(position);

        }

        @Override
        public Object getItem(int position) {
            return getAppItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * appAdapter
         *
         * @param position    :Position
         * @param convertView :Convert View
         * @param viewGroup   :Viewgroup
         * @return :View
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh row and ignores convertView, so the badge animation and
            // image load start anew for every row.
            View convertview = inflate.inflate(R.layout.vimlab_dialog_exit_ad_single_item, null);
            // Both the image name (d()) and the label (b()) come from the same list entry.
            final com.a.a.b galleryItem = getAppItem(position);

            RelativeLayout appItemlayout = (RelativeLayout) convertview.findViewById(R.id.ll_app_item);
            final ImageView imageView = (ImageView) convertview.findViewById(R.id.img_banner);
            String adImage1Url = "http://www.appstudio.example/APICall/GetImageData.aspx?ImageName=" + galleryItem.d() + "&Type=Exit";
            Picasso.with(MainActivity.this).load(adImage1Url).into(new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom d) {

                    if (bitmap != null) {

                        imageView.setImageBitmap(AppUtils.scaleBitmap(bitmap, MainActivity.this, 1080));
                    }
                }
            });
            TextView textView = (TextView) convertview.findViewById(R.id.txt_name);
            textView.setText(galleryItem.b());
            textView.setSelected(true);
            // The row position is stored as a tag and parsed back in the click handler to reach
            // the same entry.
            appItemlayout.setTag(position);
            appItemlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());
                    // The entry's a() value goes to adLoader.a, along with the app id and "Exit",
                    // before the store opens. The package comes from c().
                    String adId = appItems.get(pos).a();
                    adLoader.a(getResources().getString(R.string.las_app_id), adId, "Exit");
                    String packageName = appItems.get(pos).c();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });

            ImageView newMark = (ImageView) convertview.findViewById(R.id.img_ad_new_mark);
            String startDate = galleryItem.e();
            // The entry's e() value must match yyyy-MM-dd. A non-matching value ends in the catch
            // below.
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = curFormater.parse(startDate);
                // Integer division gives whole days elapsed, rounded down. A date 19.9 days ago
                // gives 19 and shows the badge; 25 days ago gives 25 and hides it; a future date
                // gives a negative count and also shows it.
                long diffInDays = (System.currentTimeMillis() - date1.getTime()) / (1000 * 60 * 60 * 24);
                if (diffInDays < 20) {
                    newMark.setVisibility(View.VISIBLE);
                    Animation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setInterpolator(new LinearInterpolator());
                    alphaAnimation.setRepeatCount(Animation.INFINITE);
                    alphaAnimation.setRepeatMode(Animation.REVERSE);
                    newMark.startAnimation(alphaAnimation);

                } else {
                    newMark.setVisibility(View.GONE);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            return convertview;
        }


    }

    /**
     * Initialise Rating dialog
     */
    private void initRatingDialog() {
        // The rating dialog may appear from the install day onward after 2 launches, with a remind
        // interval of 2 and no later button. The listener is stored in rateListener as it is
        // built.
        AppRate.with(MainActivity.this)
                .setInstallDays(0)
                .setLaunchTimes(2)
                .setRemindInterval(2).setShowLaterButton(false).setOnClickButtonListener(rateListener = new OnClickButtonListener() {

                    @Override
                    public void onClickButton(int which) {
                        switch (which) {
                            // Only the positive button opens the store page. Every other value
                            // does nothing.
                            case DialogInterface.BUTTON_POSITIVE:

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                break;

                            default:
                                break;
                        }

                    }
                }).monitor();
        // Runs after monitor() in the chain above, so the conditions are checked against the
        // settings just applied.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Init native ads.
     */
    private void initNativeAd() {
        // The activity is passed both as context and as the TabListener, which is how
        // onTabSelected gets called.
        nativeAds = new AdHelper(MainActivity.this, MainActivity.this);
        NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adMobNView);

        LinearLayout additionalAdContainerLyout = (LinearLayout) findViewById(R.id.native_ad_container);

        //pass the ad view and the additional ad layout to the helper
        nativeAds.setAdViews(nativeExpressAdView, additionalAdContainerLyout);

        //call startAds to populate and initialise the ads
        nativeAds.startAds();

    }

    /**
     * Check storage permission
     */
    private void checkStoragePermission() {
        // Both read and write must be granted. If either is missing, the request path runs instead
        // of opening videos.
        int hasReadExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadExternalPermission == PackageManager.PERMISSION_GRANTED &&
                hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {

            openAllVideos();

        } else {
            requestStoragePermission();
        }
    }

    /**
     * Display video according to Tabs
     */
    private void openAllVideos() {
        // Uses selectedTab, not any argument. Each known tab starts the same screen with its own
        // value as the "value" extra, and any other value starts nothing.
        switch (selectedTab) {
            case tabAllVideos:
                Intent i = new Intent(MainActivity.this, AllVideosActivity.class);
                i.putExtra("value", tabAllVideos);
                startActivity(i);

                break;
            case tabFolder:
                Intent i1 = new Intent(MainActivity.this, AllVideosActivity.class);
                i1.putExtra("value", tabFolder);
                startActivity(i1);


                break;
            case tabLastWatched:
                Intent i2 = new Intent(MainActivity.this, AllVideosActivity.class);
                i2.putExtra("value", tabLastWatched);
                startActivity(i2);


                break;

            case tabFavourite:
                Intent i3 = new Intent(MainActivity.this, AllVideosActivity.class);
                i3.putExtra("value", tabFavourite);
                startActivity(i3);


                break;
        }
    }

    /**
     * Request storage Permissions
     */
    private void requestStoragePermission() {
        // If the system says a rationale is due for either permission, an indefinite Snackbar
        // explains first, and the request fires only when OK is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(rootLayout, R.string.permission_contacts_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 3 must match the check in onRequestPermissionsResult,
                            // or the result goes to super and no screen opens.
                            ActivityCompat.requestPermissions(MainActivity.this, PermissionConstants.STORAGE_PERMISSIONS,
                                    3);
                        }
                    })
                    .show();


        } else {

            // Storage permissions have not been granted yet. Request them directly.
            ActivityCompat.requestPermissions(this, PermissionConstants.STORAGE_PERMISSIONS,
                    3);
        }
    }


    /**
     * Click listener for Tab
     *
     * @param tabid selected tab
     */
    @Override
    public void onTabSelected(int tabid) {
        // All four tab ids do the same thing, and other ids do nothing. The tab that actually
        // opens comes from selectedTab, set earlier in onClick, not from tabid.
        switch (tabid) {
            case tabAllVideos:
                checkStoragePermission();

                break;
            case tabFolder:
                checkStoragePermission();

                break;
            case tabLastWatched:
                checkStoragePermission();

                break;

            case tabFavourite:
                checkStoragePermission();

                break;
            default:
                break;
        }

    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data        Intent instance
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {

                }
            }
        }
    }

    /**
     * Method to handle Build In Back Press button
     */
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. Leaving goes through the exit dialog's yes
        // button.
        showExitDialog();
    }

    /**
     * Click Listener
     *
     * @param view The clicked view
     */
    @Override
    public void onClick(View view) {
        // The tab buttons only record the tab and call the AdHelper. No screen opens here; opening
        // happens through onTabSelected and the permission check.
        switch (view.getId()) {
            case R.id.btn_all_video:
                selectedTab = tabAllVideos;
                nativeAds.showAdForTab(tabAllVideos);
                break;
            case R.id.btn_folder:
                selectedTab = tabFolder;
                nativeAds.showAdForTab(tabFolder);
                break;
            case R.id.btn_favourite:
                selectedTab = tabFavourite;
                nativeAds.showAdForTab(tabFavourite);
                break;
            case R.id.btn_last_watched:
                selectedTab = tabLastWatched;
                nativeAds.showAdForTab(tabLastWatched);
                break;

            case R.id.btn_setting:
                // Wrapping the context applies the PopupMenu style to the menu without changing
                // the activity theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);

                //creating a popup menu
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                //inflating menu from xml resource
                popupMenu.getMenuInflater().inflate(R.menu.pop_up_menu, popupMenu.getMenu());
                //adding click listener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.setting:
                                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                                startActivity(i);
                                break;
                            case R.id.privacypolicy:
                                Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appstudio.example/privacy.html"));

                                startActivity(privacy);
                                break;
                            case R.id.rate:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                break;
                            case R.id.share:
                                shareApp("Let's try : ");
                                break;
                        }
                        // Returns false for every item, including ones that started an activity,
                        // so the click is not reported as consumed.
                        return false;
                    }
                });
                //displaying the popup
                popupMenu.show();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window fullscreen before any content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Like any window feature request, this must come before setContentView below, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_main);

        context = this;
        activity = this;
        appContext = this.getApplicationContext();

        //init views
        findViewById(R.id.btn_all_video).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_favourite).setOnClickListener(this);
        findViewById(R.id.btn_folder).setOnClickListener(this);
        findViewById(R.id.btn_last_watched).setOnClickListener(this);
        // The Snackbars in the permission flow anchor on this layout, so it must be set before any
        // tab can be chosen.
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);


        // The filter matches only the ACTION_CLOSE action. Any app component that sends that
        // broadcast finishes this activity.
        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, intentFilter);

        // All three run after setContentView because they look up views. nativeAds must exist
        // before a tab button is pressed, since onClick calls it without a null check.
        initRatingDialog();
        initNativeAd();
        initViews();
    }

    /**
     * Class for close receiver
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action so only ACTION_CLOSE finishes the activity, even though the
            // filter already limits it.
            if (intent.getAction().equals("ACTION_CLOSE")) {
                MainActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only the last dialog built, so its window does not outlive the activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        // Pairs with the registerReceiver call in onCreate. This is the only place the receiver is
        // removed.
        unregisterReceiver(closeReceiver);
    }

    /**
     * @param requestCode  Request Code
     * @param permissions  Permissions
     * @param grantResults granted Result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any code other than 3 go to super, so only the storage request from
        // requestStoragePermission continues here.
        if (requestCode != 3) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Opens the screen for the current selectedTab only when AppUtils.verifyPermissions
        // accepts grantResults. Otherwise it only shows a message and stays on this screen.
        if (AppUtils.verifyPermissions(grantResults)) {
            // Permission has been granted. Open the videos screen.
            Snackbar.make(rootLayout, R.string.permision_available_contacts,
                    Snackbar.LENGTH_SHORT)
                    .show();
            openAllVideos();
        } else {
            Snackbar.make(rootLayout, R.string.permissions_not_granted,
                    Snackbar.LENGTH_SHORT)
                    .show();
        }
    }


}
