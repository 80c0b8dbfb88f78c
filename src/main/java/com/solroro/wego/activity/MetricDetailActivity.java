/*
 * Shows a graph for one metric, steps, sleep, calories or distance, chosen by the launching
 * intent. onCreate reads the detail type and a time in milliseconds from the intent extras, lets
 * setupDetailType set the toolbar title and graph fragment class names, then attaches a pager
 * adapter that builds the graph fragment anchored at that time. The up button finishes the
 * activity.
 */
package com.solroro.wego.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.fragment.graph.BaseDayGraphFragment;
import com.solroro.wego.fragment.graph.CalDayGraphFragment;
import com.solroro.wego.fragment.graph.DistanceDayGraphFragment;
import com.solroro.wego.fragment.graph.SleepDayGraphFragment;
import com.solroro.wego.fragment.graph.StepDayGraphFragment;

import java.util.Calendar;

public class MetricDetailActivity extends BaseSyncActivity {

    /**
     * Pager adapter whose getItem instantiates the day graph class named in mDayFragmentName and
     * passes it the anchor day.
     */
    private class Adapter
            extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With a count of 1 the pager only asks for position 0.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            switch (position) {
                case 0:
                case 1:
                case 2: {
                    Calendar cal = Calendar.getInstance();
                    // A time of 0 means none was passed, so the calendar keeps the current moment;
                    // otherwise it is moved to the passed instant.
                    if (mTime != 0) {
                        cal.setTimeInMillis(mTime);
                    }

                    // every position currently shows the day graph
                    BaseDayGraphFragment bdgf =
                            (BaseDayGraphFragment)Fragment.instantiate(MetricDetailActivity.this, mDayFragmentName);
                    frag = bdgf;

                    //set the anchor
                    bdgf.setSelectedDay(cal);

                    break;
                }

                default:
                    throw new RuntimeException("Invalid position!");
            }

            return frag;
        }
    }

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.viewPager)
    ViewPager mViewPager;

    private String mDayFragmentName;
    private String mWeekFragmentName;
    private String mMonthFragmentName;
    /**
     * Anchor time from the intent in epoch milliseconds; 0 when the extra is absent.
     */
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metric_detail);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        // Enables the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The detail type is expected to be one of the four layout ids handled in setupDetailType;
        // the default 0 matches none of them.
        int detailType = getIntent().getIntExtra(EXTRA_DETAIL_TYPE, 0);
        mTime = getIntent().getLongExtra(EXTRA_TIME_MS, 0);
        setupDetailType(detailType);

        // Must follow setupDetailType, since the adapter's getItem reads mDayFragmentName set
        // there.
        mViewPager.setAdapter(new Adapter(getSupportFragmentManager()));

        // Inherited field that must point at this layout's sync progress text.
        mActionbarSyncProgressText = (TextView)findViewById(R.id.actionbarSyncProgressText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of navigating to a parent; unhandled items fall
                // through to the superclass.
                finish();
                ret = true;
                break;
        }

        if (!ret) {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Each case sets the title and all three fragment names to the same graph class; an id outside
     * the four cases changes nothing.
     */
    private void setupDetailType(int id) {
        switch (id) {
            case R.id.stepLayout:
                setupStep();
                break;
            case R.id.sleepLayout:
                setupSleep();
                break;
            case R.id.calLayout:
                setupCal();
                break;
            case R.id.distanceLayout:
                setupDistance();
                break;
        }
    }

    private void setupStep() {
        getSupportActionBar().setTitle(R.string.title_steps);

        mDayFragmentName = StepDayGraphFragment.class.getName();
        mWeekFragmentName = StepDayGraphFragment.class.getName();
        mMonthFragmentName = StepDayGraphFragment.class.getName();
    }

    private void setupSleep() {
        getSupportActionBar().setTitle(R.string.title_sleep);

        mDayFragmentName = SleepDayGraphFragment.class.getName();
        mWeekFragmentName = SleepDayGraphFragment.class.getName();
        mMonthFragmentName = SleepDayGraphFragment.class.getName();
    }

    private void setupDistance() {
        getSupportActionBar().setTitle(R.string.title_distance);

        mDayFragmentName = DistanceDayGraphFragment.class.getName();
        mWeekFragmentName = DistanceDayGraphFragment.class.getName();
        mMonthFragmentName = DistanceDayGraphFragment.class.getName();
    }

    private void setupCal() {
        getSupportActionBar().setTitle(R.string.title_cal);

        mDayFragmentName = CalDayGraphFragment.class.getName();
        mWeekFragmentName = CalDayGraphFragment.class.getName();
        mMonthFragmentName = CalDayGraphFragment.class.getName();
    }
}
