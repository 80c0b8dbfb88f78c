/*
 * Dashboard tests run on helpers inherited from Screens. They open the main screen, find the
 * ViewPager of days, and check the arrows, the date labels and the cells of the page on display.
 * saveToday stores one day through saveDay, and the tests compare the goal texts and percentages
 * against those stored figures. Two tests send the "ACTION_UA_SYNC" local broadcast. One checks
 * that the open page redraws in place, the other counts the AsyncTasks a broadcast starts before
 * and after pause/resume cycles.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;

public class DashboardTest extends Screens {

    /** Light, then two hours deep from 1:00, then light: 7 hours in 5-minute stages. */
    static Integer[] night() {
        // 84 stages of 5 minutes make 420 minutes, or 7 hours. Entries 24 to 59 (36 stages,
        // starting 120 minutes in) are 3, and all the others are 2.
        Integer[] stages = new Integer[84];
        for (int i = 0; i < 84; i++) stages[i] = i >= 24 && i < 60 ? 3 : 2;
        return stages;
    }

    static void saveToday() {
        // The tests expect 5000 steps (3000 + 2000), 1800 calories and a heart rate of 70 from
        // this call.
        saveDay(day(0), 1800, new Integer[]{3000, 2000}, night(), 60, 255, 70, 0, 80);
    }

    /** The page the pager shows. */
    static View currentPage(ViewPager pager) {
        // The pager keeps neighbouring pages as children too. The page on display is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    static View cell(View page, int cell, int part) {
        // The part is looked up inside the given cell, so a part id shared by several cells
        // resolves to the copy in that cell.
        return page.findViewById(cell).findViewById(part);
    }

    static String ofGoal(View page, int cell) {
        return text(page.findViewById(cell), R.id.ofGoalText);
    }

    static View openDashboard() {
        MainActivity main = MainScreenTest.openMain();
        return MainScreenTest.content(main).getView();
    }

    @Test
    public void pagesEndAtTodayAndTheArrowsAndTheDateMoveBetweenDays() {
        View root = openDashboard();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        // The pager holds at least 60 pages, and today is the last one. On day 10 of the year that
        // is 60 pages with index 59 last; on day 200 it is 200 pages with index 199 last.
        int last = Math.max(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), 60) - 1;
        assertEquals(last + 1, pager.getAdapter().getCount());
        assertDay(root, 0, last);
        // On today's page there is no later day, so the right arrow is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.rightArrowButton).getVisibility());

        // Two left taps go back two days, one right tap comes forward one, and tapping the date
        // jumps straight back to today's page.
        click(root, R.id.leftArrowButton);
        click(root, R.id.leftArrowButton);
        assertDay(root, 2, last - 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rightArrowButton).getVisibility());
        click(root, R.id.rightArrowButton);
        assertDay(root, 1, last - 1);
        click(root, R.id.dateLayout);
        assertDay(root, 0, last);

        pager.setCurrentItem(0);
        // idle() lets the page change take effect before the left arrow is read. The arrow is
        // hidden on the first page.
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.leftArrowButton).getVisibility());
    }

    private static void assertDay(View root, int daysAgo, int page) {
        // Each check compares the pager index with the day's offset from today, and both date
        // labels with DateUtil's formats for that date.
        Date date = day(daysAgo).getTime();
        assertEquals(page, ((ViewPager) root.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(DateUtil.formatDayOfWeek(date), text(root, R.id.dayText));
        assertEquals(DateUtil.formatMonthDay(date), text(root, R.id.dateText));
    }

    @Test
    public void aDayShowsItsStoredStepsSleepDistanceCaloriesGoalAndHeartRate() {
        mUser.setGoalDistanceMeters(8000);
        saveToday();
        View page = currentPage((ViewPager) openDashboard().findViewById(R.id.viewPager));

        // Steps: 5000 / 10000 = 50%. Sleep: 7 / 8 = 87.5%, shown as 87. Distance: 3700 m is 2.30
        // mi, and the 8000 m goal is 4.97 mi; 3700 / 8000 = 46.25%, shown as 46. Calories: 1800 /
        // 2000 = 90%. The average, 68.25, shows as 68.
        assertEquals("5000 of 10000", ofGoal(page, R.id.stepProgressCell));
        assertEquals("7.0 of 8.0 hrs", ofGoal(page, R.id.sleepProgressCell));
        // A 74 cm stride (1.80 m, male): 3700 m.
        assertEquals("2.30 of 4.97 mi", ofGoal(page, R.id.distanceProgressCell));
        assertEquals("MILES", text(page.findViewById(R.id.distanceProgressCell), R.id.labelText));
        assertEquals("1800 of 2000 Cal", ofGoal(page, R.id.calProgressCell));
        assertEquals("50", text(page.findViewById(R.id.stepProgressCell), R.id.progressPercentText));
        // (50 + 87 + 46 + 90) / 4
        assertEquals("68", text(page, R.id.dailyGoalPercentText));
        assertEquals(View.VISIBLE, page.findViewById(R.id.heartRateContainer).getVisibility());
        assertEquals("70", text(page, R.id.heartRateText));
    }

    /** The background loads that a cloud download sets off. */
    static int loadsAfterACloudDownload() {
        // The count lives in a one-element array because the lambda cannot assign a captured local
        // variable.
        int[] loads = {0};
        // Every AsyncTask passes through this executor, which counts it and then runs it at once
        // on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            loads[0]++;
            task.run();
        });
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("ACTION_UA_SYNC").putExtra("EXTRA_UA_SYNC_TYPE", 1));
        // The wait lets work posted with a delay after the broadcast run before the count is read.
        idleFor(1000);
        return loads[0];
    }

    @Test
    public void afterTheAppIsLeftAndResumedACloudDownloadReloadsThePageAsOftenAsBefore() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        int before = loadsAfterACloudDownload();
        // Two pause/resume cycles. An equal count afterwards means resuming added no further
        // reaction to the broadcast.
        main.pause().resume().pause().resume();
        assertEquals(before, loadsAfterACloudDownload());
    }

    @Test
    public void aCompletedSyncOrACloudDownloadRefreshesThePageInTheUnitsSet() {
        View page = currentPage((ViewPager) openDashboard().findViewById(R.id.viewPager));
        // Before any day is saved, the page shows zero steps and "--" for heart rate.
        assertEquals("0 of 10000", ofGoal(page, R.id.stepProgressCell));
        assertEquals("--", text(page, R.id.heartRateText));

        saveToday();
        // The same page view, read before the save, is checked again, so it must be redrawn in
        // place rather than replaced.
        idleFor(1000);
        assertEquals("5000 of 10000", ofGoal(page, R.id.stepProgressCell));

        // After switching to metric, another type-1 broadcast redraws the page. The 3700 m walked
        // now shows as 3.70 km.
        mUser.setIsMetric(true);
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(
                new Intent("ACTION_UA_SYNC").putExtra("EXTRA_UA_SYNC_TYPE", 1));
        idleFor(1000);
        assertEquals("KM", text(page.findViewById(R.id.distanceProgressCell), R.id.labelText));
        assertEquals("3.70 of 3.22 km", ofGoal(page, R.id.distanceProgressCell));
    }
}
