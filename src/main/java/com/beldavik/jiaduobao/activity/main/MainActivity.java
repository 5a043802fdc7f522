/*
 * Hosts the app's four main tabs in one content frame, swapping in one fragment per tab and
 * tracking the chosen tab in currentTab. onCreate builds the toolbar, then the fragments, then a
 * first-run guide overlay, then the tab group. A SharedPreferences flag decides whether the
 * two-step guide is shown, and the guide's last step sets that flag. Tapping the warming icon
 * opens login or notices, depending on whether stored user info exists. A second back press within
 * two seconds closes the screen.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.fragment.ClubFragment;
import com.beldavik.jiaduobao.activity.main.fragment.HomeFragment;
import com.beldavik.jiaduobao.activity.main.fragment.PersonFragment;
import com.beldavik.jiaduobao.activity.main.fragment.SupermarketFragment;
import com.beldavik.jiaduobao.activity.person.PersonNoticeActivity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.umeng.message.UmengRegistrar;

import java.util.List;

import org.json.JSONException;

public class MainActivity extends BaseActivity {

    /**
     * Tab number of the fragment on screen: 1 home, 2 club, 3 supermarket, 4 person, as written in
     * onActivityResult. initFragments starts it at 1, and onActivityResult reads it to show the
     * same tab again.
     */
    int currentTab;

    private RelativeLayout guideLayout;
    private ImageView guideWholeImage;
    private ImageView guideImage1;
    private ImageView guideImage2;
    TextView titleView;
    ImageView warmingImage;
    private RadioButton homeRadio;
    private RadioButton clubRadio;
    private RadioButton supermarketRadio;
    private RadioButton personRadio;

    HomeFragment homeFragment;
    ClubFragment clubFragment;
    SupermarketFragment supermarketFragment;
    PersonFragment personFragment;
    /**
     * Set once, to the home fragment that initFragments adds as the first content.
     */
    private Fragment currentFragment;

    /**
     * Reloaded from getUserInfo on each warming tap; null means no stored user, which routes to
     * login.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengRegistrar.getRegistrationId(context);
        setContentView(R.layout.activity_main);
        // Must run before initFragments, which writes the home title into the titleView found
        // here; in the other order that call would hit a null field.
        initToolbarAndWarming();
        initFragments();
        initGuide();
        // The radio fields set here are the ones onActivityResult checks to bring the tab bar in
        // line with the shown fragment.
        initTabs();

    }

    private void initToolbarAndWarming() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        // On the main toolbar the right arrow is hidden and the warming icon is shown, with its
        // taps handled by this activity's onClick.
        findViewById(R.id.tv_right_arrow).setVisibility(View.GONE);

        warmingImage = (ImageView) findViewById(R.id.img_warming);
        warmingImage.setVisibility(View.VISIBLE);
        warmingImage.setOnClickListener(this);
    }

    private void initGuide() {
        guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
        // The overlay and the full guide image get listeners that onClick ignores; being
        // clickable, they take taps so those taps don't reach the tabs beneath while the guide is
        // up.
        guideLayout.setOnClickListener(this);
        guideWholeImage = (ImageView) findViewById(R.id.img_guide_whole);
        guideWholeImage.setOnClickListener(this);
        guideImage1 = (ImageView) findViewById(R.id.img_guide_1);
        guideImage1.setOnClickListener(this);
        guideImage2 = (ImageView) findViewById(R.id.img_guide_2);
        guideImage2.setOnClickListener(this);

        // The guide overlay is shown until the user has gone through it once
        SharedPreferences guideShared =
                getSharedPreferences("Main_Guide", MODE_PRIVATE);
        // A missing flag reads as false, so a fresh install shows the guide; only a tap on the
        // second guide image stores true.
        if (!guideShared.getBoolean("com.beldavik.jiaduobao.isNotFirst", false)) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void initTabs() {
        RadioGroup tabsRadio = (RadioGroup) findViewById(R.id.rg_tab);
        homeRadio = (RadioButton) findViewById(R.id.rb_home);
        clubRadio = (RadioButton) findViewById(R.id.rb_club);
        supermarketRadio = (RadioButton) findViewById(R.id.rb_supermarket);
        personRadio = (RadioButton) findViewById(R.id.rb_person);
        // Tab switching itself is left to MainTabCheckListener, which receives this activity.
        tabsRadio.setOnCheckedChangeListener(new MainTabCheckListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result matching both constants forces the person tab whatever currentTab holds. Any
        // other result shows the recorded tab again, creating its fragment if the field is null.
        // With currentTab 4 and any other result, no branch runs and the frame is left as it is.
        if (AppConstants.REQUEST_CODE==requestCode&&AppConstants.RESULT_CODE==resultCode) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (personFragment==null){
                personFragment = PersonFragment.newInstance("个人");
            }
            transaction.replace(R.id.fl_content, personFragment,"个人").commit();
            personRadio.setChecked(true);
            // 4 marks the person tab; the warming icon stays visible, as on the home tab.
            currentTab = 4;
            warmingImage.setVisibility(View.VISIBLE);
        }else {
            if (currentTab == 1) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance("家多宝");
                }
                transaction.replace(R.id.fl_content, homeFragment, "家多宝").commit();
                titleView.setText("家多宝");
                currentTab = 1;
                homeRadio.setChecked(true);
                warmingImage.setVisibility(View.VISIBLE);
            }  else if (currentTab == 2) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (clubFragment == null) {
                    clubFragment = ClubFragment.newInstance("俱乐部");
                }
                transaction.replace(R.id.fl_content, clubFragment, "俱乐部").commit();
                titleView.setText("俱乐部");
                currentTab = 2;
                clubRadio.setChecked(true);
                // The club and supermarket tabs hide the warming icon; home and person show it.
                warmingImage.setVisibility(View.GONE);
            } else if (currentTab == 3) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (supermarketFragment == null) {
                    supermarketFragment = SupermarketFragment.newInstance("金融超市");
                }
                transaction.replace(R.id.fl_content, supermarketFragment, "金融超市").commit();
                titleView.setText("金融超市");
                currentTab = 3;
                supermarketRadio.setChecked(true);
                warmingImage.setVisibility(View.GONE);
            }
        }
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // All four fragments are built up front, so onActivityResult normally finds them non-null.
        // Only home is added to fl_content now, tagged with its title; the others enter later
        // through replace.
        homeFragment = HomeFragment.newInstance("家多宝");
        clubFragment = ClubFragment.newInstance("俱乐部");
        supermarketFragment = SupermarketFragment.newInstance("金融超市");
        personFragment = PersonFragment.newInstance("个人");
        currentFragment = homeFragment;
        fm.beginTransaction().add(R.id.fl_content, currentFragment,"家多宝").commit();
        titleView.setText("家多宝");
        currentTab = 1;
    }

    @Override
    public void onClick(View v) {
        // Guide taps step through two images, the second of which stores the first-run flag; the
        // warming tap checks for stored user info.
        switch (v.getId()) {
            case R.id.img_guide_1:
                guideImage1.setVisibility(View.GONE);
                guideImage2.setVisibility(View.VISIBLE);
                // Step two: the first hint is swapped for the second, and the full-screen
                // background changes to the second guide picture.
                guideWholeImage.setBackgroundResource(R.mipmap.main_guide_2);
                break;
            case R.id.img_guide_2:
                guideLayout.setVisibility(View.GONE);
                SharedPreferences mSharedPreferences =
                        getSharedPreferences("Main_Guide", MODE_PRIVATE);
                // commit writes synchronously, so the flag is on disk before the next launch reads
                // it in initGuide.
                mSharedPreferences.edit().putBoolean("com.beldavik.jiaduobao.isNotFirst", true).commit();
                break;
            case R.id.img_warming:
                try {
                    // A JSONException is only logged and user keeps its previous value, which is
                    // null unless an earlier tap loaded it.
                    user = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (user == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, PersonNoticeActivity.class));
                }
            default:
                // nothing
                break;
        }
    }

    // A second back press within two seconds closes the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // lastBackTime starts at 0, so the first press shows the toast. Example: presses at
            // 10,000 ms and 11,500 ms differ by 1,500, not above 2000, so the second press
            // finishes. A press at 13,000 after one at 10,000 differs by 3,000 and only shows the
            // toast again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(context, "再按一次退出家多宝", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling never closes the
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the toast; 0 means there has been none yet.
     */
    private long lastBackTime = 0;

    /**
     * Returns the first non-null fragment that the support manager reports as visible, or
     * homeFragment when none is.
     */
    @Nullable
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) return fragment;
        }
        return homeFragment;
    }
}
