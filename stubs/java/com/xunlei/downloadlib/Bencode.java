// Part of the small stand-in for the Xunlei P2P engine (com.xunlei.downloadlib): a bencode reader for
// .torrent files. Dictionaries become Maps (keys as UTF-8 text), lists Lists, integers Longs, strings byte[].
package com.xunlei.downloadlib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Bencode {

    private final byte[] data;
    private int pos;

    private Bencode(byte[] data) {
        this.data = data;
    }

    static Object decode(byte[] data) throws IOException {
        return new Bencode(data).next();
    }

    static String text(Object o) {
        return o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : null;
    }

    private Object next() throws IOException {
        if (pos >= data.length) {
            throw new IOException("bencode: unexpected end");
        }
        byte c = data[pos];
        if (c == 'i') {
            pos++;
            return number('e');
        }
        if (c == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (peek() != 'e') {
                list.add(next());
            }
            pos++;
            return list;
        }
        if (c == 'd') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (peek() != 'e') {
                Object key = next();
                if (!(key instanceof byte[])) {
                    throw new IOException("bencode: dictionary key is not a string");
                }
                map.put(text(key), next());
            }
            pos++;
            return map;
        }
        if (c >= '0' && c <= '9') {
            long len = number(':');
            if (len < 0 || len > data.length - pos) {
                throw new IOException("bencode: bad string length");
            }
            byte[] s = new byte[(int) len];
            System.arraycopy(data, pos, s, 0, s.length);
            pos += s.length;
            return s;
        }
        throw new IOException("bencode: unexpected byte at " + pos);
    }

    private byte peek() throws IOException {
        if (pos >= data.length) {
            throw new IOException("bencode: unexpected end");
        }
        return data[pos];
    }

    private long number(char end) throws IOException {
        int start = pos;
        while (peek() != end) {
            pos++;
        }
        String s = new String(data, start, pos - start, StandardCharsets.US_ASCII);
        pos++;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new IOException("bencode: bad number " + s);
        }
    }
}
