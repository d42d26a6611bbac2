package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes a TrueType font of three glyphs (.notdef, A and B) at 2048 units to the em, for the font tests.
 */
public final class TinyFont {
	public static final int[] WIDTHS = { 1000, 1366, 1400 };

	private TinyFont() {
	}

	public static byte[] make(String family, String fullName) {
		Map<String, byte[]> tables = new LinkedHashMap<>();
		ByteBuffer head = ByteBuffer.allocate(54);
		head.putInt(0x10000).putInt(0x10000).putInt(0).putInt(0x5F0F3CF5).putShort((short) 0).putShort((short) 2048);
		head.position(36);
		head.putShort((short) -100).putShort((short) -400).putShort((short) 1500).putShort((short) 1800);
		tables.put("head", head.array());
		tables.put("hhea", ByteBuffer.allocate(36).putShort(34, (short) WIDTHS.length).array());
		tables.put("maxp", ByteBuffer.allocate(6).putInt(0x5000).putShort((short) WIDTHS.length).array());
		ByteBuffer hmtx = ByteBuffer.allocate(4 * WIDTHS.length);
		for (int w : WIDTHS)
			hmtx.putShort((short) w).putShort((short) 0);
		tables.put("hmtx", hmtx.array());
		ByteBuffer os2 = ByteBuffer.allocate(78);
		os2.putShort(64, (short) 'A').putShort(66, (short) 'B').putShort(72, (short) 205);
		tables.put("OS/2", os2.array());
		tables.put("post", ByteBuffer.allocate(32).putInt(0x30000).putInt(-12 << 16).array());
		// format 4: A..B map to glyphs 1..2, and the closing segment
		ByteBuffer cmap = ByteBuffer.allocate(12 + 32);
		cmap.putShort((short) 0).putShort((short) 1).putShort((short) 3).putShort((short) 1).putInt(12);
		cmap.putShort((short) 4).putShort((short) 32).putShort((short) 0).putShort((short) 4).putShort((short) 4).putShort((short) 1).putShort((short) 0);
		cmap.putShort((short) 'B').putShort((short) 0xFFFF).putShort((short) 0);
		cmap.putShort((short) 'A').putShort((short) 0xFFFF).putShort((short) (1 - 'A')).putShort((short) 1).putShort((short) 0).putShort((short) 0);
		tables.put("cmap", cmap.array());
		tables.put("name", name(family, fullName));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteBuffer dir = ByteBuffer.allocate(12 + 16 * tables.size());
		dir.putInt(0x10000).putShort((short) tables.size()).putShort((short) 0).putInt(0);
		int offset = dir.capacity();
		for (Map.Entry<String, byte[]> t : tables.entrySet()) {
			dir.put(t.getKey().getBytes(StandardCharsets.ISO_8859_1)).putInt(0).putInt(offset).putInt(t.getValue().length);
			offset += t.getValue().length;
		}
		out.writeBytes(dir.array());
		tables.values().forEach(out::writeBytes);
		return out.toByteArray();
	}

	private static byte[] name(String family, String fullName) {
		byte[] f = family.getBytes(StandardCharsets.UTF_16BE);
		byte[] n = fullName.getBytes(StandardCharsets.UTF_16BE);
		ByteBuffer name = ByteBuffer.allocate(6 + 24 + f.length + n.length);
		name.putShort((short) 0).putShort((short) 2).putShort((short) 30);
		name.putShort((short) 3).putShort((short) 1).putShort((short) 0x409).putShort((short) 1).putShort((short) f.length).putShort((short) 0);
		name.putShort((short) 3).putShort((short) 1).putShort((short) 0x409).putShort((short) 4).putShort((short) n.length).putShort((short) f.length);
		return name.put(f).put(n).array();
	}
}
