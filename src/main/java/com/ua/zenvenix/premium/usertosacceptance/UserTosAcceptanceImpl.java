/*
 * Holds an acceptance as its three raw JSON fields and builds the refs from them on each call, so
 * the user id also serves as the entity id.
 */
package com.ua.zenvenix.premium.usertosacceptance;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.premium.tos.TosRef;

import java.util.Date;

/**
 * Implementation for UserTosAcceptance.
 */
public class UserTosAcceptanceImpl implements UserTosAcceptance {

    /**
     * Also the entity id; getRef wraps it.
     */
    @SerializedName("user_id")
    String userId;

    @SerializedName("tos_id")
    String tosId;

    @SerializedName("accept_datetime_utc")
    Date acceptedDate;

    UserTosAcceptanceImpl(String userId, String tosId, Date acceptedDate) {
        this.userId = userId;
        this.tosId = tosId;
        this.acceptedDate = acceptedDate;
    }

    @Override
    public UserTosAcceptanceRef getRef() {
        return new UserTosAcceptanceRef(userId);
    }

    @Override
    public TosRef getTosRef() {
        // A null tosId gives null, not a TosRef without an id.
        return tosId == null ? null : TosRef.getBuilder().setId(tosId).build();
    }

    @Override
    public Date getAcceptedDate() {
        return acceptedDate;
    }
}
