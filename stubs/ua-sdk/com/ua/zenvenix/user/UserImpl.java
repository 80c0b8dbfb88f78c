/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;
import com.ua.zenvenix.internal.LinkEntityRef;

import java.util.Date;
import java.util.Locale;

/**
 * A user as the web service sends it. The birthdate travels as yyyy-MM-dd (month from 1), the
 * gender as M or F.
 */
public class UserImpl extends ApiTransferObject implements User {

    @SerializedName("id")
    String id;

    @SerializedName("email")
    String email;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("display_name")
    String displayName;

    @SerializedName("birthdate")
    String birthdate;

    @SerializedName("height")
    Double height;

    @SerializedName("weight")
    Double weight;

    @SerializedName("gender")
    String gender;

    @SerializedName("date_joined")
    Date dateJoined;

    @Override
    public EntityRef<User> getRef() {
        Link link = getLink("self");
        return link == null ? null : new LinkEntityRef<User>(link.getId(), link.getHref());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public LocalDate getBirthdate() {
        if (birthdate == null) return null;
        String[] parts = birthdate.split("-");
        return new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    @Override
    public void setBirthdate(LocalDate date) {
        birthdate = date == null ? null
                : String.format(Locale.US, "%04d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth());
    }

    @Override
    public Double getHeight() {
        return height;
    }

    @Override
    public void setHeight(Double height) {
        this.height = height;
    }

    @Override
    public Double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    @Override
    public Gender getGender() {
        return "M".equals(gender) ? Gender.MALE : "F".equals(gender) ? Gender.FEMALE : null;
    }

    @Override
    public void setGender(Gender gender) {
        this.gender = gender == null ? null : gender == Gender.MALE ? "M" : "F";
    }

    @Override
    public Date getDateJoined() {
        return dateJoined;
    }
}
