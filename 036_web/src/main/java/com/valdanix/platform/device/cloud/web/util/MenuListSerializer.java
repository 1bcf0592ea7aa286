/*
 * Writes a MenuList to JSON as an array, serializing each node from toArray() with the generator's
 * normal object mapping.
 */
package com.valdanix.platform.device.cloud.web.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MenuListSerializer extends JsonSerializer<MenuList> {

	@Override
	public void serialize(MenuList value, JsonGenerator gen, SerializerProvider serializers)
			throws IOException, JsonProcessingException {
		gen.writeStartArray();
		// Nodes are written in the order toArray() returns them.
		for (MenuTreeNode node : value.toArray()) {
			gen.writeObject(node);
		}
		gen.writeEndArray();
	}

}
