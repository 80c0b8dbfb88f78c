/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user;

import com.ua.zenvenix.Entity;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.LocalDate;

import java.util.Date;

/**
 * An account of the web service. Height is in metres, weight in kilograms.
 */
public interface User extends Entity<EntityRef<User>> {

    String getId();

    String getEmail();

    void setEmail(String email);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getDisplayName();

    LocalDate getBirthdate();

    void setBirthdate(LocalDate birthdate);

    Double getHeight();

    void setHeight(Double height);

    Double getWeight();

    void setWeight(Double weight);

    Gender getGender();

    void setGender(Gender gender);

    Date getDateJoined();
}
