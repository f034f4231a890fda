/*
 * Gson TypeAdapter that routes one type through a JsonSerializer, a JsonDeserializer, or both,
 * using Gson's tree model. For a direction with no converter, it falls back to the next adapter
 * Gson would pick after the owning factory. Instances come from SingleTypeFactory.create whenever
 * that factory matches a requested type.
 */
package com.symevan;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class PairedTypeAdapter extends TypeAdapter {
	private final JsonSerializer serializer;
	private final JsonDeserializer deserializer;
	private final Gson gson;
	private final TypeToken typeToken;
	private final TypeAdapterFactory factory;

	private PairedTypeAdapter(JsonSerializer serializer,
			JsonDeserializer deserializer, Gson gson, TypeToken typeToken,
			TypeAdapterFactory factory) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.gson = gson;
		this.typeToken = typeToken;
		this.factory = factory;
	}

	/**
	 * Looked up lazily on first need and then cached, so Gson resolves the fallback adapter at
	 * most once per instance.
	 */
	private TypeAdapter delegate;

	/** The context handed to the serializer and deserializer; it calls back into gson. */
	private final class Context implements JsonSerializationContext, JsonDeserializationContext {
		public JsonElement serialize(Object src) { return gson.toJsonTree(src); }
		public JsonElement serialize(Object src, Type typeOfSrc) { return gson.toJsonTree(src, typeOfSrc); }
		public <R> R deserialize(JsonElement json, Type typeOfT) { return gson.fromJson(json, typeOfT); }
	}

	/**
	 * Lets the serializer and deserializer recurse into the same Gson instance for nested values.
	 */
	private final Context context = new Context();

	private TypeAdapter getDelegate() {
		TypeAdapter d = this.delegate;
		return d != null ? d : (this.delegate = gson.getDelegateAdapter(factory, typeToken));
	}

	public static TypeAdapterFactory createFactory(TypeToken exactType,
			Object typeAdapter) {
		return new SingleTypeFactory(typeAdapter, exactType, false, null,
				(byte) 0);
	}

	/**
	 * A JSON null yields null without calling the deserializer; any other value is parsed to a
	 * tree and handed to the deserializer with the token's type.
	 */
	@Override
	public final Object read(JsonReader in) throws IOException {
		if (deserializer == null) {
			return getDelegate().read(in);
		}
		JsonElement value = Streams.parse(in);
		if (value.isJsonNull()) {
			return null;
		}
		return deserializer.deserialize(value, typeToken.getType(), context);
	}

	/**
	 * Null values are written as JSON null without reaching the serializer; other values are
	 * serialized to a tree, then streamed out.
	 */
	@Override
	public final void write(JsonWriter out, Object value) throws IOException {
		if (serializer == null) {
			getDelegate().write(out, value);
			return;
		}
		if (value == null) {
			out.nullValue();
			return;
		}
		Streams.write(serializer.serialize(value, typeToken.getType(),
				context), out);
	}

	/**
	 * Forwards to the private constructor; the byte argument is ignored.
	 */
	PairedTypeAdapter(JsonSerializer serializer,
			JsonDeserializer deserializer, Gson gson,
			TypeToken typeToken, TypeAdapterFactory factory, byte b) {
		this(serializer, deserializer, gson, typeToken, factory);
	}
}
