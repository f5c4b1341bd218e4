/*
 * Checks that the news and help screens pick their database node by language. The default language
 * reads the global node, while tr reads news or information. The tests also check that news is
 * drawn with the later entry on top and that a destroyed news screen stops listening.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.AskActivity;
import com.garvivan.ui.NewsActivity;
import com.garvivan.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class NewsAskTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Every entry has the same date and time, so any ordering between entries comes from their
     * keys.
     */
    private static Map<String, String> entry(String title) {
        return Map.of("title", title, "content", "c", "date", "2024-01-01", "time", "10:00");
    }

    @Test
    public void newsFromLanguageListNewestFirst() {
        put("news/-A", entry("Old"));
        put("news/-B", entry("New"));
        put("newsglobal/-A", entry("Global"));
        RecyclerView list = start(NewsActivity.class).findViewById(R.id.recyclerView);
        // Only newsglobal is read under the default language, so the two entries under news are
        // not counted.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Global", text(list.getChildAt(0), R.id.text_title));
        PreferencesUtils.setLanguage(app, "tr");
        list = start(NewsActivity.class).findViewById(R.id.recyclerView);
        // The item at adapter position 1, the later key -B, is drawn above position 0.
        View newest = list.getLayoutManager().findViewByPosition(1);
        assertEquals("New", text(newest, R.id.text_title));
        // The date row joins the date and time fields with one space.
        assertEquals("2024-01-01 10:00", text(newest, R.id.text_date));
        assertTrue(newest.getTop() < list.getLayoutManager().findViewByPosition(0).getTop());
    }

    @Test
    public void closedNewsScreenStopsListening() {
        put("newsglobal/-A", entry("Global"));
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        idle();
        RecyclerView list = news.get().findViewById(R.id.recyclerView);
        // After destroy, a new global entry must not reach the adapter, so the count stays at 1.
        news.destroy();
        put("newsglobal/-B", entry("Later"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void askShowsInfoOfLanguage() {
        put("information/info", Map.of("title", "Nasıl", "content", "Metin"));
        put("informationglobal/info", Map.of("title", "How", "content", "Text"));
        // Under the default language, the global info node fills the title and content.
        Activity ask = start(AskActivity.class);
        assertEquals("How", text(ask.getWindow().getDecorView(), R.id.text_title));
        assertEquals("Text", text(ask.getWindow().getDecorView(), R.id.text_content));
        PreferencesUtils.setLanguage(app, "tr");
        assertEquals("Metin", text(start(AskActivity.class).getWindow().getDecorView(), R.id.text_content));
    }
}
