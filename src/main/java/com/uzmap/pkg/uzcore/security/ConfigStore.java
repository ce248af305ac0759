/*
 * Holds string name/value pairs read from the item elements of XML, with one store cached per key
 * in a static table. getInstance fills a new store from res/key.xml under the storage root for
 * that key, and loadBytes adds pairs from transformed bytes to an existing store. Parse errors are
 * logged and end parsing, and the pairs read before the error are kept.
 */
package com.uzmap.pkg.uzcore.security;

import android.util.Xml;

import com.evdavex.common.util.StringUtil;
import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.storage.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigStore {
	private Hashtable<String, String> values;
	private static Hashtable<String, ConfigStore> instances = new Hashtable<>();

	public ConfigStore() {
		values = new Hashtable<>();
	}

	public static ConfigStore getInstance(String key) {
		// An empty key maps to "deft". A missing file still yields an empty store, which is cached
		// like any other.
		if (StringUtil.isEmpty(key)) {
			key = "deft";
		}
		ConfigStore value = instances.get(key);
		if (value == null) {
			value = new ConfigStore();
			value.loadFromFile(key);
			instances.put(key, value);
		}
		return value;
	}

	private void loadStream(InputStream inputStream) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, null);
            parseItems(parser);
		} catch (Exception e) {
			Logger.error("loadValue: keyxml exception!");
		}
	}

	/**
	 * Reads events until END_DOCUMENT. Tag names are compared in lower case, only item elements
	 * add pairs, and items without a name are skipped. A later item with the same name overwrites
	 * the earlier value.
	 */
	private void parseItems(XmlPullParser xpp) {
		boolean loop = true;
		try {
			while (loop) {
				int event = xpp.next();
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName().toLowerCase();
					if (!("security".equals(tagName))) {
						if ("item".equals(tagName)) {
							String key = xpp.getAttributeValue(null, "name");
							String value = xpp.getAttributeValue(null, "value");
							if (!StringUtil.isEmpty(key)) {
								values.put(key, value);
							}
						}
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					loop = false;
					break;
				}
			}
		} catch (Exception e) {
			Logger.error("loadProperty: keyxml exception!");
		}
	}

	private void loadFromFile(String key) {
		try {
			// The key is appended straight to the root path; for example, root "/data/x/" and key
			// "a" read "/data/x/a/res/key.xml".
			String path = FileStorage.getInstance().getRootPath() + key;
			File config = new File(path, "/res/key.xml");
			if (!config.exists())
				return;
			FileInputStream inputStream = new FileInputStream(config);
			loadStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			Logger.error("Delegate: keyxml exception!");
		}
	}

	/**
	 * Null or empty input is a no-op. Pairs are merged into the existing values, and new String
	 * uses the platform default charset.
	 */
	public void loadBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return;
		}
		try {
            // Preprocess bytes before parsing
            byte[] processed = ConfigUtil.transform(bytes);

            XmlPullParser parser = Xml.newPullParser();
			String content = new String(processed);
			parser.setInput(new StringReader(content));
            parseItems(parser);
		} catch (XmlPullParserException e) {
			Logger.error("loadValue: keyxml exception!");
		}
	}

	public String getValue(String key) {
		return values.get(key);
	}

}
