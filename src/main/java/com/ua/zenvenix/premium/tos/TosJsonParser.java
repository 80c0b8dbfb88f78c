package com.ua.zenvenix.premium.tos;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.AbstractGsonParser;
import com.ua.zenvenix.premium.net.GsonFactory;

/**
 * Provides functions for parsing JSON data into literal {@link Tos} objects.
 */
public class TosJsonParser extends AbstractGsonParser<Tos> {

	/**
	 * Constructs an instance of this parsing object with the Tos Gson
	 * mapper.
	 */
	public TosJsonParser() {
		super(GsonFactory.newTosInstance());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Tos read(Gson gson, JsonReader reader) throws UaException {
		// Parses into the concrete TosImpl, because Gson cannot construct the Tos interface.
		return gson.fromJson(reader, TosImpl.class);
	}

}
