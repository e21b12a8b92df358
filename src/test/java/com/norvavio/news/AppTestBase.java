/*
 * Gives each Robolectric test a new temporary folder, starts NewsApiServer over it on port 0 and
 * publishes its base in the news.api.base system property. It also resets HomeActivity's static
 * title and strip mark and clears the push listener, so no test inherits another's state. Helpers
 * write JSON source files, store NewsVo rows and the saved date, launch HomeActivity, and pump the
 * main looper until a condition holds. The view helpers look up the news pager, the strip and the
 * page on screen, so launch() must run first.
 */
package com.norvavio.news;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvavio.news.fragment.NewsFragment;
import com.norvavio.news.receiver.MixpanelReceiver;
import com.norvavio.news.utils.SharedPreference;
import com.norvavio.news.vo.NewsVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the news API stand-in over a folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected File folder;
    protected NewsApiServer server;
    protected HomeActivity activity;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("news").toFile();
        server = new NewsApiServer(folder, 0);
        System.setProperty("news.api.base", server.base());
        // These fields are static on HomeActivity, so a category an earlier test chose would
        // otherwise carry into the next launch.
        HomeActivity.title = "JNews";
        HomeActivity.horPos = -1;
        // The listener is set through a static method, so an activity from an earlier test could
        // otherwise still get this test's pushes.
        MixpanelReceiver.setListener(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** One article as the news API gives it. */
    protected String article(String source, String title) {
        // Built by string joining, so source and title must hold no quotes or backslashes; with
        // urlToImage null, NewsAdapter queues no image request for these articles.
        return "{\"author\":\"" + source + "\",\"title\":\"" + title + "\",\"description\":\"About " + title
                + "\",\"url\":\"" + server.base() + "/" + source + "\",\"urlToImage\":null,\"publishedAt\":\"2026-01-01T00:00:00Z\"}";
    }

    /** Writes SOURCE.json with one article a title. */
    protected void source(String name, String... titles) throws Exception {
        StringBuilder json = new StringBuilder();
        for (String title : titles) {
            // Puts a comma before every article but the first, so source("x", "A", "B") writes one
            // array of two objects to x.json.
            json.append(json.length() > 0 ? "," : "").append(article(name, title));
        }
        write(name + ".json", "[" + json + "]");
    }

    protected void write(String name, String text) throws Exception {
        File file = new File(folder, name);
        // Makes any folder part of the name, so a name like sub/a.json can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static NewsVo store(String title, String category, String fav) {
        NewsVo vo = new NewsVo();
        vo.setTitle(title);
        vo.setCategory(category);
        vo.setUrl("http://news.example/" + title);
        vo.setFav(fav);
        vo.save();
        return vo;
    }

    protected static void storeDate(String date) {
        new SharedPreference(RuntimeEnvironment.getApplication()).setMyDate(date);
    }

    protected static String storedDate() {
        return new SharedPreference(RuntimeEnvironment.getApplication()).getMyDate();
    }

    protected HomeActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so its pager and
        // fragments exist on return.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return activity;
    }

    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // A 20 second cap, so a condition that never holds fails with "timed out" instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling the main looper delivers posted callbacks and the real sleep lets other
            // threads, such as the local server, move on; a wait needs both to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that turns true right at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits for every fetch to end and its pager to be shown. */
    protected void settle() throws InterruptedException {
        // Done once no dialog is showing and either the news pager has an adapter or the no-data
        // text is visible.
        waitUntil(() -> !loading() && (pager().getAdapter() != null || noData().getVisibility() == View.VISIBLE));
    }

    protected ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    protected TextView noData() {
        return (TextView) activity.findViewById(R.id.tvNoData);
    }

    /** The news page on screen. */
    /** Lets the main looper run a layout pass or two. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected View page() {
        idle();
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset:
            // with pages 400 px wide and item 2 current, the scroll is 800 and the child at left
            // 800 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The strip's name at position, once the strip is laid out. */
    protected TextView strip(int position) {
        idle();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.catRecyclerView);
        // Gives null for a row that is not laid out, so the position asked for must be on screen.
        return (TextView) strip.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String shownTitle() {
        return ((TextView) page().findViewById(R.id.tvNewsTitle)).getText().toString();
    }

    protected static String refreshState() {
        // Returns refresh and up visibility as "refresh/up" ints, for instance "0/8" when refresh
        // is VISIBLE and up is GONE.
        return NewsFragment.refresh.getVisibility() + "/" + NewsFragment.upImg.getVisibility();
    }
}
