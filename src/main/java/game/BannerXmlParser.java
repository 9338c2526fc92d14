/*
 * Reads the banner list from an xml file in the app's assets with a SAX parser, and collects the
 * text of every image, package, id and url element into four lists in document order. The
 * constructor runs the whole parse: startElement and endElement set and clear one flag per element
 * name, and characters appends the text it receives to the list whose flag is set. A parse or read
 * error is printed and leaves the lists holding whatever was collected before it.
 */
package game;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class BannerXmlParser extends DefaultHandler {

	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> packages = new ArrayList<String>();
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> urls = new ArrayList<String>();
	private static boolean inImage, inPackage, inId, inUrl;

	protected BannerXmlParser(Context context, String imageFolder,
			String xmlFileName) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// startElement and endElement match on localName, which only a namespace-aware parser fills.
		factory.setNamespaceAware(true);
		// try-with-resources closes the asset stream whether or not the parse succeeds.
		try (InputStream in = context.getAssets().open(xmlFileName)) {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			reader.parse(new InputSource(in));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void startElement(String namespace, String localName, String qName,
			Attributes attrs) {
		if (localName.equals("image")) {
			inImage = true;
		} else if (localName.equals("package")) {
			inPackage = true;
		} else if (localName.equals("id")) {
			inId = true;
		} else if (localName.equals("url")) {
			inUrl = true;
		}
	}

	@Override
	public void endElement(String namespace, String localName, String qName) {
		if (localName.equals("image")) {
			inImage = false;
		} else if (localName.equals("package")) {
			inPackage = false;
		} else if (localName.equals("id")) {
			inId = false;
		} else if (localName.equals("url")) {
			inUrl = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (inImage) {
			images.add(new String(ch, start, length));
		} else if (inPackage) {
			packages.add(new String(ch, start, length));
		} else if (inId) {
			ids.add(new String(ch, start, length));
		} else if (inUrl) {
			urls.add(new String(ch, start, length));
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see the parser's own data.
	 */
	protected ArrayList<String> getImages() {
		return images;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

}
