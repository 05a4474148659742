package com.dorvaren.mapp.sdk;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads and writes vCard text (2.1 and 3.0; written as 3.0) for an entity of Records: each
 * property line gives a record of [0] name, [1] type parameters joined by ';', [2] value.
 * N and ADR keep their ';'-separated parts as they are; a PHOTO's base64 becomes binary data.
 */
public class VCard implements IVcard {

	private static final String CRLF = "\r\n";

	public VCard() {
	}

	/**
	 * Parses the first vCard in the bytes (UTF-8) into an entity. Quoted-printable values are
	 * decoded; lines outside BEGIN:VCARD and END:VCARD are skipped.
	 */
	@Override
	public IEntity parseVcard(byte[] vcard) throws Exception {
		SYSEntity entity = new SYSEntity();
		String[] lines = unfold(new String(vcard, "UTF-8"));
		boolean inCard = false;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] head = line.substring(0, colon).split(";");
			String name = head[0].toUpperCase();
			String value = line.substring(colon + 1);
			if (name.equals("BEGIN") && value.equalsIgnoreCase("VCARD")) {
				inCard = true;
				continue;
			}
			if (name.equals("END") && value.equalsIgnoreCase("VCARD")) {
				break;
			}
			if (!inCard || name.equals("VERSION")) {
				continue;
			}
			String encoding = null;
			String charset = "UTF-8";
			StringBuilder types = new StringBuilder();
			for (int p = 1; p < head.length; p++) {
				String param = head[p];
				int eq = param.indexOf('=');
				String key = eq < 0 ? "TYPE" : param.substring(0, eq).toUpperCase();
				String val = eq < 0 ? param : param.substring(eq + 1);
				if (key.equals("ENCODING")) {
					encoding = val.toUpperCase();
				} else if (key.equals("CHARSET")) {
					charset = val;
				} else if (key.equals("TYPE")) {
					if (val.equalsIgnoreCase("QUOTED-PRINTABLE") || val.equalsIgnoreCase("BASE64")) {
						encoding = val.toUpperCase();
						continue;
					}
					if (types.length() > 0) {
						types.append(';');
					}
					types.append(val.toUpperCase());
				}
			}
			Record rd = new Record();
			rd.put(0, name);
			rd.put(1, types.toString());
			if ("B".equals(encoding) || "BASE64".equals(encoding)) {
				rd.setBinaryData(Base64.decode(value, Base64.DEFAULT));
			} else {
				if ("QUOTED-PRINTABLE".equals(encoding)) {
					value = decodeQuotedPrintable(value, charset);
				}
				rd.put(2, isStructured(name) ? value : unescape(value));
			}
			entity.putValue(rd);
		}
		return entity;
	}

	@Override
	public byte[] composeVcard(IEntity entity) {
		try {
			return composeVcardString(entity).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return composeVcardString(entity).getBytes();
		}
	}

	/**
	 * Writes the entity's records as one vCard 3.0, from its first record to its last; the
	 * entity's position is left after the last record.
	 */
	@Override
	public String composeVcardString(IEntity entity) {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD").append(CRLF);
		sb.append("VERSION:3.0").append(CRLF);
		if (entity != null && entity.moveToFirst()) {
			while (!entity.isAfterLast()) {
				Record rd = entity.getCurrentValue();
				entity.moveToNext();
				String name = rd == null ? null : rd.get(0);
				if (name == null || name.length() == 0) {
					continue;
				}
				sb.append(name);
				String type = rd.get(1);
				if (type != null && type.length() > 0) {
					sb.append(";TYPE=").append(type.replace(";", ","));
				}
				if (rd.getBinaryData() != null) {
					sb.append(";ENCODING=b:").append(Base64.encodeToString(rd.getBinaryData(), Base64.NO_WRAP));
				} else {
					String value = rd.get(2) == null ? "" : rd.get(2);
					sb.append(':').append(isStructured(name) ? value.replace("\r", "").replace("\n", "\\n") : escape(value));
				}
				sb.append(CRLF);
			}
		}
		sb.append("END:VCARD").append(CRLF);
		return sb.toString();
	}

	/**
	 * N and ADR hold ';'-separated parts.
	 */
	private static boolean isStructured(String name) {
		return name.equalsIgnoreCase("N") || name.equalsIgnoreCase("ADR");
	}

	/**
	 * Splits into lines and joins folded ones: a line starting with a space or tab continues the
	 * one before, and a quoted-printable line ending in '=' continues on the next.
	 */
	private static String[] unfold(String text) {
		String[] raw = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < raw.length; i++) {
			String line = raw[i];
			int last = lines.size() - 1;
			if (last >= 0 && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
				lines.set(last, lines.get(last) + line.substring(1));
			} else if (last >= 0 && lines.get(last).endsWith("=")
					&& lines.get(last).toUpperCase().contains("QUOTED-PRINTABLE")) {
				String prev = lines.get(last);
				lines.set(last, prev.substring(0, prev.length() - 1) + line);
			} else {
				lines.add(line);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	private static String decodeQuotedPrintable(String value, String charset) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length()) {
				out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write((byte) c);
			}
		}
		return new String(out.toByteArray(), charset);
	}

	private static String escape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == ';' || c == ',') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				sb.append(n == 'n' || n == 'N' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
