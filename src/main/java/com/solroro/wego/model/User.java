/*
 * Realm-persisted user profile holding names, email, a profile image path, birthday, sex, height
 * in meters and the membership start date, plus two boolean flags, accountCreated and
 * statsEntered. The accessors only store and return values, with no validation, so null strings or
 * dates are kept as given.
 */
package com.solroro.wego.model;

import io.realm.RealmObject;

import java.util.Date;

public class User extends RealmObject {

    // User Profile
    private String firstName;
    private String lastName;
    private String email;
    /**
     * The path is stored only as a string; nothing here checks that a file exists at it.
     */
    private String profileImagePath;
    private Date birthday;
    /**
     * The field keeps its 'is' prefix but its accessors are isMale() and setMale(), so code
     * reading it must use those names.
     */
    private boolean isMale;
    /**
     * Height is in meters, not centimeters, as a float such as 1.75.
     */
    private float heightMeters;
    private boolean accountCreated;

    /**
     * Like birthday, this is a nullable Date that stays null until setMemberSince is called.
     */
    private Date memberSince;

    private boolean statsEntered;

    /**
     * Realm needs a no-argument constructor; both flags start false and every reference field
     * starts null.
     */
    public User() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(Date memberSince) {
        this.memberSince = memberSince;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        isMale = male;
    }

    public float getHeightMeters() {
        return heightMeters;
    }

    public void setHeightMeters(float heightMeters) {
        this.heightMeters = heightMeters;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }

    public boolean isAccountCreated() {
        return accountCreated;
    }

    public void setAccountCreated(boolean accountCreated) {
        this.accountCreated = accountCreated;
    }

    public boolean isStatsEntered() {
        return statsEntered;
    }

    public void setStatsEntered(boolean statsEntered) {
        this.statsEntered = statsEntered;
    }
}
