/*
 * XML binder built on reflection. parse reads the whole text into a DOM, and fill walks the root's
 * child elements, matching each one by name against public fields, inherited ones such as retcode
 * included. Any failure, null input or bad XML alike, arrives as ParseException.
 */
package com.gardatec.android.models;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fills a reply model from the server's XML: each child element of the root sets the public field
 * of the same name (String, or List of element records); fields absent from the reply stay as they are.
 */
public final class ModelParser {
	private ModelParser() {
	}

	public static void parse(Object model, String xml) throws ParseException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
			fill(model, root);
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	private static void fill(Object model, Element element) throws Exception {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Field field;
			try {
				// Unknown element names are skipped, and a repeated name overwrites the earlier
				// value.
				field = model.getClass().getField(n.getNodeName());
			} catch (NoSuchFieldException e) {
				continue;
			}
			if (field.getType() == String.class) {
				// getTextContent joins all nested text, so an element with children still gives
				// one string.
				field.set(model, n.getTextContent());
			} else if (List.class.isAssignableFrom(field.getType())) {
				// The item class comes from the field's generic type and needs a public
				// no-argument constructor; fields of any other type are ignored.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				List<Object> items = new ArrayList<Object>();
				// Every child element becomes one item whatever its name:
				// <banks><bank><code>X</code></bank></banks> gives one Bank with code "X".
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						Object item = itemType.newInstance();
						fill(item, (Element) c);
						items.add(item);
					}
				}
				field.set(model, items);
			}
		}
	}
}
