package com.symevan;

import java.io.IOException;

/**
 * Wraps a JsonSerializer/JsonDeserializer pair. Whichever side is null is handled by the delegate
 * adapter that gson finds for this factory and type.
 */
public final class PairedTypeAdapter extends TypeAdapter {
	private final JsonSerializer serializer;
	private final JsonDeserializer deserializer;
	private final Gson2 gson;
	private final TypeToken typeToken;
	private final TypeAdapterFactory factory;

	private PairedTypeAdapter(JsonSerializer serializer,
			JsonDeserializer deserializer, Gson2 gson, TypeToken typeToken,
			TypeAdapterFactory factory) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.gson = gson;
		this.typeToken = typeToken;
		this.factory = factory;
	}

	private TypeAdapter delegate;

	/**
	 * Looked up on first use and cached. There is no lock, so concurrent first calls may each look
	 * it up.
	 */
	private TypeAdapter getDelegate() {
		TypeAdapter d = this.delegate;
		return d != null ? d : (this.delegate = gson.getDelegateAdapter(factory, typeToken));
	}

	/**
	 * The adapter must implement JsonSerializer or JsonDeserializer. The resulting factory matches
	 * only types equal to exactType.
	 */
	public static TypeAdapterFactory createFactory(TypeToken exactType,
			Object typeAdapter) {
		return new SingleTypeFactory(typeAdapter, exactType, false, null,
				(byte) 0);
	}

	@Override
	public final Object read(JsonReader in) throws IOException {
		if (deserializer == null) {
			return getDelegate().read(in);
		}
		// JSON null is returned as null without reaching the deserializer.
		JsonElement2 value = JsonIo.parse(in);
		if (value.isJsonNull()) {
			return null;
		}
		return deserializer.deserialize(value, typeToken.type, gson.deserializationContext);
	}

	@Override
	public final void write(JsonWriter out, Object value) throws IOException {
		if (serializer == null) {
			getDelegate().write(out, value);
			return;
		}
		// The serializer never sees null, which is written as JSON null.
		if (value == null) {
			out.nullValue();
			return;
		}
		JsonIo.write(serializer.serialize(value, typeToken.type,
				gson.serializationContext), out);
	}

	/**
	 * The byte parameter only gives this package-visible constructor a different signature from
	 * the private one.
	 */
	PairedTypeAdapter(JsonSerializer serializer,
			JsonDeserializer deserializer, Gson2 gson,
			TypeToken typeToken, TypeAdapterFactory factory, byte b) {
		this(serializer, deserializer, gson, typeToken, factory);
	}
}
