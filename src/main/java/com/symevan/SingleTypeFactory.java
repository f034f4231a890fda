/*
 * Gson TypeAdapterFactory bound to one type. For a matching type it returns a PairedTypeAdapter
 * that carries the wrapped serializer and/or deserializer, and null otherwise so Gson tries other
 * factories.
 */
package com.symevan;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.reflect.TypeToken;

final class SingleTypeFactory implements TypeAdapterFactory {
	private final TypeToken typeToken;
	private final boolean matchExact;
	private final Class rawType;
	private final JsonSerializer serializer;
	private final JsonDeserializer deserializer;

	/**
	 * The given object may implement JsonSerializer, JsonDeserializer, or both. If it implements
	 * neither, checkArgument throws IllegalArgumentException.
	 */
	private SingleTypeFactory(Object typeAdapter, TypeToken typeToken,
			boolean matchExact, Class rawType) {
		this.serializer = typeAdapter instanceof JsonSerializer ? (JsonSerializer) typeAdapter
				: null;
		this.deserializer = typeAdapter instanceof JsonDeserializer ? (JsonDeserializer) typeAdapter
				: null;
		$Gson$Preconditions.checkArgument((this.serializer != null)
				|| (this.deserializer != null));
		this.typeToken = typeToken;
		this.matchExact = matchExact;
		this.rawType = rawType;
	}

	/**
	 * Ignores the matchExact and rawType arguments and passes false and null. That leaves the
	 * token equality check as the only way create can match.
	 */
	SingleTypeFactory(Object typeAdapter, TypeToken typeToken,
			boolean matchExact, Class rawType, byte b) {
		this(typeAdapter, typeToken, false, null);
	}

	@Override
	public final TypeAdapter create(Gson gson, TypeToken type) {
		// With matchExact always false, a type matches only when its TypeToken equals the stored
		// one. A List<String> token therefore does not match a request for List<Integer>.
		boolean matches = this.typeToken != null ? (this.typeToken
				.equals(type))
				|| ((this.matchExact) && (this.typeToken.getType() == type.getRawType()))
				: (this.rawType.isAssignableFrom(type.getRawType()));
		return matches ? new PairedTypeAdapter(this.serializer,
				this.deserializer, gson, type, this, (byte) 0) : null;
	}
}
