package com.ua.zenvenix.premium.tos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.internal.BaseReferenceBuilder;
import com.ua.zenvenix.premium.net.UrlBuilderImpl;

/**
 * List Reference for the collection of type of terms of service. 
 */
public class TosEntityListRef implements EntityListRef<Tos> {
	
	/**
	 * The href is the only state; a collection has no single id.
	 */
	private String href;
	
	private TosEntityListRef(Builder init) {
		this.href = init.getHref();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public String getId() {
		// The id is always null, so callers must rely on the href.
		return null;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public String getHref() {
		return href;
	}
	
	/**
	 * Create a new Builder to build a collection reference.
	 * 
	 * @return A new instance of a Builder
	 */
	
	public static Builder getBuilder() {
		return new Builder();
	}
	
	/**
	 * Builder class to help in the creation of {@link TosEntityListRef} objects.
	 *
	 */
	public static class Builder extends BaseReferenceBuilder {

		/**
		 * Constructs a collection builder.
		 */
		private Builder() {
			// The path is rooted at the Tos collection; setLatest adds its query param on top of
			// it.
			super(UrlBuilderImpl.TOS);
		}
		
		/**
		 * Determines if the API should return just the latest, or all, non-expited versions of the Tos.
		 * 
		 * @param getLatest True if the API should return just the lastest version, false if all.
		 * @return this builder
		 */
		public Builder setLatest(boolean getLatest) {
			// Only latest=true is ever sent. Passing false removes the param instead of sending
			// latest=false, so the API returns all versions.
			if (getLatest) {
				setParam("latest","true");
			} else {
				removeParam("latest");
			}
			return this;
		}

		/**
		 * Create a new {@link TosEntityListRef} from this builder.
		 * 
		 * @return A {@link TosEntityListRef} object.
		 */
		public TosEntityListRef build() {
			return new TosEntityListRef(this);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only href is parceled, so the Parcel constructor must read exactly this one string.
		dest.writeString(this.href);
	}

	private TosEntityListRef(Parcel in) {
		this.href = in.readString();
	}

	public static final Parcelable.Creator<TosEntityListRef> CREATOR = new Parcelable.Creator<TosEntityListRef>() {
		@Override
		public TosEntityListRef createFromParcel(Parcel source) {
			return new TosEntityListRef(source);
		}

		@Override
		public TosEntityListRef[] newArray(int size) {
			return new TosEntityListRef[size];
		}
	};
}
