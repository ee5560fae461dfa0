// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): reads the app's WhisperPlay XML: the attributes of each service and dial service element.
package com.amazon.whisperlink.core.android;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.amazon.whisperlink.platform.ComponentFactory;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceXmlParser {
    public final List<Map<String, String>> services = new ArrayList<>();
    public final List<Map<String, String>> dialServices = new ArrayList<>();

    public ServiceXmlParser(Context context, ComponentFactory factory) {
    }

    public void parse(XmlResourceParser parser, String packageName) throws Exception {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && (parser.getName().equals("service") || parser.getName().equals("dialService"))) {
                Map<String, String> attributes = new HashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                (parser.getName().equals("service") ? services : dialServices).add(attributes);
            }
        }
    }
}
