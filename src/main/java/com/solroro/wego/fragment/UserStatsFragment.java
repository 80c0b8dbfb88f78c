/*
 * onCreateView binds the views, attaches the listeners and calls populateExistingStats. That
 * method converts the stored metric values to feet, inches and pounds and sets mBirthday, the
 * Calendar that the birthday picker and the continue button both read. Two text watchers clamp the
 * feet and inches fields as they change. On continue, the stats are saved and flagged as entered.
 * The flow then goes to MainActivity if an account exists, or to CreateProfileFragment inside
 * LoginActivity if not.
 */
package com.solroro.wego.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solroro.wego.R;
import com.solroro.wego.activity.LoginActivity;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.util.AlertUtil;
import com.solroro.wego.util.DateUtil;
import com.solroro.wego.util.UnitUtil;

import java.util.Calendar;

public class UserStatsFragment extends Fragment implements
        View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.feetEdit) EditText mFeetEdit;
    @InjectView(R.id.inchesEdit) EditText mInchesEdit;
    @InjectView(R.id.weightEdit) EditText mWeightEdit;
    @InjectView(R.id.genderRadioGroup) RadioGroup mGenderRadioGroup;
    @InjectView(R.id.femaleCheck) View mFemaleCheck;
    @InjectView(R.id.maleCheck) View mMaleCheck;
    @InjectView(R.id.birthdayText) TextView mBirthdayText;
    @InjectView(R.id.birthdayLayout) ViewGroup mBirthdayLayout;
    @InjectView(R.id.continueButton) Button mContinueButton;

    /**
     * Birthday chosen so far. It is created in populateExistingStats and changed by onDateSet, so
     * onBirthdayClick and onContinueClick depend on populateExistingStats having run first.
     */
    private Calendar mBirthday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_user_stats, container, false);
        // Must come before the listener setup below, which dereferences the injected fields.
        ButterKnife.inject(this, content);

        mGenderRadioGroup.setOnCheckedChangeListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);
        mFeetEdit.addTextChangedListener(mFeetTextWatcher);
        mInchesEdit.addTextChangedListener(mInchesTextWatcher);

        // Runs after the watchers and the radio listener are attached, so the prefilled values
        // pass through them. For example, a stored height that gives 2 feet is shown as 3.
        populateExistingStats();

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void populateExistingStats() {
        UserManager um = new UserManager(getActivity());
        int feet, inches;
        float heightMeters = um.getHeightMeters();
        // The total in inches is split into feet and a remainder. For 70 inches, feet is 70 / 12 =
        // 5 and inches is 70 - 60 = 10.
        int heightInches = UnitUtil.inchesFromMeters(heightMeters);
        feet = heightInches / 12;
        inches = heightInches - feet * 12;
        mFeetEdit.setText(String.valueOf(feet));
        mInchesEdit.setText(String.valueOf(inches));

        float weightKg = um.getWeightKg();
        int weightLbs = UnitUtil.kgToLbs(weightKg);
        mWeightEdit.setText(String.valueOf(weightLbs));

        // The change listener is already attached, so this call also runs onCheckedChanged and
        // shows the matching check view.
        mGenderRadioGroup.check(um.isMale() ? R.id.maleRadioButton : R.id.femaleRadioButton);

        mBirthday = Calendar.getInstance();
        mBirthday.setTime(um.getBirthdate());
        DateUtil.zeroCalendarToCurrentDay(mBirthday);
        updateBirthdayDisplay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthdayLayout:
                onBirthdayClick();
                break;
            case R.id.continueButton:
                onContinueClick();
                break;
        }
    }

    private void onBirthdayClick() {
        int day = mBirthday.get(Calendar.DAY_OF_MONTH);
        int month = mBirthday.get(Calendar.MONTH);
        int year = mBirthday.get(Calendar.YEAR);
        // Opens the dialog at the current birthday. Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);

        // Limits the choice to between 99 and 13 years before today. If today falls in year Y, the
        // earliest selectable date is the same day in Y-99 and the latest is the same day in Y-13.
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        DateUtil.zeroCalendarToCurrentDay(min);
        DateUtil.zeroCalendarToCurrentDay(max);
        min.add(Calendar.YEAR, -99);
        max.add(Calendar.YEAR, -13);

        DatePicker datePicker = picker.getDatePicker();
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        picker.show();
    }

    private void onContinueClick(){
        String feetString = mFeetEdit.getText().toString();
        String inchesString = mInchesEdit.getText().toString();
        String weightString = mWeightEdit.getText().toString();

        // Only feet and weight are checked for emptiness. An empty inches field reaches the parse
        // below, which throws on "" and leaves inches at 0.
        if(TextUtils.isEmpty(feetString)){
            AlertUtil.showAlert(getActivity(), R.string.height_missing);
        } else if(TextUtils.isEmpty(weightString)){
            AlertUtil.showAlert(getActivity(), R.string.weight_missing);
        } else {
            int feet = 0;
            // Text that does not parse leaves the value at 0 instead of stopping the save. The
            // same holds for inches and weight.
            try{
                feet = Integer.parseInt(feetString);
            } catch (NumberFormatException e){
            }

            int inches = 0;
            try{
                inches = Integer.parseInt(inchesString);
            } catch (NumberFormatException e){
            }

            int weight = 0;
            try{
                weight = Integer.parseInt(weightString);
            } catch (NumberFormatException e){
            }

            // Any checked ID other than maleRadioButton is saved as not male, and so is no
            // selection (-1).
            boolean isMale = mGenderRadioGroup.getCheckedRadioButtonId() == R.id.maleRadioButton;

            UserManager um = new UserManager(getActivity());
            um.setUserStats(feet, inches, weight, isMale, mBirthday.getTime());
            // The stats are marked as entered only after they have been stored.
            um.setStatsEntered(true);

            boolean isAccountCreated = um.isAccountCreated();
            // In the other branch the host is cast to LoginActivity, so this fragment must be
            // hosted there whenever no account exists.
            if(isAccountCreated) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack once MainActivity has
                // started.
                getActivity().finish();
            } else {
                ((LoginActivity) getActivity()).showFragment(
                        CreateProfileFragment.class.getName(), true);
            }
        }
    }

    private void updateBirthdayDisplay() {
        // Called after each change to mBirthday so the text always matches it.
        mBirthdayText.setText(DateUtil.formatBirthday(mBirthday.getTime()));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker is zero-based, in the same form as Calendar.MONTH.
        DateUtil.setCalendar(mBirthday, dayOfMonth, monthOfYear, year);
        updateBirthdayDisplay();
    }

    /**
     * Clamps the feet field to 3 through 6 after each edit: 8 becomes "6" and 2 or 0 becomes "3".
     * The replace triggers this watcher again, and it stops because the new value is in range.
     */
    private TextWatcher mFeetTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String feetString = s.toString();
            if(!TextUtils.isEmpty(feetString)) {
                try {
                    int feet = Integer.parseInt(feetString);
                    if (feet > 6) {
                        s.replace(0, s.length(), "6");
                    } else if (feet < 3) {
                        s.replace(0, s.length(), "3");
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    /**
     * Caps the inches field at 11, so 15 becomes "11". There is no lower bound, and the replace
     * re-enters this watcher once with an in-range value.
     */
    private TextWatcher mInchesTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inchesString = s.toString();
            if(!TextUtils.isEmpty(inchesString)) {
                try {
                    int inches = Integer.parseInt(inchesString);
                    if (inches > 11) {
                        s.replace(0, s.length(), "11");
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows exactly one of the two check views for the chosen button. Any other ID leaves both
        // visibilities unchanged.
        switch (checkedId){
            case R.id.femaleRadioButton:
                mFemaleCheck.setVisibility(View.VISIBLE);
                mMaleCheck.setVisibility(View.INVISIBLE);
                break;
            case R.id.maleRadioButton:
                mMaleCheck.setVisibility(View.VISIBLE);
                mFemaleCheck.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
