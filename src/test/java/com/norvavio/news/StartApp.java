/*
 * Prints the home screen to standard output. The server serves stubs/news on port 8089, the
 * activity launches and settles, and then the header title, the category strip (selected name in
 * brackets) and each pager page's title, author, description and two other texts are printed.
 */
package com.norvavio.news;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import newsapi.NewsApiServer;

/**
 * The start command (mvn -B -q test -Dtest=StartApp): HomeActivity in Robolectric, its host,
 * against the news API stand-in on 127.0.0.1:8089 over stubs/news; prints the news screen.
 */
public class StartApp extends AppTestBase {

    /**
     * Replaces the base class's server start so the fixed port and stubs/news folder are used, and
     * sets news.api.base before the test launches.
     */
    @Override
    @Before
    public void startServer() throws Exception {
        server = new NewsApiServer(new File("stubs/news"), 8089);
        System.setProperty("news.api.base", server.base());
    }

    @Test
    public void start() throws Exception {
        launch();
        settle();
        StringBuilder strip = new StringBuilder();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.catRecyclerView);
        // Only children the RecyclerView has laid out are counted, so categories that are off
        // screen are not printed.
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView name = (TextView) categories.getChildAt(i);
            strip.append(name.isSelected() ? " [" + name.getText() + "]" : " " + name.getText());
        }
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tvTitle)).getText() + " ==");
        System.out.println("strip:" + strip);
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            pager().setCurrentItem(i, false);
            System.out.println("page " + (i + 1) + ": " + shownTitle());
            for (int id : new int[]{R.id.tvAuthor, R.id.tvDescription, R.id.tvFav, R.id.tvAddName}) {
                System.out.println("    " + ((TextView) page().findViewById(id)).getText());
            }
        }
    }
}
