/*
 * Shows instructions for syncing the selected device in a swipeable pager, and drives a sync
 * through the hooks of BaseSyncActivity. onCreate reads the device type from UserManager, and that
 * type alone decides the page count, image and text of every page. A row of indicator views
 * mirrors the selected page. onSyncClick either starts the device's sync service directly, for a
 * relay with a stored address, or starts a scan. The base-class callbacks then update the progress
 * overlay, and a completed sync ends in a dialog whose OK button finishes the activity.
 */
package com.solroro.wego.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.constants.DeviceConstants;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncActivity
        extends BaseSyncActivity
        implements DeviceConstants, ViewPager.OnPageChangeListener,
        DialogInterface.OnClickListener {

    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.instructionsPager) ViewPager mViewPager;
    @InjectView(R.id.syncLayout) View mSyncLayout;
    @InjectView(R.id.scanningText) TextView mScanningText;
    @InjectView(R.id.syncPercentText) TextView mSyncPercentText;
    @InjectView(R.id.deviceNameText) TextView mDeviceNameText;
    @InjectView(R.id.deviceImage) ImageView mDeviceImage;
    @InjectView(R.id.pageIndicatorLayout) LinearLayout mPageIndicatorLayout;

    /**
     * This is set once in onCreate and is the key for every device switch below. Any value outside
     * the seven DEVICE_ constants makes those switches throw.
     */
    private int mDeviceType;

    /**
     * Holds one view per instruction page, in pager order. An indicator's pressed state marks the
     * current page.
     */
    private List<View> mPageIndicators;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate, so the flag already holds true while the base
        // class's onCreate runs.
        mScanWithoutAddress = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        // Injection must come after setContentView, because it looks the views up in the inflated
        // layout. Until then, all the view fields are null.
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.sync_your_device);
        // The up arrow lands in onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get the selected device type.
        UserManager userManager = new UserManager(this);
        // This must run before setupInstructions, because the adapter and the indicator count both
        // read mDeviceType.
        mDeviceType = userManager.getSelectedDevice();
        mDeviceNameText.setText(DeviceUtil.getDeviceName(mDeviceType));
        mDeviceImage.setImageResource(DeviceUtil.getDeviceImageResource(mDeviceType));

        // Setup state.
        toggleSyncButton(false);
        setupInstructions();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; any other item goes to the base class.
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


//=========================================================
// Private Methods
//=========================================================

    private void setupInstructions() {
        // The adapter's page count comes from getInstructionPageCount, so it matches the indicator
        // count built below.
        mViewPager.setAdapter(new Adapter());
        mViewPager.setOnPageChangeListener(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Setup page indicators for the instructions.
        int pageCount = getInstructionPageCount();
        // Builds one indicator per page and presses only the first, to match the pager's opening
        // page 0. For example, DEVICE_SPOT gives two indicators, with index 0 pressed.
        mPageIndicators = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; ++i) {
            // Passing the parent with false resolves the layout params against the LinearLayout
            // without attaching the view. addView below does the single attach.
            View pageIndicator = layoutInflater.inflate(
                    R.layout.view_page_indicator, mPageIndicatorLayout,
                    false
            );
            pageIndicator.setPressed(i == 0);
            mPageIndicators.add(pageIndicator);
            mPageIndicatorLayout.addView(pageIndicator);
        }
    }

//=========================================================
// Click Listeners
//=========================================================

    public void onSyncClick(View view) {
        mForceSync = true;

        UserManager userManager = new UserManager(this);
        String address = userManager.getDeviceAddress();
        // If its the relay, we can start syncing without scanning.
        if (!TextUtils.isEmpty(address) &&
                userManager.getSelectedDevice() == DEVICE_RELAY) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);

            // This is read again, but on this branch it always equals DEVICE_RELAY.
            int selectedDevice = userManager.getSelectedDevice();
            Class serviceClass = DeviceUtil.getSyncServiceClassForDevice(selectedDevice);
            Intent intent = new Intent(this, serviceClass);
            intent.putExtra(EXTRA_BLUETOOTH_DEVICE, device);
            startService(intent);

        } else {
            startScan();
            mScanningText.setText(R.string.scanning_for_your);
        }
        // The progress overlay is shown on both branches. Later sync callbacks change its text or
        // hide it.
        mSyncLayout.setVisibility(View.VISIBLE);
    }

//=========================================================
// Helper Methods
//=========================================================

    private int getInstructionPageCount() {
        int pageCount;

        // One-page types are relay, hybrid and relay HR; the other four have two pages. The two
        // resource methods below branch on the same split.
        switch (mDeviceType) {
            case DEVICE_RELAY:
                pageCount = 1;
                break;

            case DEVICE_SPOT:
                pageCount = 2;
                break;

            case DEVICE_HYBRID:
                pageCount = 1;
                break;

            case DEVICE_HYBRID_PLUS:
                pageCount = 2;
                break;

            case DEVICE_CLIP:
                pageCount = 2;
                break;

            case DEVICE_ELITE_PLUS:
                pageCount = 2;
                break;

            case DEVICE_RELAY_HR:
                pageCount = 1;
                break;

            default:
                throw new RuntimeException("Unknown device type!");
        }

        return pageCount;
    }

    private int getImageResourceForPage(int page) {
        int imageResource;

        // For two-page types, page 0 gets the step-one image and any other page the step-two
        // image. One-page types ignore the page argument.
        switch (mDeviceType) {
            case DEVICE_RELAY:
                imageResource = R.drawable.eb_sync_relay_step1;
                break;

            case DEVICE_HYBRID:
                imageResource = R.drawable.eb_sync_hybrid_step1;
                break;

            case DEVICE_SPOT:
                imageResource = page == 0? R.drawable.eb_sync_spot_step1 :
                        R.drawable.eb_sync_spot_step2;
                break;

            case DEVICE_HYBRID_PLUS:
                imageResource = page == 0? R.drawable.eb_sync_hybridplus_step1 :
                        R.drawable.eb_sync_hybridplus_step2;
                break;

            case DEVICE_CLIP:
                imageResource = page == 0? R.drawable.eb_sync_clip_step1 :
                        R.drawable.eb_sync_clip_step2;
                break;

            case DEVICE_ELITE_PLUS:
                imageResource = page == 0? R.drawable.eb_sync_eliteplus_step1 :
                        R.drawable.eb_sync_eliteplus_step2;
                break;

            case DEVICE_RELAY_HR:
                imageResource = R.drawable.eb_device_instructions_relay_hr;
                break;

            default:
                throw new RuntimeException("Unknown device type!");
        }

        return imageResource;
    }

    private int getInstructionsResourceForPage(int page) {
        int instructionsResource;

        // This has the same shape as getImageResourceForPage, so each page's text pairs with its
        // image.
        switch (mDeviceType) {
            case DEVICE_RELAY:
                instructionsResource = R.string.relay_instruction_1;
                break;

            case DEVICE_HYBRID:
                instructionsResource = R.string.hybrid_instruction_1;
                break;

            case DEVICE_SPOT:
                instructionsResource = page == 0? R.string.spot_instruction_1 :
                        R.string.spot_instruction_2;
                break;

            case DEVICE_HYBRID_PLUS:
                instructionsResource = page == 0? R.string.hybrid_plus_instruction_1 :
                        R.string.hybrid_plus_instruction_2;
                break;

            case DEVICE_CLIP:
                instructionsResource = page == 0? R.string.clip_instruction_1 :
                        R.string.clip_instruction_2;
                break;

            case DEVICE_ELITE_PLUS:
                instructionsResource = page == 0? R.string.elite_plus_instruction_1 :
                        R.string.elite_plus_instruction_2;
                break;

            case DEVICE_RELAY_HR:
                instructionsResource = R.string.relay_hr_instruction_1;
                break;

            default:
                throw new RuntimeException("Unknown device type!");
        }

        return instructionsResource;
    }

    /**
     * Presses only the indicator at currentPage and clears all the others. A position outside the
     * list leaves every indicator unpressed.
     */
    private void updatePageIndicator(int currentPage) {
        int count = mPageIndicators.size();
        for (int i = 0; i < count; ++i) {
            mPageIndicators.get(i).setPressed(currentPage == i);
        }
    }

    private void showSyncFromAnyPageDialog() {
        int message;
        // Relay devices get their own message; all other types share one.
        if (mDeviceType == DEVICE_RELAY) {
            message = R.string.relay_sync_from_anywhere_message;
        } else {
            message = R.string.sync_from_anywhere_message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The activity is the OK button's listener, so pressing OK reaches onClick and finishes
        // the screen.
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, this)
                .create()
                .show();
    }

//=========================================================
// OnClickListener
//=========================================================

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled; any other value does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;
        }
    }

//=========================================================
// BaseSyncActivity
//=========================================================

    @Override
    protected void onSyncStart() {
        // Switches the overlay text from scanning to syncing. It also shows the overlay when a
        // sync starts without onSyncClick having shown it.
        mScanningText.setText(R.string.syncing_with_your);
        mSyncLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSyncFailed() {
        // On failure the overlay is hidden, and the instructions remain on screen.
        mSyncLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSyncComplete() {
        // On completion the overlay is hidden before the dialog appears. The dialog's OK then ends
        // the activity.
        mSyncLayout.setVisibility(View.GONE);
        showSyncFromAnyPageDialog();
    }

    @Override
    protected void onSyncUpdate(int percentageComplete) {
        // The doubled percent sign prints a literal one, so 42 shows as "42% Complete".
        mSyncPercentText.setText(String.format("%d%% Complete", percentageComplete));
    }

//=========================================================
// OnPageChangeListener
//=========================================================

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicators in step with swipes.
        updatePageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

//=========================================================
// Private Classes
//=========================================================

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This is recomputed on every call from mDeviceType.
            return getInstructionPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page number shown is one-based: position 0 displays "1".
            LayoutInflater layoutInflater = LayoutInflater.from(SyncActivity.this);
            View instructionPage = layoutInflater.inflate(R.layout.view_instruction_page,
                                                          container, false
            );

            ((TextView)instructionPage.findViewById(R.id.pageNumberText)).setText(String.valueOf(
                    position + 1));

            ((TextView)instructionPage.findViewById(R.id.instructionsText)).setText(
                    getInstructionsResourceForPage(position));

            ((ImageView)instructionPage.findViewById(R.id.instructionImage)).setImageResource(
                    getImageResourceForPage(position)
            );

            // The page is added to the container here, and destroyItem removes it again.
            container.addView(instructionPage);

            return instructionPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem for this position.
            container.removeView((View)object);
        }
    }
}
