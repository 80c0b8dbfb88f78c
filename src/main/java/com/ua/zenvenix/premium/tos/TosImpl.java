package com.ua.zenvenix.premium.tos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.internal.ApiTransferObject;
import com.ua.zenvenix.internal.Link;

import java.util.Date;

/**
 * Implementation for Tos.
 *
 * @see Tos
 */
public class TosImpl extends ApiTransferObject implements Tos {

    /** Link from the response to itself. */
    private final static String REF_SELF = "self";

    /** Link from a response to the tos's html contents. */
    private final static String REF_TOS_URL = "tos_html";

    /** flag indicating if this is the latest version of the Tearms of Service.  */
    @SerializedName("is_latest")
    Boolean isLatest;

    /** The version of this Terms Of Service.  */
    @SerializedName("version")
    String version;

    /** Created date of this Terms of Service.  */
    @SerializedName("create_datetime_utc")
    Date createdDate;

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean isLatest() {
        return isLatest;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TosHtmlRef getTosHtmlRef() {
        Link link = getLink(REF_TOS_URL);
        // Returns null when the response has no tos_html link.
        return link == null ? null : new TosHtmlRef(link.getHref());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TosRef getRef() {
        Link link = getLink(REF_SELF);
        // Returns null when there is no self link; both the id and the href come from that one
        // link.
        return link == null ? null : new TosRef(link.getId(),link.getHref());
    }

    /**
     * Use in Gson Instantiation & Parcel.CREATOR.
     */
    public TosImpl() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue keeps a null Boolean distinct from false, and readValue below restores it.
        dest.writeValue(this.isLatest);
        dest.writeString(this.version);
        // A value of -1 stands for a null date, and the reader maps -1 back to null.
        dest.writeLong(createdDate != null ? createdDate.getTime() : -1);
    }

    /**
     * Used in Parcel.CREATOR.
     * @param in Parcel from which to read back the data
     */
    private TosImpl(Parcel in) {
        // Fields are read in the order writeToParcel writes them: parent fields first, then
        // isLatest, version and the date.
        super(in);
        this.isLatest = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.version = in.readString();
        long tmpCreatedDate = in.readLong();
        this.createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
    }

    public static final Parcelable.Creator<TosImpl> CREATOR = new Parcelable.Creator<TosImpl>() {
        @Override
        public TosImpl createFromParcel(Parcel source) {
            return new TosImpl(source);
        }

        @Override
        public TosImpl[] newArray(int size) {
            return new TosImpl[size];
        }
    };


}
