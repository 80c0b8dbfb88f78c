package com.ua.zenvenix.premium.tos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.internal.LinkEntityRef;
import com.ua.zenvenix.premium.net.UrlBuilderImpl;

/**
 * A reference to a specific version of a Terms of Service identified by its "id".
 */
public class TosRef extends LinkEntityRef<Tos> {

    /**
     * Constructs a new ref object from an href.
     *
     * @param href the api url to identify the object
     */
    public TosRef(String href) {
        super(href);
    }

    /**
     * Constructs a new ref object from id and href.
     *
     * @param id   string representation of the entity id
     * @param href the api url to identify the object
     */
    public TosRef(String id, String href) {
        super(id,href);
    }

    /**
     * Constructs a new ref object from an id, a localId and a href.
     */
    public TosRef(String id, long localId, String href) {
        super(id,localId,href);
    }

    /**
     * Return a new Builder instance. Use a builder to help build
     * the href for the TosRef.
     */
    public static Builder getBuilder() {
        return new Builder();
    }


    /**
     * Builder class to generate the correct URL to fetch a tos.
     *
     */
    public static class Builder extends BaseReferenceBuilder {

        private String id;

        /**
         * Constructs the Builder to use the correct API endpoint for tos.
         */
        public Builder() {
            // The format call yields "/api/0.1/tos/{tos_id}/". The placeholder shares its name
            // with the param that setId sets.
            super(String.format("%s{tos_id}/", UrlBuilderImpl.TOS));
        }

        /**
         * The id.
         *
         * @return this builder
         */
        public Builder setId(String tosId) {
            // The id is kept separately so that build can check it was given.
            this.id = tosId;
            setParam("tos_id", tosId);
            return this;
        }

        /**
         * Builds the new ref.
         *
         * @return a new ref
         * @throws java.lang.IllegalArgumentException if not all parameters have been set
         */
        public TosRef build() {
            // Building is refused until setId has been called with a non-null id.
            if (id == null) throw new IllegalArgumentException("A Terms of Service Id must be set");
            return new TosRef(this);
        }

    }


    /**
     * Constructs a new reference object from a builder.
     */
    private TosRef(Builder init) {
        // Only the builder's href is kept; the id given to setId is not stored on the ref.
        super(init.getHref());
    }

    /**
     * Constructs a reference from a parcel.
     */
    protected TosRef(Parcel in) {
        // Protected so that subclasses can also restore from a parcel; the parent reads the
        // fields.
        super(in);
    }

    /**
     * Parcelable Creator.
     */
    public static final Parcelable.Creator<TosRef> CREATOR = new Parcelable.Creator<TosRef>() {
        @Override
        public TosRef createFromParcel(Parcel in) {
            return new TosRef(in);
        }

        @Override
        public TosRef[] newArray(int size) {
            return new TosRef[size];
        }
    };
}
