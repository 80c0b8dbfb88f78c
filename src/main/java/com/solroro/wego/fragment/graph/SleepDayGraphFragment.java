/*
 * Shows one night of sleep for the selected day. refreshData requests the previous date's sleep
 * results from ActivityManager, and the asynchronous callback onSleepResultsReady passes them to
 * populateData. populateData uses only the last activity in the list. With fewer than two data
 * points it draws a single bar against the goal through populateSimpleSleep; otherwise it draws
 * half-hour bars of averaged sleep depth. Either way it then fills in the deep, light and goal
 * summary views. setup only colours and labels the views inherited from BaseDayGraphFragment.
 */
package com.solroro.wego.fragment.graph;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;

import com.solroro.wego.R;
import com.solroro.wego.constants.ActivityConstants;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDataPoint;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the sleep results listener so that refreshData can pass itself as the callback for
 * the asynchronous lookup.
 */
public class SleepDayGraphFragment extends BaseDayGraphFragment implements ActivityConstants, ActivityManager.OnSleepResultsReadyListener {


    @Override
    protected void setup() {
        Resources resources = getResources();
        int purple = resources.getColor(R.color.eb_purple);
        mGoalIcon.setImageResource(R.drawable.eb_ic_sleep_metrics);
        mGoalValue.setTextColor(purple);
        mProgressCell.setProgressColor(purple);
        mTopValue.setTextColor(purple);
        mBottomValue.setTextColor(purple);
        // Labels inside the progress cell are white, while every other value view uses the purple
        // set above.
        mProgressCell.setLabelTextColor(resources.getColor(android.R.color.white));
        mProgressCell.setOfGoalTextVisibility(View.GONE);
        mTopLabel.setText(R.string.deep_sleep);
        mBottomLabel.setText(R.string.light_sleep);
        mBottomValueLabel.setText(R.string.hrs);
        mTopValueLabel.setText(R.string.hrs);
        mGraphValueLabel.setTextColor(resources.getColor(R.color.eb_blue));
        mGraphValueLabel.setText(R.string.sleep_depth);

    }



    @Override
    protected void refreshData() {
        Calendar sleepCal = Calendar.getInstance();


        /*
        get the sleep results for the day before the selected day
         */
        sleepCal.setTimeInMillis(mSelectedDay.getTimeInMillis());
        // Works on a copy of mSelectedDay, so stepping back one day leaves the shared selection
        // unchanged.
        sleepCal.add(Calendar.DAY_OF_YEAR, -1);
        // Returns without touching any views; the views are updated later, when
        // onSleepResultsReady delivers the list.
        ActivityManager.getSleepResultsForDateAsync(getActivity(), sleepCal.getTime(), this);

    }


    /**
     * Populate the data from the sleep results
     * @param sleepResults the sleep activities for the night
     */
    private void populateData(List<TSActivity> sleepResults) {

        // Every counter starts at zero, so an empty result list still reaches the summary code
        // below and shows zero hours and zero percent.
        int sleepGoal, sleepMin = 0, deepMin = 0, lightMin = 0;

        UserManager um = new UserManager(getActivity());
        boolean isMetric = um.isMetric();
        sleepGoal = um.getGoalSleepMinutes();


        /*
        if no results, indicate that and clear the graph
         */
        if (sleepResults.size() == 0) {

            // Hides the graph only; the totals at the end of the method still run, with sleepMin
            // at 0.
            toggleShowGraph(false);

        } else {

            /*
            reset the graph and make sure it is shown
             */
            mLabeledBarGraph.resetGraph();
            toggleShowGraph(true);

            /*
            get the last block of sleep from the night's results.  This is all that is displayed.
             */
            TSActivity activity = sleepResults.get(sleepResults.size() - 1);


            // The duration is in minutes. Capping it at 1440 keeps the graph at most 25 hour
            // divisions, or 50 half-hour slots.
            sleepMin = activity.duration;

            /*
            if more than 24hrs, just set to 24 for graph
             */
            if(sleepMin > 24 * 60) {
                sleepMin = 24 * 60;
            }


            //get the datapoints
            List<TSDataPoint> dataPoints = activity.dataPoints;
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(activity.startDate);
            int numPoints = dataPoints.size();


            /*
            Without sleep stage data points, just use the simple single bar presentation.
             */
            if (numPoints == 0 || numPoints == 1) {

                /*
                no sub-data points, the whole duration counts as deep sleep
                 */
                mGraphValueLabel.setVisibility(View.GONE);
                // With no stage data, the top value shows the whole night as deep sleep and the
                // bottom value shows 0 light.
                deepMin = sleepMin;
                populateSimpleSleep(startTime, sleepMin, sleepGoal, isMetric);

            } else {


                mGraphValueLabel.setVisibility(View.VISIBLE);

                /*
                sleep segment has data points, populate the graph
                 */
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(activity.startDate);
                // endTime is the start plus the capped duration. It gives the right axis label and
                // ends the stage time of the last data point.
                endTime.add(Calendar.MINUTE, sleepMin);

                int startHour = startTime.get(Calendar.HOUR_OF_DAY);

                int divCount = (sleepMin % 60) ;
                // Rounds up to whole hours, and an exact hour gains one more. For example, 450
                // minutes gives (30 + 450) / 60 = 8, and 480 minutes gives (60 + 480) / 60 = 9.
                divCount = ((60 - divCount) + sleepMin) / 60;

                // There are two slots per hour, each half an hour. For example, 8 hours give 16
                // slots.
                int halfHourCount = divCount * 2;

                /*
                create an array for the graph, 1 spot for every half hour
                 */
                float   sleepDepthValues[] = new float[halfHourCount];

                // Number of points added into each slot, used later to turn the slot sums into
                // averages.
                int sleepDepthCounts[] = new int[halfHourCount];

                int percentValues[] = new int[halfHourCount];


                Calendar hourCal = Calendar.getInstance();

                float min = 0, max = 0;


                // Because min starts at 3 and max at 0, min can only move down from 3 and max only
                // up from 0 as slots are scanned.
                min = 3;
                max = 0;

                int dpSize = dataPoints.size();

                for (int i = 0; i < dpSize; i++) {

                    TSDataPoint dp = dataPoints.get(i);
                    hourCal.setTime(dp.date);

                    // Whole hours elapsed since start, doubled, plus one if 30 or more minutes of
                    // the hour have passed. For a start at 22:45, 23:10 falls in slot 0, 23:40 in
                    // slot 1 and 23:50 (65 minutes in) in slot 2.
                    int halfHourIndex = DateUtil.getMinutesBetween(startTime, hourCal) / 60;
                    halfHourIndex *= 2;
                    if (DateUtil.getMinutesBetween(startTime, hourCal) % 60 >= 30) {
                        halfHourIndex ++;
                    }

                    int val = dp.value;
                    // Points that land at or past the last slot are dropped from both the bars and
                    // the deep and light totals.
                    if (halfHourIndex < halfHourCount) {
                        sleepDepthValues[halfHourIndex] += val;
                        sleepDepthCounts[halfHourIndex]++;

                        /*
                        only calculate sleep stage durations for light or deep sleep
                         */
                        if (val == SLEEP_DEEP || val == SLEEP_LIGHT) {

                            int minutes;
                            // A stage lasts until the next data point, or until endTime for the
                            // last point. For example, a deep point at 01:00 followed by a point
                            // at 01:20 adds 20 deep minutes.
                            if(i < dpSize -1) {
                                Calendar nextPointCal = Calendar.getInstance();
                                nextPointCal.setTime(dataPoints.get(i+1).date);
                                minutes = DateUtil.getMinutesBetween(hourCal,
                                                                            nextPointCal);
                            } else {

                                minutes = DateUtil.getMinutesBetween(hourCal, endTime);
                            }
                            if(val == SLEEP_DEEP) {

                                deepMin += minutes;
                            } else {
                                lightMin += minutes;
                            }


                        }

                    }

                }

                for (int i = 0; i < halfHourCount; i++) {

                    /*
                    get average of all sleep data in divs, or copy the previous div if none
                     */
                    if (sleepDepthCounts[i] == 0) {
                        // An empty first or last slot stays 0. An empty inner slot takes the
                        // previous slot's value, which has already been averaged because the loop
                        // runs forward.
                        if (i > 0 && i < halfHourCount - 1) {
                            sleepDepthValues[i] = sleepDepthValues[i - 1];
                        }
                    } else {
                        // Turns the slot sum into the mean depth of the points that fell in that
                        // slot.
                        sleepDepthValues[i] = sleepDepthValues[i] / sleepDepthCounts[i];
                    }

                    /*
                    determine mins max values
                     */
                    if (sleepDepthValues[i] > max) max = sleepDepthValues[i];
                    if (sleepDepthValues[i] < min) min = sleepDepthValues[i];

                }

                /*
                calculate percent charts from values. Scale values to the min, so scale is 0 to max -min
                 */
                boolean useMinMax = min < max;
                // Example: slot means 1, 2 and 3 give min 1 and a scale of 2. The shifted values
                // 0, 1 and 2 below then become 0, 50 and 100 percent.
                if (useMinMax) {
                    max = max - min;
                } else {
                    // When every slot has the same value, no shift is applied and values are
                    // scaled against 3, so a flat value of 3 draws every bar at 100 percent.
                    max = 3;
                }

                for (int i = 0; i < halfHourCount; i++) {

                    if (useMinMax) {
                        sleepDepthValues[i] = sleepDepthValues[i] - min;
                    }

                    percentValues[i] = (int)(sleepDepthValues[i] * 100 / max);
                }

                // One label for each inner hour boundary; the start and end times get their own
                // labels.
                int hLabelCount = divCount - 1;
                // With more than seven labels, the condition below thins them out.
                boolean tooManyLabels = hLabelCount > 7;

                List<String> graphHLabels = new ArrayList<>();


                /*
                hour labels
                 */
                boolean endIn30 = startTime.get(Calendar.MINUTE) >= 30;

                for (int i = 0; i < hLabelCount; i++) {

                    // Counts on from the hour after the start and is never wrapped, so a 22:00
                    // start produces 24, 25 and so on.
                    int hour = (((i + startHour) + 1));

                    // Example: starting at 22 with nine divisions gives eight labels. Only the odd
                    // hours 25, 27 and 29 are kept, because 23 is startHour + 1 and the last index
                    // is always skipped.
                    if (!tooManyLabels ||
                            (hour % 2 != 0 && i != hLabelCount-1 && hour != startHour + 1)) {
                        String hourString = DateUtil.getHourString(hour,
                                isMetric,
                                false,
                                endIn30);

                        graphHLabels.add(hourString);
                    }
                }


                /*
                axis calculations done, update UI
                 */

                /*
                labels
                 */
                mLabeledBarGraph.setupXAxisLabels(DateUtil.getHourMinuteString(startTime.getTime(),
                        isMetric),
                        DateUtil.getHourMinuteString(endTime.getTime(),
                                isMetric),
                        graphHLabels,
                        graphHLabels.size() > 15);


                /*
                ticks
                 */
                mLabeledBarGraph.setupXAxisTicks(halfHourCount);

                /*
                data
                 */
                Resources r = getResources();

                // Each slot becomes one purple bar at its percent height.
                mLabeledBarGraph.setBarPercentsAndColor(percentValues, r.getColor(R.color.eb_purple));


                // The depth axis is labelled with the fixed strings "Deep" and "Light", with
                // "Awake" set as the bottom label.
                mLabeledBarGraph.setupYAxis(new String[]{"Deep", "Light"});

                mLabeledBarGraph.setupBottomYAxisLabel("Awake");

            }

        }

        // Integer division truncates the result, so 420 minutes against a 480-minute goal gives
        // 87.
        int goalPercent = sleepMin * 100 / sleepGoal;
        float goal = sleepGoal / 60f;
        float collected = sleepMin / 60f;

        float deep = deepMin / 60f;
        float light = lightMin / 60f;

        mTopValue.setText(StringUtil.formatFloat(deep));
        mBottomValue.setText(StringUtil.formatFloat(light));

        mGoalValue.setText(StringUtil.formatFloat(collected));
        // The goal is shown in hours with one decimal, so a 480-minute goal reads "of 8.0 hrs"
        // with the number in bold.
        mGoalOfValue.setText(Html.fromHtml(String.format("of <b>%.1f</b> hrs", goal)));
        mProgressCell.setProgressPercent(goalPercent);


    }

    private void populateSimpleSleep(Calendar startTime,
                                     int sleepMin,
                                     int sleepGoal,
                                     boolean metric) {


        String leftLabel, rightLabel;

        leftLabel =  DateUtil.getHourMinuteString(startTime.getTime(), metric);

        // Moves the caller's startTime forward to the end of sleep; populateData does not read
        // that Calendar again afterwards.
        startTime.add(Calendar.MINUTE, sleepMin);


        rightLabel = DateUtil.getHourMinuteString(startTime.getTime(), metric);

        float goal = sleepGoal / 60f;

        mLabeledBarGraph.setupXAxisLabels(leftLabel, rightLabel, null);
        mLabeledBarGraph.setupYAxis(goal, 4.0f);
        int percentValues[] = new int[1];
        // Can go over 100; for example, 600 minutes against a 480-minute goal gives 125.
        percentValues[0] = sleepMin * 100 / sleepGoal;
        Resources r = getResources();
        mLabeledBarGraph.setBarPercentsAndColor(percentValues, r.getColor(R.color.eb_purple));

    }

    @Override
    public void onSleepResultsReady(List<TSActivity> sleepResults) {
        // Receives the list requested in refreshData and redraws every view from it.
        populateData(sleepResults);
    }


}
