package com.lannoren.appmakerstorenative.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.news.NewsContentFragment;
import com.lannoren.appmakerstorenative.gadgets.photo.PhotoContentFragment;
import com.lannoren.appmakerstorenative.gadgets.radio.MediaStreamingService;
import com.lannoren.appmakerstorenative.utils.ZoomImageViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * News, photo, podcasts and radio, each opened by its key from the main screen with the sample
 * store's content, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaGadgetsTest {

    private Application mApp;
    private MainActivity mMain;
    private GadgetActivity mGadget;
    private String mBase;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mMain = TestApp.launch(new Intent(mApp, MainActivity.class)).get();
        mBase = System.getProperty("ams.server");
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("radio_item") > 0;
            }
        });
    }

    private int count(String table) {
        Cursor cursor = mApp.getContentResolver().query(AppProvider.contentUri(table), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Opens the gadget as the main screen does, and waits for its list to fill. */
    private ListView open(String key, long id, int rows) throws Exception {
        mMain.onNewGadgetSelected(key, id);
        mGadget = TestApp.next(mMain, GadgetActivity.class);
        return list(rows);
    }

    private Fragment content() {
        return mGadget.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView list(final int rows) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content() instanceof ListFragment && ((ListFragment) content()).getListAdapter() != null
                        && ((ListFragment) content()).getListAdapter().getCount() == rows;
            }
        });
        return ((ListFragment) content()).getListView();
    }

    private static View click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(mGadget).getNextStartedActivity();
    }

    @Test
    public void newsFeedItemsAndArticleWithLinkToTheSite() throws Exception {
        ListView feeds = open("news", 6, 2);
        assertEquals("Food news", text(feeds.getAdapter().getView(1, null, feeds), android.R.id.text1));

        click(feeds, 1);
        ListView items = list(2);
        assertEquals("Food news", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
        View row = click(items, 2);
        assertEquals("How to store basil", text(row, android.R.id.text1));

        View article = content().getView();
        assertTrue(content() instanceof NewsContentFragment);
        assertEquals("How to store basil", mGadget.getTitle().toString());
        article.findViewById(R.id.button).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/food-news/2", browser.getDataString());
    }

    @Test
    public void newsFeedThatCannotBeReadShowsItsError() throws Exception {
        ContentValues values = new ContentValues();
        values.put("url", "https://news.example/missing.rss");
        mApp.getContentResolver().update(AppProvider.contentUri("news_gadget_item"), values, "_id = ?", new String[]{"602"});
        click(open("news", 6, 2), 1);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mApp.getString(R.string.error_read_rss).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void photoPagerOpensAtTheTappedPhotoSharesAndZoomsIt() throws Exception {
        click(open("photo", 7, 2), 1);
        final ViewPager pager = (ViewPager) content().getView().findViewById(R.id.viewPager);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getChildCount() > 0;
            }
        });
        assertTrue(content() instanceof PhotoContentFragment);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Terrace", text(content().getView(), R.id.textView_title));
        assertEquals("Summer seats", text(content().getView(), R.id.text_view_description));

        shadowOf(mGadget).clickMenuItem(R.id.menu_item_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mBase + "/images/ph702.png", share.getStringExtra(Intent.EXTRA_TEXT));

        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent zoom = started();
        assertEquals(ZoomImageViewerActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(mBase + "/images/ph702.png", zoom.getStringExtra("url_arg"));
    }

    @Test
    public void podcastEpisodesPlayAndDownload() throws Exception {
        click(open("podcasts", 8, 2), 1);
        ListView episodes = list(2);
        assertEquals("Wine hour", text(episodes.getAdapter().getView(0, null, episodes), R.id.textView));
        View row = click(episodes, 2);
        assertEquals("Wine and cheese", text(row, android.R.id.text1));
        assertEquals("4 March 2026", text(row, android.R.id.text2));
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://media.example/wine-hour-2.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());

        row.findViewById(R.id.button).performClick();
        DownloadManager downloads = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("Loading started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void podcastFeedThatCannotBeReadShowsItsError() throws Exception {
        ContentValues values = new ContentValues();
        values.put("url", "https://podcasts.example/missing.xml");
        mApp.getContentResolver().update(AppProvider.contentUri("podcasts_item"), values, "_id = ?", new String[]{"801"});
        click(open("podcasts", 8, 2), 0);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mApp.getString(R.string.error_read_podcaasts_list).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Runs the intents the list sent to MediaStreamingService on one service, as Android would. */
    private void runService(MediaStreamingService service) {
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; ) {
            if (MediaStreamingService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean marked(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void radioPlaysAndPausesFromTheListWithThePlayingRowMarked() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.example/store.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://radio.example/jazz.ogg"), new IOException("unsupported"));
        MediaStreamingService service = Robolectric.setupService(MediaStreamingService.class);
        ListView stations = open("radio", 10, 2);
        runService(service);

        click(stations, 0);
        runService(service);
        assertTrue(marked(stations, 0));
        assertTrue(!marked(stations, 1));

        click(stations, 0);
        runService(service);
        assertTrue(!marked(stations, 0));
        click(stations, 0);
        runService(service);
        assertTrue(marked(stations, 0));

        click(stations, 1);
        runService(service);
        assertEquals("Sorry, your phone cannot play radio stream", ShadowToast.getTextOfLatestToast());
        assertTrue(!marked(stations, 1) && !marked(stations, 0));
        // after the error the row is not playing, so a second tap tries the stream again
        ShadowToast.reset();
        click(stations, 1);
        runService(service);
        assertEquals("Sorry, your phone cannot play radio stream", ShadowToast.getTextOfLatestToast());
    }
}
