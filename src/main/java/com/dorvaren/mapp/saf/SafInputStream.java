package com.dorvaren.mapp.saf;

import com.dorvaren.mapp.exceptions.SafDecodeException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what SafOutputStream wrote. The fields are found by tag, in any order; unknown tags are
 * skipped. An absent field gives the default passed in, or SafDecodeException when it is required.
 * A null buffer reads as one with no fields.
 */
public class SafInputStream {
	private static final Object ABSENT = new Object();

	private ByteBuffer buf;
	/** tag -> position of the field's type code */
	private Map<Integer, Integer> fields = new HashMap<Integer, Integer>();

	public SafInputStream(byte[] data) {
		buf = ByteBuffer.wrap(data == null ? new byte[0] : data);
		int pos = 0;
		while (pos < buf.limit()) {
			if (pos + 2 > buf.limit()) {
				throw new SafDecodeException("truncated field at " + pos);
			}
			fields.put(buf.get(pos) & 0xFF, pos + 1);
			pos = skipValue(buf.get(pos + 1), pos + 2);
		}
	}

	public byte read(byte b, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_BYTE, isRequire, null);
		return v == ABSENT ? b : (Byte) v;
	}

	public boolean read(boolean b, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_BOOLEAN, isRequire, null);
		return v == ABSENT ? b : (Boolean) v;
	}

	public int read(int n, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_INT, isRequire, null);
		return v == ABSENT ? n : (Integer) v;
	}

	public double read(double d, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_DOUBLE, isRequire, null);
		return v == ABSENT ? d : (Double) v;
	}

	public String read(String s, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_STRING, isRequire, null);
		return v == ABSENT ? s : (String) v;
	}

	public byte[] read(byte[] data, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_BYTES, isRequire, null);
		return v == ABSENT ? data : (byte[]) v;
	}

	/**
	 * Element 0 of the array passed in is the template: every element read is a new instance of its
	 * class. An absent field gives back the array passed in.
	 */
	@SuppressWarnings("unchecked")
	public <T extends EntityBase> T[] readArray(T[] l, int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_LIST, isRequire, l[0]);
		if (v == ABSENT || v == null) {
			return v == null ? null : l;
		}
		List<?> list = (List<?>) v;
		return list.toArray((T[]) Array.newInstance(l.getClass().getComponentType(), list.size()));
	}

	/**
	 * Strings come back as String, structs as instances of the class named on the wire. An absent
	 * field gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> readList(int tag, boolean isRequire) {
		Object v = readField(tag, SafOutputStream.TYPE_LIST, isRequire, null);
		return v == ABSENT ? new ArrayList<T>() : (List<T>) v;
	}

	private Object readField(int tag, int type, boolean isRequire, EntityBase template) {
		Integer pos = fields.get(tag);
		if (pos == null) {
			if (isRequire) {
				throw new SafDecodeException("required field " + tag + " is missing");
			}
			return ABSENT;
		}
		if (buf.get(pos) != type) {
			throw new SafDecodeException("field " + tag + " has type " + buf.get(pos) + ", not " + type);
		}
		buf.position(pos + 1);
		try {
			return readValue(buf, type, template);
		} catch (SafDecodeException e) {
			throw e;
		} catch (Exception e) {
			throw new SafDecodeException("field " + tag + ": " + e);
		}
	}

	private static Object readValue(ByteBuffer in, int type, EntityBase template) throws Exception {
		switch (type) {
		case SafOutputStream.TYPE_BYTE:
			return in.get();
		case SafOutputStream.TYPE_BOOLEAN:
			return in.get() != 0;
		case SafOutputStream.TYPE_INT:
			return in.getInt();
		case SafOutputStream.TYPE_DOUBLE:
			return in.getDouble();
		case SafOutputStream.TYPE_STRING:
		case SafOutputStream.TYPE_BYTES:
		case SafOutputStream.TYPE_STRUCT:
		case SafOutputStream.TYPE_LIST:
			break;
		default:
			throw new SafDecodeException("unknown type " + type);
		}
		byte[] chunk = readChunk(in);
		if (chunk == null || type == SafOutputStream.TYPE_BYTES) {
			return chunk;
		}
		if (type == SafOutputStream.TYPE_STRING) {
			return new String(chunk, SafOutputStream.UTF8);
		}
		ByteBuffer inner = ByteBuffer.wrap(chunk);
		if (type == SafOutputStream.TYPE_STRUCT) {
			String name = new String(readChunk(inner), SafOutputStream.UTF8);
			Class<? extends EntityBase> c = template != null ? template.getClass()
					: Class.forName(name, false, SafInputStream.class.getClassLoader()).asSubclass(EntityBase.class);
			EntityBase entity = c.getDeclaredConstructor().newInstance();
			entity.readFrom(new SafInputStream(Arrays.copyOfRange(chunk, inner.position(), chunk.length)));
			return entity;
		}
		// TYPE_LIST: the count, then each element as its type code and value
		int count = inner.getInt();
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			list.add(readValue(inner, inner.get(), template));
		}
		return list;
	}

	private static byte[] readChunk(ByteBuffer in) {
		int len = in.getInt();
		if (len < 0) {
			return null;
		}
		byte[] chunk = new byte[len];
		in.get(chunk);
		return chunk;
	}

	/**
	 * Returns the position after the value of the given type that starts at pos.
	 */
	private int skipValue(int type, int pos) {
		long end;
		switch (type) {
		case SafOutputStream.TYPE_BYTE:
		case SafOutputStream.TYPE_BOOLEAN:
			end = pos + 1;
			break;
		case SafOutputStream.TYPE_INT:
			end = pos + 4;
			break;
		case SafOutputStream.TYPE_DOUBLE:
			end = pos + 8;
			break;
		case SafOutputStream.TYPE_STRING:
		case SafOutputStream.TYPE_BYTES:
		case SafOutputStream.TYPE_STRUCT:
		case SafOutputStream.TYPE_LIST:
			end = (long) pos + 4 + (pos + 4 <= buf.limit() ? Math.max(0, buf.getInt(pos)) : 0);
			break;
		default:
			throw new SafDecodeException("unknown type " + type + " at " + pos);
		}
		if (end > buf.limit()) {
			throw new SafDecodeException("truncated field at " + pos);
		}
		return (int) end;
	}
}
