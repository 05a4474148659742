/*
 * Loads a per-model contact setting for the running device, either from a private cache file or
 * from a manufacturer-specific XML asset, and rewrites the cache when it has to fall back to the
 * asset. start2ParseXML first reads the cache through initFile and parse(InputStream), which set
 * hasFile and tempVerson. If the cache is missing or its version differs from verson, it clears
 * the value, reads the asset through parse(), and writes a fresh cache. Both parse paths stop at
 * the first dao element whose first attribute equals Build.MODEL and pass the parser to
 * parseChildNode, which stores the contact text through setContactDaoString.
 */
package com.dorvaren.mapp.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigLoader {

	private static final String TAG = "ConfigLoader";
	/**
	 * Version stamped into the cache file; a cache carrying any other number makes start2ParseXML
	 * read the assets again.
	 */
	private static final int verson = 1;
	private Context context;
	private String manufacturer;
	private String model;
	private String xmlName;
	private String contactDaoString;
	private boolean hasFile = false;
	/**
	 * Set from the cache's verson element; -1 means no version was read, and initFile then treats
	 * the cache as absent.
	 */
	private int tempVerson = -1;
	/**
	 * Milliseconds spent in the last start2ParseXML call, or 0 if it has not run.
	 */
	private long durationTime = 0;

	public ConfigLoader(Context context) {
		this.context = context;
		// Empty values become null, and a null model makes start2ParseXML return at once;
		// lowercasing the manufacturer lets initXMLName match names such as "Samsung" against
		// "samsung".
		model = (TextUtils.isEmpty(Build.MODEL) ? null : Build.MODEL);
		manufacturer = (TextUtils.isEmpty(Build.MANUFACTURER) ? null : Build.MANUFACTURER);
		if(!TextUtils.isEmpty(manufacturer))manufacturer=manufacturer.toLowerCase();
	}

	public void start2ParseXML() {
		// Without a model no dao element can match, so nothing is loaded and durationTime is left
		// unchanged.
		if (model == null)
			return;
		long startTime = System.currentTimeMillis();
		try {
			initFile();
		} catch (Exception e) {
			// openFileInput throws when no cache file exists, so a first run lands here and the
			// asset path is taken.
			hasFile = false;
		}
		// Example: a cache written with verson 1 gives tempVerson 1 and is kept; a missing file or
		// a cache stamped 2 forces a re-read, with clear() first so an old cached value is not
		// written back when the asset has no match.
		if (!hasFile || tempVerson != verson) {
			clear();
			parse();
			daoString2LocalFile();
		}
		durationTime = System.currentTimeMillis() - startTime;
	}

	/**
	 * Builds the cache layout that parse(InputStream) reads back: a verson element before the dao
	 * element whose only attribute is the model, with a contact child only when a value was found.
	 */
	private void daoString2LocalFile() {
		FileOutputStream out = null;
		try {
			StringBuilder buffer = new StringBuilder();
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?> \n");
			buffer.append("<verson num=\"");
			buffer.append(verson);
			buffer.append("\"></verson> \n");
			buffer.append("<!-- please do not delete this file, "
					+ "this file can let your app launching very fast --> \n");
			buffer.append("<dao model = \"");
			buffer.append(model);
			buffer.append("\"> \n");
			if (!TextUtils.isEmpty(contactDaoString)) {
				buffer.append("<contact>");
				buffer.append(contactDaoString);
				buffer.append("</contact> \n");
			}
			buffer.append("</dao>");

			// MODE_PRIVATE replaces any earlier cache content rather than appending to it.
			out = context.openFileOutput("adaptive_config_cache.xml",
					Context.MODE_PRIVATE);
			try {
				out.write(buffer.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				// Falls back to the platform default charset if UTF-8 encoding fails.
				out.write(buffer.toString().getBytes());
			}
			out.flush();
		} catch (Throwable e) {
			// a failed cache write is not fatal
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "daoString2LocalFile():"+e.toString());
				}
			}
		}
	}

	private void initFile() throws Exception {
		FileInputStream in = context
				.openFileInput("adaptive_config_cache.xml");
		if (in != null) {
			hasFile = true;
			parse(in);
		} else {
			hasFile = false;
			tempVerson = -1;
		}
		// A cache whose verson attribute is missing or not a number leaves tempVerson at -1, so it
		// is regenerated.
		if (tempVerson == -1) {
			hasFile = false;
		}
	}

	private void clear() {
		contactDaoString = null;
	}

	private void initXMLName() {
		// Example: manufacturer "samsung electronics" contains "samsung" and selects
		// adaptive_config_samsung.xml; the checks run in the order motorola, samsung, htc, and a
		// null or unmatched manufacturer keeps the default.
		xmlName = "adaptive_config_default.xml";	//先走默认的

		if (manufacturer != null){
			if (manufacturer.indexOf("motorola") != -1)
				xmlName = "adaptive_config_motorola.xml";
			else if (manufacturer.indexOf("samsung") != -1)
				xmlName = "adaptive_config_samsung.xml";		
			else if (manufacturer.indexOf("htc") != -1)
				xmlName = "adaptive_config_htc.xml";
		}
	}

	private void parse() {
		InputStream in = null;
		InputStreamReader isr = null;
		XmlPullParser xmlParser;
		try {
			initXMLName();
			in = context.getAssets().open(xmlName);
			xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			if (in != null) {
				try {
					xmlParser.setInput(in, "UTF-8");
				} catch (Exception e) {
					// Retries with a reader in the platform default encoding when UTF-8 input
					// cannot be set.
					isr = new InputStreamReader(in);//异常时使用默认编码
					xmlParser.setInput(isr);
					Log.e(TAG, "parse()"+e.toString());
				}
			} else {
				return;
			}
			int eventType = xmlParser.getEventType();
			boolean belongModel = false;
			findNode: while (XmlPullParser.END_DOCUMENT != eventType) {
				if (XmlPullParser.START_TAG == eventType) {
					String tagName = xmlParser.getName();
					if ("dao".equals(tagName)){
						// Only the first attribute is compared, so the model must be listed first
						// on each dao element.
						if(model.equals(xmlParser.getAttributeValue(0))){
							belongModel = true;
							break findNode;
						}
					}
				}
				eventType = xmlParser.next();
			} // while
			if (belongModel) {
				parseChildNode(xmlParser);
			}
			return;
		} catch (XmlPullParserException e) {
			Log.e(TAG, "parse():" + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "parse():" + e.toString());
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				Log.e(TAG, "parse():"+e.toString());
			}
		}
	}

	private void parse(InputStream in) {
		try {
			XmlPullParser  xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			try {
				xmlParser.setInput(in, "UTF-8");
			} catch (Exception e) {
				xmlParser.setInput(new InputStreamReader(in));//异常时使用默认编码
				Log.e(TAG, "parse():"+e.toString());
			}
			
			int eventType = xmlParser.getEventType();
			boolean belongModel = false;
			findNode: while (XmlPullParser.END_DOCUMENT != eventType) {
				if (XmlPullParser.START_TAG == eventType) {
					String tagName = xmlParser.getName();
					// Unlike parse(), this scan also reads verson elements; because the cache
					// writes verson before dao, tempVerson is set before the loop breaks.
					if ("dao".equals(tagName) && model.equals(xmlParser.getAttributeValue(0))){
						belongModel = true;
						break findNode;
					} else if ("verson".equals(tagName)) {
						try {
							tempVerson = Integer.parseInt(xmlParser.getAttributeValue(0));
						} catch (Exception e) {
							Log.e(TAG, "parse():" + e.toString());
						}
					} 						
				}
				eventType = xmlParser.next();
			} // while
			if (belongModel) {
				parseChildNode(xmlParser);
			}
			return;
		} catch (XmlPullParserException e) {
			Log.e(TAG, "parse():"+e.toString());
		} catch (Exception e) {
			Log.e(TAG, "parse():"+e.toString());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				Log.e(TAG, "parse():"+e.toString());
			}
		}
	}

	private void parseChildNode(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		// Starts from the event right after the matching dao start tag.
		int eventType = xmlParser.next();
		String tagName;
		// Reads children until the closing dao tag or the end of the document; if
		// contact repeats, the last one wins.
		while (XmlPullParser.END_DOCUMENT != eventType && !(XmlPullParser.END_TAG == eventType && "dao".equals(xmlParser.getName()))) {
			if (XmlPullParser.START_TAG == eventType){
				tagName = xmlParser.getName();
				if ("contact".equals(tagName)){
					// getNodeText advances past the text event, so the next call to next() moves
					// beyond it.
					String textStr = getNodeText(xmlParser);
					setContactDaoString(textStr);
				} // end if
			}
			eventType = xmlParser.next();
		} // while 
	}

	@Override
	public String toString() {
		String separator = "--";
		return "model= " + model + separator + "contactDaoString= "
				+ contactDaoString + separator + "groupDaoString= " + separator
				+ "durationTime= " + durationTime;
	}

	private final String getNodeText(XmlPullParser xmlParser) {
		try {
			int eventType = xmlParser.next();
			// Text is taken only when it immediately follows the start tag; an empty
			// element gives null.
			if (XmlPullParser.TEXT == eventType) {
				// Trimming strips whitespace around the text, so text made only of whitespace
				// becomes an empty string.
				return xmlParser.getText().trim(); 
			}
		} catch (Exception e) {
			Log.e(TAG, "getNodeText():"+e.toString());
		}
		return null;
	}

	public String getContactDaoString() {
		return contactDaoString;
	}

	public void setContactDaoString(String contactDaoString) {
		this.contactDaoString = contactDaoString;
	}

	public long getDurationTime() {
		return durationTime;
	}
}
