/*
 * Sends broadcasts with the push receive action to the application and checks what the app's
 * receiver does with them. A message carrying mp_message is saved as a NewsVo and posted as a
 * notification, with a big picture when urlToImage downloads, and an open HomeActivity then shows
 * it first. A broadcast without mp_message, or with no extras at all, saves and posts nothing.
 */
package com.norvavio.news;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push broadcasts as the push service would send them.
 */
public class PushTest extends AppTestBase {

    /**
     * Extras are optional so a bare broadcast can be sent.
     */
    private static void push(Bundle extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Delivery happens as the main looper runs, which is why each test idles or waits
        // afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static Bundle message(String title, String category) {
        Bundle extras = new Bundle();
        // Expected to become both the saved description and the notification's subtext; the
        // description extra is expected to be ignored.
        extras.putString("mp_message", "Read all about it");
        extras.putString("title", title);
        // The spaces around the url are expected to be trimmed before saving.
        extras.putString("url", " http://news.example/pushed ");
        extras.putString("category", category);
        extras.putString("author", "Desk");
        extras.putString("description", "Not stored");
        return extras;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushWithImageIsSavedNotifiedWithItsPictureAndShown() throws Exception {
        // Copies a picture into the served folder, so the server's base url followed by /news.png
        // serves it.
        Files.copy(new File("stubs/news/news.png").toPath(), new File(folder, "news.png").toPath());
        store("Kept", "General", "N");
        storeDate(UtilsFiles.getCurrentDateNormal());
        launch();
        Bundle extras = message("Pushed", "General");
        extras.putString("urlToImage", server.base() + "/news.png ");
        push(extras);
        // Waits on the notification count, since the picture download finishes later than the
        // broadcast.
        waitUntil(() -> notifications().size() == 1);

        NewsVo saved = NewsVo.find(NewsVo.class, "title = ?", "Pushed").get(0);
        assertEquals("Read all about it", saved.getDescription());
        assertEquals("General", saved.getCategory());
        assertEquals("Desk", saved.getAuthor());
        assertEquals("http://news.example/pushed", saved.getUrl());
        // The current date, in the format getCurrentDate gives, is expected to be stored as
        // publishedAt.
        assertEquals(UtilsFiles.getCurrentDate(), saved.getPublishedAt());
        assertEquals("N", saved.getFav());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Pushed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read all about it", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The open activity, registered as listener, reloads so the pushed row is expected on the
        // first page.
        assertEquals("Pushed", shownTitle());
    }

    @Test
    public void pushWithoutImageIsSavedWithAPlainNotification() throws Exception {
        // No activity is launched and the base class cleared the listener, so the push must still
        // be saved and posted with nobody listening.
        push(message("Plain", "Sports"));
        idle();

        assertEquals("Sports", NewsVo.find(NewsVo.class, "title = ?", "Plain").get(0).getCategory());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Plain", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read all about it", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        // Without urlToImage the notification carries no picture.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void broadcastWithNeitherKeyOrNoExtrasIsIgnored() throws Exception {
        Bundle extras = message("Ignored", "General");
        extras.remove("mp_message");
        push(extras);
        push(null);
        idle();

        List<NewsVo> saved = NewsVo.listAll(NewsVo.class);
        // Neither broadcast saved a row or posted a notification.
        assertTrue(saved.isEmpty());
        assertEquals(0, notifications().size());
    }
}
