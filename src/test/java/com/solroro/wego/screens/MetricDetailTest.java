/*
 * Tests of the screen that graphs one metric for one day. The screen is reached by tapping a
 * dashboard cell, or built directly by openDetail from an intent that names the cell and a time.
 * The tests cover its figures, moving between days with the arrows and the date, which step blocks
 * become bars, how sleep stages fill the bars as actually drawn, the empty-day state, and teardown
 * right after a sync broadcast. Data goes in through saveDay or DashboardTest.saveToday and is
 * read back by the activity.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.activity.MetricDetailActivity;
import com.solroro.wego.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

public class MetricDetailTest extends Screens {

    @Test
    public void tappingAMetricOpensThatDaysGraphWithItsFigures() {
        DashboardTest.saveToday();
        MainActivity main = MainScreenTest.openMain();
        View page = DashboardTest.currentPage((ViewPager) main.findViewById(R.id.viewPager));
        // cell, title, value, of goal, top value, bottom value, percent
        Object[][] metrics = {
                {R.id.stepLayout, R.string.title_steps, "5000", "of 10000 Steps", "2.3", "1.0", "50"},
                {R.id.sleepLayout, R.string.title_sleep, "7.0", "of 8.0 hrs", "3.0", "4.0", "87"},
                {R.id.calLayout, R.string.title_cal, "1800", "of 2000 Cals", "250", "1550", "90"},
                {R.id.distanceLayout, R.string.title_distance, "2.3", "of 2.0 miles", "1.0", "2.3", "100"}};
        // Each row taps its cell. next() then takes the intent that tap started from main's queue,
        // so each pass builds the detail screen for its own tap.
        for (Object[] metric : metrics) {
            click(page, (int) metric[0]);
            MetricDetailActivity detail = next(main, MetricDetailActivity.class);
            View root = detail.getWindow().getDecorView();
            assertEquals(mApp.getString((int) metric[1]), detail.getSupportActionBar().getTitle());
            // The date line shows today, the day that saveToday filled.
            assertEquals(DateUtil.formatDayOfWeekMonthDay(day(0).getTime()), text(root, R.id.dateText));
            assertEquals(metric[2], text(root, R.id.goalValue));
            assertEquals(metric[3], text(root, R.id.goalOfValue));
            assertEquals(metric[4], text(root, R.id.topValue));
            assertEquals(metric[5], text(root, R.id.bottomValue));
            // The percent text lives inside progressCell, so the lookup is scoped to that view.
            assertEquals(metric[6], text(root.findViewById(R.id.progressCell), R.id.progressPercentText));
            assertEquals(View.VISIBLE, root.findViewById(R.id.labeledBarGraph).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.noDataText).getVisibility());
        }
    }

    /**
     * The time extra is the chosen day's midnight plus 9 hours. For example, daysAgo 1 gives 09:00
     * yesterday, a moment inside that day rather than on its boundary.
     */
    static View openDetail(int cell, int daysAgo) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_DETAIL_TYPE", cell)
                .putExtra("EXTRA_TIME_MS", day(daysAgo).getTimeInMillis() + 9 * 3600000L);
        View root = Robolectric.buildActivity(MetricDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        idle();
        return root;
    }

    @Test
    public void theArrowsAndTheDateChangeTheDay() {
        DashboardTest.saveToday();
        View root = openDetail(R.id.stepLayout, 0);
        // Half-hour bars from 8:00 to 9:00, on an axis up to the 5000 steps of the first.
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.barContainer)).getChildCount());
        assertEquals("5100", text(((ViewGroup) root.findViewById(R.id.yAxisLabelLayout)).getChildAt(0), R.id.labelText));
        // On today there is no later day to go to, so the right arrow is hidden.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rightArrowButton).getVisibility());

        // Two steps back reach day(2). This test stores nothing for that day, so its goal value
        // reads "0" and the right arrow reappears.
        click(root, R.id.leftArrowButton);
        click(root, R.id.leftArrowButton);
        assertEquals(DateUtil.formatDayOfWeekMonthDay(day(2).getTime()), text(root, R.id.dateText));
        assertEquals("0", text(root, R.id.goalValue));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rightArrowButton).getVisibility());
        click(root, R.id.rightArrowButton);
        assertEquals(DateUtil.formatDayOfWeekMonthDay(day(1).getTime()), text(root, R.id.dateText));
        // Tapping the date returns to today from any earlier day, here from day(1), with today's
        // 5000 steps shown again.
        click(root, R.id.dateText);
        assertEquals(DateUtil.formatDayOfWeekMonthDay(day(0).getTime()), text(root, R.id.dateText));
        assertEquals("5000", text(root, R.id.goalValue));
    }

    @Test
    public void stepBlocksWithoutStepsBeforeAndAfterTheStepsLeaveTheGraphsAsTheyAre() {
        // one is 01:00 today and afternoon is 13:00 today. saveDay puts 32 empty quarter hours
        // before the steps, so steps land 8 hours later: the 3000 and 2000 fall at 09:00 and
        // 09:15, while the zero blocks fall at 08:00 and 21:00.
        Calendar one = day(0), afternoon = day(0);
        one.add(Calendar.HOUR_OF_DAY, 1);
        afternoon.add(Calendar.HOUR_OF_DAY, 13);
        saveDay(day(0), 1800, new Integer[]{0}, DashboardTest.night());
        saveDay(one, 1800, new Integer[]{3000, 2000}, DashboardTest.night());
        saveDay(afternoon, 1800, new Integer[]{0}, DashboardTest.night());
        // The same two bars are expected for steps, calories and distance. The zero-step blocks
        // either side do not stretch any of the three graphs.
        for (int cell : new int[]{R.id.stepLayout, R.id.calLayout, R.id.distanceLayout}) {
            // Half-hour bars from 9:00 to 10:00.
            assertEquals(2, ((ViewGroup) openDetail(cell, 0).findViewById(R.id.barContainer)).getChildCount());
        }
    }

    @Test
    public void leavingTheGraphRightAfterASyncEndsIsSafe() {
        // The intent has no EXTRA_TIME_MS, so the screen opens with whatever default day it uses
        // when none is given.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_DETAIL_TYPE", R.id.stepLayout);
        ActivityController<MetricDetailActivity> detail =
                Robolectric.buildActivity(MetricDetailActivity.class, intent).setup();
        idle();
        // A sync broadcast arrives while the screen is open. The screen is then destroyed at once,
        // and a further second of looper time runs any work that was posted. The test passes if
        // nothing throws.
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(
                new Intent("ACTION_UA_SYNC").putExtra("EXTRA_UA_SYNC_TYPE", 1));
        idle();
        detail.pause().stop().destroy();
        idleFor(1000);
    }

    /** The filled share of a bar as drawn, in percent. */
    static int drawnPercent(View bar) {
        // The bar is rendered into an ARGB bitmap. Then the non-transparent pixels in its middle
        // column are counted, and integer division floors the share: 66 painted rows of 100 give
        // 66. The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int filled = 0;
        for (int y = 0; y < drawn.getHeight(); y++) if (drawn.getPixel(drawn.getWidth() / 2, y) != 0) filled++;
        return filled * 100 / drawn.getHeight();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bars are measured as drawn
    public void sleepStagesFallInTheHalfHoursSinceASleepThatStartsOffTheHour() {
        // quarterTo is 00:45 today. saveDay starts the night an hour before it, at 23:45 the day
        // before, and 24 five-minute stages run it to 01:45.
        Calendar quarterTo = day(0);
        quarterTo.add(Calendar.MINUTE, 45);
        // From 23:45: light, deep, light and deep, half an hour each.
        Integer[] stages = new Integer[24];
        // i / 6 % 2 switches every six stages, that is every 30 minutes: i 0–5 and 12–17 give 2,
        // and i 6–11 and 18–23 give 3.
        for (int i = 0; i < 24; i++) stages[i] = i / 6 % 2 == 0 ? 2 : 3;
        saveDay(quarterTo, 1800, new Integer[]{3000}, stages);
        View root = openDetail(R.id.sleepLayout, 0);
        // The wait is much longer than idle(), so delayed work posted while the graph builds has
        // run before the bars are drawn and measured.
        idleFor(5000);
        ViewGroup bars = (ViewGroup) root.findViewById(R.id.barContainer);
        int[] drawn = new int[4];
        for (int i = 0; i < 4; i++) drawn[i] = drawnPercent(bars.getChildAt(i));
        // The heights alternate exactly as the stages do. Each of the four bars therefore holds a
        // single stage's half hour counted from 23:45. Bars cut on the clock's half hours would
        // mix two stages each.
        assertArrayEquals(new int[]{66, 100, 66, 100}, drawn);
    }

    @Test
    public void aDayWithoutDataSaysSo() {
        DashboardTest.saveToday();
        // Yesterday has no data stored by this test, so every cell should show the no-data text
        // instead of the graph.
        for (int cell : new int[]{R.id.stepLayout, R.id.sleepLayout, R.id.calLayout, R.id.distanceLayout}) {
            View root = openDetail(cell, 1);
            assertEquals(View.VISIBLE, root.findViewById(R.id.noDataText).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.labeledBarGraph).getVisibility());
        }
    }
}
