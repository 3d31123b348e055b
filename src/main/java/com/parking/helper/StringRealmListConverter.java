/*
 * Converts a list of RealmString values to and from a JSON array for Gson. Serializing delegates
 * each element to the Gson context. Deserializing builds a new RealmList, and a JSON null element
 * becomes a RealmString holding "" rather than being skipped, so positions match the source array.
 */
package com.parking.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.parking.model.RealmString;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class StringRealmListConverter implements JsonSerializer<RealmList<RealmString>>, JsonDeserializer<RealmList<RealmString>> {

	@Override
	public JsonElement serialize(RealmList<RealmString> src, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray ja = new JsonArray();
		for (RealmString e : src) {
			ja.add(context.serialize(e));
		}
		return ja;
	}

	@Override
	public RealmList<RealmString> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		RealmList<RealmString> result = new RealmList<>();
		// The input must be a JSON array, or getAsJsonArray throws.
		JsonArray ja = json.getAsJsonArray();
		for (JsonElement e : ja) {

			if (e.getClass() == JsonNull.class) {
				RealmString realmString = new RealmString();
				realmString.setValue("");
				result.add(realmString);
			} else {
				// Each element that is not null is parsed by whatever Gson setup handles
				// RealmString.
				result.add((RealmString) context.deserialize(e, RealmString.class));
			}
		}

		return result;
	}

}
