package com.solroro.wego.fragment.graph;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;

import com.solroro.wego.R;
import com.solroro.wego.manager.ActivityManager;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.threadsafe.TSActivity;
import com.solroro.wego.model.threadsafe.TSDataPoint;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.StringUtil;
import com.solroro.wego.util.UnitUtil;
import com.solroro.wego.util.UserUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Step day graph built from mStepResults, either as one simple bar or as half-hour bars.
 */
public class StepDayGraphFragment extends BaseStepDayGraphFragment {

    @Override
    protected void setup() {
        int green = getResources().getColor(R.color.eb_green);
        mGoalIcon.setImageResource(R.drawable.eb_ic_steps_metrics);
        mGoalValue.setTextColor(green);
        mProgressCell.setProgressColor(green);
        mTopValue.setTextColor(green);
        mBottomValue.setTextColor(green);
        mProgressCell.setLabelTextColor(green);
        mProgressCell.setOfGoalTextVisibility(View.GONE);
        mTopLabel.setText(R.string.distance);
        mBottomLabel.setText(R.string.time_active);
        mBottomValueLabel.setText(R.string.hrs);
        mGraphValueLabel.setTextColor(green);
        mGraphValueLabel.setText(R.string.steps);
    }

    /**
     * The graph is drawn first. The summary values below come from the same results.
     */
    @Override
    protected void populateData() {

        int steps = ActivityManager.sumStepsFromResults(mStepResults);
        // Summed in minutes, shown in hours below.
        float activeMin = ActivityManager.sumDurationFromResults(mStepResults);


        populateGraph();

        UserManager um = new UserManager(getActivity());
        boolean metric = um.isMetric();

        float strideCm = UserUtil.getStrideCm(um);
        //distance
        float distance = UserUtil.getMetersTraveledFromSteps(strideCm, steps);
        int stepsGoal = um.getGoalSteps();

        // Integer percent: 7500 steps of a 10000 goal gives 75. It can exceed 100.
        int stepsPercent = steps * 100 / stepsGoal;

        float displayDistMiles = UnitUtil.milesFromMeters(distance);

        // Both distances are computed, but only the one matching the unit setting is shown.
        float displayDistKm = distance / 1000.0f;

        float activeHours = activeMin / 60.0f;

        if (metric) {
            mTopValue.setText(StringUtil.formatFloat(displayDistKm));
            mTopValueLabel.setText(R.string.km);
        } else {
            mTopValue.setText(StringUtil.formatFloat(displayDistMiles));
            mTopValueLabel.setText(R.string.mi);
        }

        mBottomValue.setText(StringUtil.formatFloat(activeHours));


        mGoalValue.setText(String.valueOf(steps));
        mGoalOfValue.setText(Html.fromHtml(String.format("of <b>%d</b> Steps", stepsGoal)));
        mProgressCell.setProgressPercent(stepsPercent);


    }

    private void populateGraph() {


        /*
         * Each activity in the results has activity data points, we just know the time and the step
         * count in that time frame from the activity datapoint.
         *
         * To chart this, we take all activity points for the day and place them into half hour
         * divisions between the first and last tracked hours.
         *
         * The first point of the graph is the start of the hour of the first data point of the
         * first activity.
         *
         * The last point of the graph is the end of the hour of the latest data point of the
         * first or last activity.
         *
         * We sum up the steps that lie in each 30 min timeframe.
         */

        mLabeledBarGraph.resetGraph();

        // Activities without data points add nothing, so the graph spans the first and last
        // activities that have points.
        int first = firstResultWithPoints(), last = lastResultWithPoints(first);

        //when no steps, just display empty bar graph
        if (first > last) {

             toggleShowGraph(false);

        } else {

            toggleShowGraph(true);

            UserManager um = new UserManager(getActivity());
            boolean metric = um.isMetric();

            /*
            determine the steps goal
             */
            int stepGoal = um.getGoalSteps();


            /*
            First, lets determine if this is just one block with no sub-points. If so just make
            a simple bar chart for the day.
            */
            TSActivity firstActivity = mStepResults.get(first);
            // A lone simple activity becomes one bar holding the value of its first data point.
            if (mStepResults.size() == 1 && ActivityManager.isSimpleStepActivity(firstActivity)) {


                /*
                This is a simple set of activity.  Make just a single bar chart for it
                 */

                Calendar calStart = Calendar.getInstance();

                calStart.setTime(firstActivity.startDate);

                // This needs at least one data point.
                int steps = firstActivity.dataPoints.get(0).value;

                // The Y axis is sized to the step goal, so the bar shows percent of goal.
                mLabeledBarGraph.setupYAxis(stepGoal, 5);
                int percentValues[] = new int[1];
                percentValues[0] = steps * 100 / stepGoal;
                mLabeledBarGraph.setBarPercentsAndColor(percentValues,
                        getResources().getColor(R.color.eb_green));

                String leftLabel, rightLabel;
                leftLabel = DateUtil.formatSimpleMonthDay(calStart.getTime());
                // The right label is 24 hours after the activity start.
                calStart.add(Calendar.HOUR_OF_DAY, 24);
                rightLabel = DateUtil.formatSimpleMonthDay(calStart.getTime());

                mLabeledBarGraph.setupXAxisLabels(leftLabel, rightLabel, null);

            } else {


                /*
                sub points are available, construct the chart from these.
                */
                TSActivity lastActivity = mStepResults.get(last);


                /*
                Determine the start and end hours for the graph.  This is the first and last
                hours that have data.
                 */
                Calendar calStart = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();
                Calendar calTemp = Calendar.getInstance();

                // The graph runs from the first activity's first point to the later of the first
                // and last activities' last points.
                calStart.setTime(firstActivity.dataPoints.get(0).date);
                calTemp.setTime(firstActivity.dataPoints.get(firstActivity.dataPoints.size() - 1).date);

                calEnd.setTime(lastActivity.dataPoints.get(lastActivity.dataPoints.size() - 1).date);

                //assign the end to be the latest time
                if (calTemp.compareTo(calEnd) > 0) {
                    calEnd = calTemp;
                }

                /*
                Round down the starting hours, round up the end hours
                 */
                DateUtil.setCalendarRoundDownHour(calStart);
                DateUtil.setCalendarRoundUpHour(calEnd);

                int startHour = calStart.get(Calendar.HOUR_OF_DAY);
                int tempEndHour = calEnd.get(Calendar.HOUR_OF_DAY);
                // Rounding up past 23:00 lands on hour 0 of the next day. Mapping it to 24 keeps
                // hoursCount positive, so 7 to midnight gives 17 hours.
                int endHour = tempEndHour == 0 ? 24 : tempEndHour;

                String leftLabel, rightLabel;
                leftLabel = DateUtil.getHourString(startHour, metric);
                rightLabel = DateUtil.getHourString(endHour, metric);

                // For example, 7 to 19 gives 12 hours, which is 24 half-hour slots.
                int hoursCount = endHour - startHour;

                /*
                create an array to hold summed data points into half hour divisions.
                 */
                int halfHourCount = hoursCount * 2;

                Calendar activityCal = Calendar.getInstance();

                /*
                Initialize data points array to 0 values
                 */
                int[] valuePoints = new int[halfHourCount];
                Arrays.fill(valuePoints, 0);
                int max = 0;

                /*
                sum up all data points
                 */
                for (TSActivity thisActivity : mStepResults) {

                    List<TSDataPoint> points = thisActivity.dataPoints;
                    //for all data points, add their values into the array position determined by
                    // time

                    /*
                    if no data points, no entries
                     */

                    for (TSDataPoint dp : points) {

                        activityCal.setTime(dp.date);
                        int activityHour = activityCal.get(Calendar.HOUR_OF_DAY);

                        // Only the hour of day is used and the date is ignored. With start hour 7,
                        // a point at 9:45 goes to slot 5.
                        int halfHourIndex = activityHour - startHour;

                        halfHourIndex *= 2;
                        /*
                        get the minute of the hour
                         */
                        if (activityCal.get(Calendar.MINUTE) >= 30) {
                            halfHourIndex++;
                        }

                        int value = dp.value;

                        // Points before the start hour or after the end hour are left out. max
                        // follows the largest slot sum, so no bar passes the top of the axis.
                        if (halfHourIndex < halfHourCount && halfHourIndex >= 0) {
                            valuePoints[halfHourIndex] += value;
                            if (valuePoints[halfHourIndex] > max) max = valuePoints[halfHourIndex];
                        }

                    }

                }


                /*
                 Now that the data points are summed, create an array for bar graph values,
                and scale values to 0-100 range.
                 */

                /*
                round maximum up to the next 100
                 */
                max += 100 - max % 100;


                int percentValues[] = new int[halfHourCount];

                if (max == 0) max = 100;

                for (int i = 0; i < halfHourCount; i++) {
                    // max has been raised to the next multiple of 100, at least 100: 250 becomes
                    // 300, and 300 becomes 400. Integer division truncates.
                    percentValues[i] = valuePoints[i] * 100 / max;

                }


                /*
                axis calculations done, update UI
                 */
                List<String> simpleLabels = getSimpleLabels(startHour,
                        endHour,
                        metric);

                /*
                ticks
                 */
                mLabeledBarGraph.setupXAxisTicks(halfHourCount);
                mLabeledBarGraph.setupXAxisLabels(leftLabel, rightLabel, simpleLabels, simpleLabels.size() > 15);

                Resources r = getResources();

                mLabeledBarGraph.setBarPercentsAndColor(percentValues, r.getColor(R.color.eb_green));

                // The top of the axis uses the same max that scaled the bars.
                mLabeledBarGraph.setupYAxis(max, 5);
            }
        }
    }

}
