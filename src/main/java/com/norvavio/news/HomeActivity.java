package com.norvavio.news;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norvavio.news.fragment.MenuFragment;
import com.norvavio.news.fragment.NewsFragment;
import com.norvavio.news.fragment.WebFragment;
import com.norvavio.news.receiver.MixpanelReceiver;

/**
 * The home pager: the menu on page 0, the news on page 1 and the web page of the article on
 * screen on page 2.
 */
public class HomeActivity extends FragmentActivity implements MixpanelReceiver.Listener {
    public static String title = "JNews";
    public static int horPos = -1;
    public static ViewPager viewPager;
    /**
     * The url of the article on screen in the news pager.
     */
    public static String url;
    private ProgressDialog progressDialog;
    private long newsPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = (ViewPager) findViewById(R.id.homePager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MenuFragment() : position == 1 ? new NewsFragment() : new WebFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            // A new id for page 1 makes the pager build a new NewsFragment.
            @Override
            public long getItemId(int position) {
                return position == 1 ? newsPage : -position;
            }

            @Override
            public int getItemPosition(Object object) {
                return object instanceof NewsFragment ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });
        viewPager.setCurrentItem(1);
        MixpanelReceiver.setListener(this);
    }

    /**
     * Shows the given title in a new NewsFragment on page 1, with the strip marking horPos.
     */
    public void showNews(String title, int horPos) {
        HomeActivity.title = title;
        HomeActivity.horPos = horPos;
        newsPage++;
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(1);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading news...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A saved push reloads the news screen as the refresh icon does.
     */
    @Override
    public void onUIChanges() {
        NewsFragment.refresh.performClick();
    }

    @Override
    protected void onDestroy() {
        MixpanelReceiver.setListener(null);
        super.onDestroy();
    }
}
