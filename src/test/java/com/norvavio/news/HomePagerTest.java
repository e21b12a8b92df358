/*
 * Stores three General rows and today's date before every test, so launch is expected to show them
 * without a fetch. The tests then drive the news pager's up, favourite and partner controls and
 * the home pager's menu on page 0 and web page on page 2. choose() taps a menu row, where row 0 is
 * My Favorite and row n is strip position n - 1.
 */
package com.norvavio.news;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavio.news.fragment.WebFragment;
import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news pager's controls and the home pager's pages 0 and 2.
 */
public class HomePagerTest extends AppTestBase {

    @Before
    public void storeGeneral() {
        store("First", "General", "N");
        store("Second", "General", "N");
        store("Third", "General", "N");
        // The date is stored in the same format the app uses, so these rows count as current.
        storeDate(UtilsFiles.getCurrentDateNormal());
    }

    /**
     * idle() gives the new NewsFragment that showNews builds time to lay out before a test reads
     * it.
     */
    private void choose(int row) {
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, row, row);
        idle();
    }

    @Test
    public void upShowsPastTheFirstPageAndReloadsFromIt() throws Exception {
        launch();
        assertEquals(View.VISIBLE + "/" + View.GONE, refreshState());
        // Jumps with no smooth scroll, so page() finds the new page at once.
        pager().setCurrentItem(2, false);
        page();
        assertEquals(View.GONE + "/" + View.VISIBLE, refreshState());

        // Up is expected to go back to article 0 and bring refresh back.
        click(R.id.upImage);
        page();
        assertEquals(0, pager().getCurrentItem());
        assertEquals(View.VISIBLE + "/" + View.GONE, refreshState());
    }

    @Test
    public void favouriteFlipsSavesAndStaysOnThePage() throws Exception {
        launch();
        pager().setCurrentItem(1, false);
        assertEquals("Second", shownTitle());
        // The tap runs NewsAdapter's handler; the test then expects the pager to stay on page 1
        // and the page, built again, to show the filled star.
        page().findViewById(R.id.tvFav).performClick();

        assertEquals(1, pager().getCurrentItem());
        assertEquals("Y", NewsVo.find(NewsVo.class, "title = ?", "Second").get(0).getFav());
        TextView fav = (TextView) page().findViewById(R.id.tvFav);
        assertEquals("\u2605 Favourite", fav.getText().toString());
        fav.performClick();
        assertEquals("N", NewsVo.find(NewsVo.class, "title = ?", "Second").get(0).getFav());
    }

    @Test
    public void myFavoriteSpansCategoriesOrToastsWhenThereAreNone() throws Exception {
        launch();
        // With no row marked Y, the first menu row only shows a toast.
        choose(0);
        assertEquals("No Favorite News !", ShadowToast.getTextOfLatestToast());

        store("Goal", "Sports", "Y");
        store("Song", "Music", "Y");
        choose(0);
        assertEquals(1, HomeActivity.viewPager.getCurrentItem());
        // Two favourites from different categories make one list; Song, stored last, is expected
        // on the first page.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Song", shownTitle());
    }

    @Test
    public void drawerAndSideAreasMoveTheHomePager() throws Exception {
        store("Goal", "Sports", "N");
        launch();
        click(R.id.drawerImg);
        assertEquals(0, HomeActivity.viewPager.getCurrentItem());
        HomeActivity.viewPager.setCurrentItem(1);
        click(R.id.layoutL);
        assertEquals(0, HomeActivity.viewPager.getCurrentItem());

        // Row 5 is strip position 4, which holds the category stored here as Sports.
        choose(5);
        assertEquals(1, HomeActivity.viewPager.getCurrentItem());
        assertTrue(strip(4).isSelected());
        assertEquals("Goal", shownTitle());

        click(R.id.layoutR);
        page();
        assertEquals(2, HomeActivity.viewPager.getCurrentItem());
        // Assumes the fragment manager lists the pager's fragments in page order, so index 2 is
        // the WebFragment.
        WebFragment web = (WebFragment) activity.getSupportFragmentManager().getFragments().get(2);
        // The web page loads HomeActivity.url, which setPrimaryItem set from Goal's stored url.
        assertEquals("http://news.example/Goal", shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void partnerCardsShowAndOpenTheirUrl() throws Exception {
        launch();
        assertEquals("Partner One", ((TextView) page().findViewById(R.id.tvAddName)).getText().toString());
        page().findViewById(R.id.layoutAdd).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.partner-one.example", opened.getDataString());

        pager().setCurrentItem(1, false);
        // Page 1 gets the second card because cards are picked by position modulo their count.
        assertEquals("Partner Two", ((TextView) page().findViewById(R.id.tvAddName)).getText().toString());
    }
}
