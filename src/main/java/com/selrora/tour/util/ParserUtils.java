package com.selrora.tour.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the country list (assets/country_cn.plist): a plist whose top-level array holds one
 * &lt;string&gt; per country, "name+code" (e.g. "中国+86"), which the callers split on "+".
 */
public class ParserUtils {

    public static ArrayList<String> parseToArrayList(InputStream in) throws IOException {
        ArrayList<String> list = new ArrayList<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    list.add(parser.nextText().trim());
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return list;
    }
}
