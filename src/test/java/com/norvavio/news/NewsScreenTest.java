/*
 * Checks how the news screen chooses between stored rows and a fetch: an empty database, or a
 * stored date from an earlier day, makes launch or refresh show the loading dialog and fetch,
 * while rows stored today show at once. Further tests tap strip categories and the title. One runs
 * its own HttpServer to show that a slow answer is waited for and a failing one ends in the
 * no-data text, with each source asked only once.
 */
package com.norvavio.news;

import android.view.KeyEvent;
import android.view.View;

import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The news screen as HomeActivity opens it.
 */
public class NewsScreenTest extends AppTestBase {

    @Test
    public void emptyDatabaseFetchesGeneralAndShowsItNewestFirst() throws Exception {
        // Two source files give three General articles, two from the first and one from the
        // second.
        source("bbc-news", "Storm", "Library");
        source("cnn", "Rocket");
        launch();
        assertEquals(1, HomeActivity.viewPager.getCurrentItem());
        // The dialog is already showing when launch returns, so the fetch starts during creation.
        assertTrue(loading());
        settle();

        List<NewsVo> saved = NewsVo.listAll(NewsVo.class);
        assertEquals(3, pager().getAdapter().getCount());
        for (NewsVo vo : saved) {
            assertEquals("General", vo.getCategory());
            assertEquals("N", vo.getFav());
        }
        // The test takes the last row listAll returns as the newest and expects it on the first
        // page.
        assertEquals(saved.get(saved.size() - 1).getTitle(), shownTitle());
        assertEquals(UtilsFiles.getCurrentDateNormal(), storedDate());
    }

    @Test
    public void storedRowsShowWithoutFetchTheSameDayAndAreFetchedAgainTheNextDay() throws Exception {
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        source("bbc-news", "Fresh");
        launch();
        // No dialog was ever built, so this launch did no fetch; Fresh's source file is left
        // unread.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("Kept", shownTitle());

        // A stored date from an earlier day makes the next launch fetch, which adds Fresh to Kept
        // for 2 rows with Fresh first.
        storeDate("2020-01-01");
        launch();
        assertTrue(loading());
        settle();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Fresh", shownTitle());
        assertEquals(UtilsFiles.getCurrentDateNormal(), storedDate());
    }

    @Test
    public void categoryTapMarksItAndFetchesItsOwnSourcesWhenNoneAreStored() throws Exception {
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        source("ars-technica", "Chip");
        launch();
        // Nothing is marked at launch, since the base class resets horPos to -1.
        assertFalse(strip(3).isSelected());

        strip(1).performClick();
        assertTrue(strip(1).isSelected());
        // With no stored rows in the tapped category, the no-data text shows while its sources are
        // fetched, and settle() waits for that to end.
        assertEquals(View.VISIBLE, noData().getVisibility());
        settle();
        assertEquals(View.GONE, noData().getVisibility());
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("Chip", shownTitle());
    }

    @Test
    public void aSlowOrFailingCategoryIsFetchedOnceAndItsAnswerShown() throws Exception {
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        // Counts requests per source, so the test can show no source is asked twice.
        Map<String, Integer> asked = new ConcurrentHashMap<>();
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            // Takes the value after source= up to the next &: a query of source=abc&x=1 gives abc.
            String source = exchange.getRequestURI().getQuery().split("source=")[1].split("&")[0];
            asked.merge(source, 1, Integer::sum);
            boolean slow = source.equals("breitbart-news");
            // Every source but one answers with an error status; the slow one answers ok with a
            // single article.
            String body = !slow ? "{\"status\":\"error\"}" : "{\"status\":\"ok\",\"source\":\"" + source
                    + "\",\"articles\":[" + article(source, "Vote") + "]}";
            // A length of 0 makes the server send the body chunked, so it can trickle out.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            // A slow network: three seconds of leading blanks, one a second.
            for (int i = 0; slow && i < 3; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Blanks before the JSON keep the body parseable while the client waits three
                // seconds for it.
                out.write(' ');
                out.flush();
            }
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        });
        api.start();
        // Overrides the base set in startServer, so the app talks to this server instead.
        System.setProperty("news.api.base", "http://127.0.0.1:" + api.getAddress().getPort());
        try {
            launch();
            strip(6).performClick();
            settle();
            assertEquals("Vote", shownTitle());
            // One request for the slow source means the wait was not cut short and retried.
            assertEquals(1, (int) asked.get("breitbart-news"));

            strip(7).performClick();
            settle();
            assertEquals(View.VISIBLE, noData().getVisibility());
            // When all of a category's sources fail, the no-data text stays, again after one
            // request per source.
            assertEquals(1, (int) asked.get("national-geographic"));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            api.stop(0);
        }
    }

    @Test
    public void titleTapShowsGeneralWithNothingMarked() throws Exception {
        store("Kept", "General", "N");
        store("Goal", "Sports", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        // Preset static fields make launch open on Sports with strip 4 marked.
        HomeActivity.title = "Sports";
        HomeActivity.horPos = 4;
        launch();
        assertTrue(strip(4).isSelected());
        assertEquals("Goal", shownTitle());

        // The title tap is expected to go back to General, clear the mark and reset horPos to -1.
        click(R.id.tvTitle);
        assertFalse(strip(4).isSelected());
        assertEquals(-1, HomeActivity.horPos);
        assertEquals("Kept", shownTitle());
    }

    @Test
    public void refreshFetchesTheCurrentCategoryOnceTheDayMovedOn() throws Exception {
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        source("cnn", "New");
        launch();
        // Refresh on the same day as the stored date shows no dialog, so nothing is fetched.
        click(R.id.ivRefresh);
        assertFalse(loading());

        storeDate("2020-01-01");
        click(R.id.ivRefresh);
        assertTrue(loading());
        settle();
        // Kept plus the fetched New make 2 rows, with New first.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("New", shownTitle());
    }

    @Test
    public void backKeyClosesTheApp() throws Exception {
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        launch();
        // Back finishes the activity instead of moving the home pager.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
