// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): reads the app's WhisperPlay XML: each service and dial service element, by its serviceId attribute.
package com.amazon.whisperlink.core.android;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.amazon.whisperlink.model.ServiceDescription;
import com.amazon.whisperlink.platform.ComponentFactory;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one description for each service or dialService start tag and keeps only its serviceId
 * attribute; the constructor ignores its context and factory.
 */
public class ServiceXmlParser {
    public final List<ServiceDescription> services = new ArrayList<>();
    public final List<ServiceDescription> dialServices = new ArrayList<>();

    public ServiceXmlParser(Context context, ComponentFactory factory) {
    }

    public void parse(XmlResourceParser parser, String packageName) throws Exception {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && (parser.getName().equals("service") || parser.getName().equals("dialService"))) {
                ServiceDescription description = new ServiceDescription();
                description.setServiceId(parser.getAttributeValue(null, "serviceId"));
                (parser.getName().equals("service") ? services : dialServices).add(description);
            }
        }
    }
}
