/*
 * Static helpers that test the current pull-parser event and read attributes of the current tag.
 */
package xmlutil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {

	/**
	 * Returns the value of the first attribute whose name equals attributeName exactly, or null
	 * when none does; attributeName must not be null.
	 */
	public static String findAttribute(final XmlPullParser parser, final String attributeName) {
		final int attributeCount = parser.getAttributeCount();

		for (int i = 0; i < attributeCount; i++) {
			if (attributeName.equals(parser.getAttributeName(i))) {
				return parser.getAttributeValue(i);
			}
		}

		return null;
	}

	public static boolean isEndTag(final XmlPullParser parser) throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_TAG;
	}

	public static boolean isEndTagNamed(final XmlPullParser parser, final String tag) throws XmlPullParserException {
		// The event type is checked first, so getName is only read on an end tag.
		return isEndTag(parser) && parser.getName()
				.equals(tag);
	}

	public static boolean isStartTag(final XmlPullParser parser) throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.START_TAG;
	}

	public static boolean isStartTagNamed(final XmlPullParser parser, final String tag) throws XmlPullParserException {
		return isStartTag(parser) && parser.getName()
				.equals(tag);
	}

}
