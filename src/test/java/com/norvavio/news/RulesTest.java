/*
 * Checks three rules of the news screen under Robolectric: UtilsFiles.isDateGreater compares
 * strictly and stores today's date when a date is malformed, the home pager shows each General
 * title once with the newest first, and a fetch saves articles only from an ok response. Each test
 * seeds saved news and a stored date through the base-class helpers before it launches the app.
 */
package com.norvavio.news;

import com.norvavio.news.fragment.NewsFragment;
import com.norvavio.news.utils.SharedPreference;
import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the news screen rests on: the date check, the title-to-query switch and fetchApi's parsing.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void onlyAStrictlyLaterDateIsGreaterAndABadDateStoresToday() {
        // A fresh preference goes into NewsFragment's static field before any date check, and the
        // stored date starts out empty.
        NewsFragment.sharePrefernce = new SharedPreference(RuntimeEnvironment.getApplication());
        assertEquals("", storedDate());
        assertTrue(UtilsFiles.isDateGreater("2026-12-18", "2026-12-17"));
        // Equal dates are not greater, so the comparison is strict.
        assertFalse(UtilsFiles.isDateGreater("2026-12-17", "2026-12-17"));
        assertFalse(UtilsFiles.isDateGreater("2026-12-16", "2026-12-17"));
        // Well-formed dates leave the stored date alone, whether the check returns true or false.
        assertEquals("", storedDate());
        // A second date not in yyyy-MM-dd form, such as 17-Dec-2026, makes the check return false
        // and store today's date.
        assertFalse(UtilsFiles.isDateGreater("2026-12-17", "17-Dec-2026"));
        assertEquals(UtilsFiles.getCurrentDateNormal(), storedDate());
    }

    @Test
    public void homeTitleReadsGeneralOnceATitleNewestFirst() throws Exception {
        // There are five rows and four are General, with "Twice" stored twice and "Goal" under
        // Sports.
        store("Old", "General", "N");
        store("Twice", "General", "N");
        store("Goal", "Sports", "N");
        store("Twice", "General", "N");
        store("New", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        launch();
        List<String> shown = new ArrayList<>();
        // Each position is selected first so that the title read belongs to that page.
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            pager().setCurrentItem(i, false);
            shown.add(shownTitle());
        }
        // Three pages remain (Old, Twice, New), because Goal is not General and the repeated Twice
        // counts once. New was stored last, so it comes first.
        assertEquals(3, shown.size());
        assertEquals("New", shown.get(0));
        assertTrue(shown.contains("Old") && shown.contains("Twice"));
    }

    @Test
    public void fetchSavesNothingUnlessStatusIsOkAndStopsAtAMissingField() throws Exception {
        // The stand-in serves raw/v1/articles as it is, whatever the source.
        System.setProperty("news.api.base", server.base() + "/raw");
        write("raw/v1/articles", "{\"status\":\"error\",\"source\":\"cnn\",\"articles\":[" + article("cnn", "Lost") + "]}");
        store("Kept", "General", "N");
        // A stored date earlier than today makes a check against today come out greater.
        storeDate("2020-01-01");
        launch();
        settle();
        assertEquals(1, NewsVo.count(NewsVo.class));

        // One complete article comes first, then one with only a title, then another complete
        // article.
        write("raw/v1/articles", "{\"status\":\"ok\",\"source\":\"cnn\",\"articles\":[" + article("cnn", "Saved")
                + ",{\"title\":\"No author\"}," + article("cnn", "Skipped") + "]}");
        storeDate("2020-01-01");
        click(R.id.ivRefresh);
        settle();
        assertFalse(NewsVo.find(NewsVo.class, "title = ?", "Saved").isEmpty());
        // Skipped is complete but is still absent, which shows that parsing stops at the bad entry
        // rather than skipping past it.
        assertEquals(0, NewsVo.find(NewsVo.class, "title = ? or title = ?", "No author", "Skipped").size());
    }
}
