/*
 * Base class for a screen that shows one day's data: date navigation, goal and progress views, two
 * labelled values and a bar graph. Subclasses supply setup and refreshData. onCreateView binds the
 * views, calls setup, shows the date and loads data. The arrows move mSelectedDay by one day and
 * tapping the date returns to today, and each is followed by refreshData. While the fragment is
 * resumed, two local broadcast receivers schedule a refresh one second after a sync completes or a
 * download finishes.
 */
package com.solroro.wego.fragment.graph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.constants.IntentConstants;
import com.solroro.wego.constants.SyncBroadcastConstants;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.view.LabeledBarGraph;
import com.solroro.wego.view.ProgressCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseDayGraphFragment extends Fragment implements
        View.OnClickListener,
        IntentConstants,
        SyncBroadcastConstants{

    protected static final String TAG = BaseDayGraphFragment.class.getSimpleName();

    @InjectView(R.id.dateText) TextView mDateText;
    @InjectView(R.id.leftArrowButton) ImageButton mLeftArrowButton;
    @InjectView(R.id.rightArrowButton) ImageButton mRightArrowButton;
    @InjectView(R.id.goalIcon) ImageView mGoalIcon;
    @InjectView(R.id.goalValue) TextView mGoalValue;
    @InjectView(R.id.goalOfValue) TextView mGoalOfValue;
    @InjectView(R.id.progressCell) ProgressCell mProgressCell;
    @InjectView(R.id.topLabel) TextView mTopLabel;
    @InjectView(R.id.topValue) TextView mTopValue;
    @InjectView(R.id.topValueLabel) TextView mTopValueLabel;
    @InjectView(R.id.bottomLabel) TextView mBottomLabel;
    @InjectView(R.id.bottomValue) TextView mBottomValue;
    @InjectView(R.id.bottomValueLabel) TextView mBottomValueLabel;
    @InjectView(R.id.graphValueLabel) TextView mGraphValueLabel;
    @InjectView(R.id.noDataText) TextView mNoDataText;
    @InjectView(R.id.labeledBarGraph) LabeledBarGraph mLabeledBarGraph;

    /**
     * Day being shown. It must be set through setSelectedDay before onCreateView, because
     * updateDate reads it there. The arrow handlers change it in place.
     */
    protected Calendar mSelectedDay;

    /**
     * Created in onCreateView. The receivers post to it, and they are registered in onResume,
     * which comes after the view is created.
     */
    private Handler mHandler;
    private BroadcastReceiver mSyncBroadcastReceiver;
    private BroadcastReceiver mUaSyncBroadcastReceiver;

    /**
     * The receivers are built once per instance, so the same objects are registered in onResume
     * and unregistered in onPause.
     */
    public BaseDayGraphFragment(){

        mSyncBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int extra = intent.getIntExtra(EXTRA_SYNC_STATUS, -1);
                // Only a completed sync schedules a refresh, one second later. Other values are
                // ignored, including -1 when the extra is absent.
                switch (extra) {
                    case SYNC_STATE_COMPLETE:
                        // The Handler is created in onCreateView, so refreshData runs on that
                        // thread's Looper.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 1000);
                        break;
                }
            }
        };

        mUaSyncBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra(EXTRA_UA_SYNC_TYPE, -1);
                // Only a finished download schedules a delayed refresh. Other values and the -1
                // default are ignored.
                switch (type) {
                    case UA_SYNC_DATA_DOWNLOADED:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 1000);
                        break;
                }
            }
        };
    }

    public void setSelectedDay(Calendar day) {
        mSelectedDay = day;
        // Normalizes the given Calendar in place and keeps a reference to it, so the caller's
        // object is the one the arrows later move.
        DateUtil.zeroCalendarToCurrentDay(mSelectedDay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_graph, container, false);
        ButterKnife.inject(this, v);

        mLeftArrowButton.setOnClickListener(this);
        mRightArrowButton.setOnClickListener(this);
        mDateText.setOnClickListener(this);

        mHandler = new Handler();
        // setup runs before the first refreshData, so a subclass can prepare the views that
        // refreshData fills.
        setup();
        updateDate();
        refreshData();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any delayed refresh before ButterKnife.reset nulls the views it would fill.
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered only while the fragment is resumed. Sync broadcasts sent while
        // it is paused trigger no refresh.
        registerBroadcastReceivers();
    }

    private void registerBroadcastReceivers(){
        IntentFilter syncFilter = new IntentFilter(ACTION_SYNC_STATE);
        IntentFilter uaFilter = new IntentFilter(ACTION_UA_SYNC);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(mSyncBroadcastReceiver, syncFilter);
        broadcastManager.registerReceiver(mUaSyncBroadcastReceiver, uaFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceivers();
    }

    private void unregisterBroadcastReceivers(){
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(mSyncBroadcastReceiver);
        broadcastManager.unregisterReceiver(mUaSyncBroadcastReceiver);
    }

    /**
     * Switches between the graph with its value label and the no-data text. The hidden side is
     * GONE, so it takes no layout space.
     */
    protected void toggleShowGraph(boolean showGraph){
        if(showGraph) {
            mNoDataText.setVisibility(View.GONE);
            mLabeledBarGraph.setVisibility(View.VISIBLE);
            mGraphValueLabel.setVisibility(View.VISIBLE);
        } else {
            mNoDataText.setVisibility(View.VISIBLE);
            mLabeledBarGraph.setVisibility(View.GONE);
            mGraphValueLabel.setVisibility(View.GONE);
        }
    }

    protected abstract void refreshData();

    protected abstract void setup();

    private void updateDate(){
        // The right arrow is INVISIBLE on today, so it keeps its space but cannot step past today.
        // The left arrow has no limit.
        mRightArrowButton.setVisibility(
                DateUtil.isToday(mSelectedDay) ? View.INVISIBLE : View.VISIBLE);
        mDateText.setText(DateUtil.formatDayOfWeekMonthDay(mSelectedDay.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dateText:
                onDateClick();
                break;
            case R.id.leftArrowButton:
                onLeftArrowClick();
                break;
            case R.id.rightArrowButton:
                onRightArrowClick();
                break;
        }
    }

    private void onLeftArrowClick(){
        mSelectedDay.add(Calendar.DAY_OF_MONTH, -1);
        updateDate();
        refreshData();
    }

    private void onRightArrowClick(){
        mSelectedDay.add(Calendar.DAY_OF_MONTH, 1);
        updateDate();
        refreshData();
    }

    /**
     * Replaces mSelectedDay with a new Calendar for today, so the object passed to setSelectedDay
     * is no longer changed.
     */
    private void onDateClick(){
        mSelectedDay = Calendar.getInstance();
        DateUtil.zeroCalendarToCurrentDay(mSelectedDay);
        updateDate();
        refreshData();
    }

    /**
     * Builds hour labels for the hours strictly between startHour and endHour. With more than 11
     * such hours, only odd hours are kept and the first and last are dropped. For 0 to 24, the
     * hours 1 to 23 give labels for 3, 5, ... 21. For 8 to 18 there are 9 hours, and all of 9 to
     * 17 are labelled.
     */
    protected List<String> getSimpleLabels(int startHour, int endHour,
                                           boolean show24Hour) {
        List<String> labels = new ArrayList<>();
        boolean skipLabels = endHour - startHour - 1 > 11;
        for (int i = startHour + 1; i < endHour; i++) {
            // && binds tighter than ||, so a label is kept when skipping is off, or when the hour
            // is odd, not the last and not the first.
            if(!skipLabels || i % 2 != 0 && i != endHour - 1 && i != startHour + 1) {
                String formatted = DateUtil.getHourString(i, show24Hour, false);
                labels.add(formatted);
            }
        }
        return labels;
    }
}
