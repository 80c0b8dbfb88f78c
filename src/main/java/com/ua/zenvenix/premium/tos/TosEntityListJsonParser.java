package com.ua.zenvenix.premium.tos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.AbstractGsonParser;
import com.ua.zenvenix.premium.net.GsonFactory;

import java.lang.reflect.Type;

/**
 * Provides functions for parsing JSON data into literal TosList objects
 *
 */
public class TosEntityListJsonParser extends AbstractGsonParser<EntityList<Tos>> {

	/**
	 * Constructs an instance of this parsing object with the Tos Gson mapper.
	 */
	public TosEntityListJsonParser() {
		// This shares the same Gson setup as TosJsonParser, so each element in the list gets the
		// same Tos and Date handling.
		super(GsonFactory.newTosInstance());
	}

	/**
	 * Parse collection of Tos.
	 *
	 * @param gson {@link Gson} object initialized to deal with the Tos type adapters
	 * @param reader {@link JsonReader} reader from which JSON data should be read
	 * @returns a list of {@link Tos}
	 */
	@Override
	protected EntityList<Tos> read(Gson gson, JsonReader reader) throws UaException {
		// The anonymous subclass captures the concrete list type, so Gson builds a
		// TosEntityListImpl rather than an interface it cannot instantiate.
		TypeToken<TosEntityListImpl> token = new TypeToken<TosEntityListImpl>() {};
		Type type = token.getType();
		return gson.fromJson(reader, type);
	}

}
