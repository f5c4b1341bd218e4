/*
 * Tests small parts on their own. The boot broadcast schedules a repeating alarm for the messaging
 * service, and SwitchButton is built from XML attributes. TrackListAdapter formats OnlinePeriod
 * rows in Turkish, SelectableAdapter tracks selection, GridSpacingItemDecoration sets spacing, and
 * two fragments inflate their layouts. The lists are not attached to a window, so laidOut measures
 * and lays them out by hand to create child views.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivan.models.OnlinePeriod;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.services.WOnTrackerFirebaseMessagingService;
import com.garvivan.test.GridSpacingItemDecoration;
import com.garvivan.test.SelectableAdapter;
import com.garvivan.test.TrackListAdapter;
import com.garvivan.ui.MainActivityFragment;
import com.garvivan.ui.SettingsFragment;
import com.garvivan.widget.SwitchButton;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class PiecesTest extends AppTest {

    @Test
    public void bootCompletedSetsTenMinuteAlarmForService() {
        // The time is captured before the broadcast, so the trigger can be bounded. It must fall
        // 10 to 12 seconds later, with an RTC_WAKEUP interval of 600000 ms, which is ten minutes.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(600000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() - before >= 10000 && alarm.getTriggerAtMs() - before < 12000);
        assertEquals(WOnTrackerFirebaseMessagingService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void switchButtonImagesAndStateFromAttributes() {
        // switchState 1 is expected to mean closed: isOpen is false and the closed image is
        // visible. showOpen flips this and hides the closed image, and a button with no attributes
        // starts open.
        SwitchButton button = new SwitchButton(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchOpen, "@drawable/logo_image")
                .addAttribute(R.attr.switchClosed, "@drawable/premiumtest")
                .addAttribute(R.attr.switchState, "1").build());
        ImageView open = button.findViewById(R.id.iv_switch_open), closed = button.findViewById(R.id.iv_switch_close);
        assertEquals(R.drawable.logo_image, shadowOf(open.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.premiumtest, shadowOf(closed.getDrawable()).getCreatedFromResId());
        assertFalse(button.isOpen());
        assertEquals(View.VISIBLE, closed.getVisibility());
        button.showOpen();
        assertTrue(button.isOpen());
        assertEquals(View.INVISIBLE, closed.getVisibility());
        assertTrue(new SwitchButton(app, Robolectric.buildAttributeSet().build()).isOpen());
    }

    /** Lays the list out at 300 x 900 px, as its parent would. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Exact measure specs of 300 by 900 px stand in for a parent; measure must come before
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 900);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void trackListShowsPeriodsInTurkish() {
        Gson gson = new Gson();
        // Gson's fromJson reads leniently, so unquoted names and single-quoted values parse.
        OnlinePeriod first = gson.fromJson("{availableTime:'10:00:00',unavailableTime:'11:20:05',availableDate:'01/01/2024',"
                + "duration:{hours:1,minutes:20,seconds:5}}", OnlinePeriod.class);
        OnlinePeriod second = gson.fromJson("{availableTime:'12:00:00',unavailableTime:'12:00:30',availableDate:'02/01/2024',"
                + "duration:{seconds:30}}", OnlinePeriod.class);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new TrackListAdapter(app, List.of(first, second)));
        laidOut(list);
        assertEquals(2, list.getChildCount());
        // Duration 1 h 20 min 5 s becomes the three Turkish units joined by two spaces. The second
        // row has only seconds set in its duration.
        assertEquals("1 saat  20 dakika  5 saniye", text(list.getChildAt(0), R.id.period_duration));
        assertEquals("11:20:05", text(list.getChildAt(0), R.id.period_unavailable_time));
        assertEquals("02/01/2024", text(list.getChildAt(1), R.id.period_date));
        assertEquals("12:00:00", text(list.getChildAt(1), R.id.period_available_time));
    }

    @Test
    public void selectionAndGridSpacing() {
        SelectableAdapter<RecyclerView.ViewHolder> adapter = new SelectableAdapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(app)) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setSelected(isSelected(position));
            }
            @Override public int getItemCount() { return 10; }
        };
        // Toggling 4 selects it. Calling selection(1) twice still leaves 1 selected, so selection
        // does not toggle, and toggling 7 twice cancels out. The result is ascending, [1, 4].
        adapter.toggleSelection(4);
        adapter.selection(1);
        adapter.selection(1);
        adapter.toggleSelection(7);
        adapter.toggleSelection(7);
        assertEquals(List.of(1, 4), adapter.getSelectedItems());

        RecyclerView grid = new RecyclerView(app);
        // Three columns with spacing 16. Item 0, in the top-left corner, gets 16 on its left and
        // top and 8 on its inner sides. Item 9 is alone in the fourth row, so it gets 8 on top and
        // 16 at the bottom edge.
        grid.setLayoutManager(new GridLayoutManager(app, 3));
        grid.setAdapter(adapter);
        grid.addItemDecoration(new GridSpacingItemDecoration(16));
        laidOut(grid);
        for (int i = 0; i < 10; i++) {
            // onBindViewHolder copies isSelected into each view, so exactly items 1 and 4 must
            // show selected.
            assertEquals(i == 1 || i == 4, grid.getChildAt(i).isSelected());
        }
        Rect first = new Rect(), last = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(0), first);
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(9), last);
        assertEquals(new Rect(16, 16, 8, 8), first);
        assertEquals(new Rect(16, 8, 8, 16), last);
        adapter.clearSelection();
        assertEquals(0, adapter.getSelectedItemCount());
        // After clearing, item 4's view shows unselected only if the adapter rebinds it during
        // this second layout.
        laidOut(grid);
        assertFalse(grid.getChildAt(4).isSelected());
    }

    @Test
    public void fragmentsInflateTheirLayouts() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment main = new MainActivityFragment(), settings = new SettingsFragment();
        // Both fragments are added to the same content container in one transaction. commitNow
        // runs it at once, so their views exist when checked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).add(android.R.id.content, settings).commitNow();
        assertNotNull(main.getView().findViewById(R.id.fab));
        assertNotNull(settings.getView().findViewById(R.id.li_password));
    }
}
