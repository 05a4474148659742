package com.dorvaren.mapp.saf;

import com.dorvaren.mapp.exceptions.SafEncodeException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Writes each field as its tag (1 byte), its type code (1 byte) and its value. Numbers are
 * big-endian; String, byte[], struct and list values are a 4-byte length (-1 for null) and that many
 * bytes. A struct is the length of its class name, the name (UTF-8) and its own fields. A list is
 * the element count and each element as its type code and value.
 */
public class SafOutputStream {
	static final int TYPE_BYTE = 0;
	static final int TYPE_BOOLEAN = 1;
	static final int TYPE_INT = 2;
	static final int TYPE_DOUBLE = 3;
	static final int TYPE_STRING = 4;
	static final int TYPE_BYTES = 5;
	static final int TYPE_STRUCT = 6;
	static final int TYPE_LIST = 7;

	static final Charset UTF8 = Charset.forName("UTF-8");

	private ByteArrayOutputStream os = new ByteArrayOutputStream();

	public byte[] toByteArray() {
		return os.toByteArray();
	}

	public void write(byte b, int tag) {
		writeHead(tag, TYPE_BYTE);
		os.write(b);
	}

	public void write(boolean b, int tag) {
		writeHead(tag, TYPE_BOOLEAN);
		os.write(b ? 1 : 0);
	}

	public void write(int n, int tag) {
		writeHead(tag, TYPE_INT);
		writeInt(n);
	}

	public void write(double d, int tag) {
		writeHead(tag, TYPE_DOUBLE);
		long bits = Double.doubleToLongBits(d);
		writeInt((int) (bits >>> 32));
		writeInt((int) bits);
	}

	public void write(String s, int tag) {
		writeHead(tag, TYPE_STRING);
		writeChunk(s == null ? null : s.getBytes(UTF8));
	}

	public void write(byte[] data, int tag) {
		writeHead(tag, TYPE_BYTES);
		writeChunk(data);
	}

	public void write(EntityBase[] array, int tag) {
		write(array == null ? null : Arrays.asList(array), tag);
	}

	public void write(List<?> list, int tag) {
		writeHead(tag, TYPE_LIST);
		if (list == null) {
			writeChunk(null);
			return;
		}
		SafOutputStream elements = new SafOutputStream();
		elements.writeInt(list.size());
		for (Object o : list) {
			elements.writeValue(o);
		}
		writeChunk(elements.toByteArray());
	}

	/**
	 * A list element: a String (or null, written as a null String) or a struct named by its class.
	 */
	private void writeValue(Object o) {
		if (o == null || o instanceof String) {
			os.write(TYPE_STRING);
			writeChunk(o == null ? null : ((String) o).getBytes(UTF8));
		} else if (o instanceof EntityBase) {
			os.write(TYPE_STRUCT);
			SafOutputStream struct = new SafOutputStream();
			struct.writeChunk(o.getClass().getName().getBytes(UTF8));
			((EntityBase) o).writeTo(struct);
			writeChunk(struct.toByteArray());
		} else {
			throw new SafEncodeException("can not write list element " + o.getClass().getName());
		}
	}

	private void writeHead(int tag, int type) {
		os.write(tag);
		os.write(type);
	}

	private void writeChunk(byte[] data) {
		if (data == null) {
			writeInt(-1);
		} else {
			writeInt(data.length);
			os.write(data, 0, data.length);
		}
	}

	private void writeInt(int n) {
		os.write(n >>> 24);
		os.write(n >>> 16);
		os.write(n >>> 8);
		os.write(n);
	}
}
