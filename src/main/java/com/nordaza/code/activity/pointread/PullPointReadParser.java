package com.nordaza.code.activity.pointread;

import android.util.Xml;

import com.nordaza.code.model.entity.PointReadButton;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes point-read button lists as XML, a <buttons> root holding <button> elements with
 * x, y, width, height and soundpath children.
 */
public class PullPointReadParser implements PointRead.PointReadButtonParser {

	public PullPointReadParser() {
	}

	/**
	 * This method parses the given xml file into a PointReadButton-list
	 * 
	 * @param hasen
	 *            let IO know if the input stream is encrypted
	 * @param filename
	 *            path of the xml file
	 * @return a list of PointReadButton, or null if the file could not be read
	 * @throws Exception
	 */
	public List<PointReadButton> parse(boolean hasen, String filename)
			throws Exception {
		Log.w("parseparse::" + hasen + filename);
		List<PointReadButton> btnlist = null;// to store buttons parsed
		PointReadButton btn = null;// each button object
		// Every exception is caught below. The caller gets null if reading fails before the
		// document starts, or the buttons collected up to the failure otherwise.
		InputStream fis = null;
		InputStream is = null;
		try {
			File file = new File(filename);
			fis = new FileInputStream(file);
			is = fis;
			if (hasen)
				is = EncryptName.getDecodeInputStream(is);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only once START_DOCUMENT is seen, so it stays null if the
					// stream never opens.
					btnlist = new ArrayList<PointReadButton>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("button")) {
						btn = new PointReadButton();
						// The id is taken from the first attribute by position, not by name, so it
						// must stay first in the file.
						btn.setId(Integer.parseInt(parser.getAttributeValue(0)));
					} else if (parser.getName().equals("x")) {
						// Step onto the text event so getText returns the element's content. The
						// next() at the loop's end then moves past it.
						eventType = parser.next();
						btn.setX(parser.getText());
					} else if (parser.getName().equals("y")) {
						eventType = parser.next();
						btn.setY(parser.getText());
					} else if (parser.getName().equals("width")) {
						eventType = parser.next();
						btn.setWidth(parser.getText());
					} else if (parser.getName().equals("height")) {
						eventType = parser.next();
						btn.setHeight(parser.getText());
					} else if (parser.getName().equals("soundpath")) {
						eventType = parser.next();
						// For encrypted input the stored sound path is passed through getECodeName
						// rather than kept as written.
						btn.setSoundpath(
								hasen ? EncryptName.getECodeName(parser
										.getText()) : parser.getText());
						Log.w("parseparse::" + btn.getSoundpath());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("button")) {
						// A button is added only at its closing tag, after all of its child values
						// have been set.
						btnlist.add(btn);
						btn = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(fis);
		}
		return btnlist;
	}

	/**
	 * For unencrypted files only.
	 */
	public List<PointReadButton> parse(String filename) throws Exception {
		return parse(false, filename);
	}

	/**
	 * This method serializes the given button list into a String
	 * 
	 * @param btnlist
	 *            a list of PointReadButton which need to be serialized
	 * @return a String which represents the xml of the given buttonlist
	 * @throws Exception
	 */
	public String serialize(List<PointReadButton> btnlist) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "buttons");

		for (PointReadButton btn : btnlist) {
			serializer.startTag("", "button");
			// The id is written as the first and only attribute, which is the position parse reads
			// it from.
			serializer.attribute("", "id", btn.getId() + "");

			serializer.startTag("", "x");
			serializer.text(btn.getX());
			serializer.endTag("", "x");

			serializer.startTag("", "y");
			serializer.text(btn.getY());
			serializer.endTag("", "y");

			serializer.startTag("", "width");
			serializer.text(btn.getWidth() + "");
			serializer.endTag("", "width");

			serializer.startTag("", "height");
			serializer.text(btn.getHeight() + "");
			serializer.endTag("", "height");

			serializer.startTag("", "soundpath");
			serializer.text(btn.getSoundpath() + "");
			serializer.endTag("", "soundpath");

			serializer.endTag("", "button");
		}
		serializer.endTag("", "buttons");
		serializer.endDocument();
		return writer.toString();
	}
}
