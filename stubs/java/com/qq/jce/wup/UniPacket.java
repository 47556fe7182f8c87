/*
 * Stand-in for com.qq.jce.wup.UniPacket, the JCE/WUP request packet of the server SDK (not served).
 * It carries the servant and function names and named values, and encodes them in a simple format
 * of its own (below); decode reads that format back. Both sides of the project's traffic (the app
 * and the local server replacement) use this class, so they agree on the bytes.
 */
package com.qq.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Format: magic "UPK1", servant, function and encoding name, the value count, then each value as
 * its name followed by a tagged value. Tags: null, boolean, byte, short, int, long, float, double,
 * string, byte array, list, map, and struct (class name, then its public instance fields by name).
 * Strings are written as length and bytes in the encoding name's charset.
 */
public class UniPacket {

    private static final int MAGIC = 0x55504B31;

    private static final int T_NULL = 0, T_BOOLEAN = 1, T_BYTE = 2, T_SHORT = 3, T_INT = 4, T_LONG = 5,
            T_FLOAT = 6, T_DOUBLE = 7, T_STRING = 8, T_BYTES = 9, T_LIST = 10, T_MAP = 11, T_STRUCT = 12;

    private String servantName = "";
    private String funcName = "";
    private String encodeName = "UTF-8";
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        // Null names and null values are stored here as given, unlike the library, whose put
        // throws IllegalArgumentException for either.
        values.put(name, value);
    }

    /**
     * The value stored or decoded under name, or null.
     */
    public Object get(String name) {
        return values.get(name);
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeUTF(servantName == null ? "" : servantName);
            out.writeUTF(funcName == null ? "" : funcName);
            out.writeUTF(encodeName);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                writeValue(out, entry.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Replaces the names and values with those in data. Throws IllegalArgumentException when data is
     * not a packet of this format or names a struct class that is not there.
     */
    public void decode(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readInt() != MAGIC) {
                throw new IllegalArgumentException("not a packet");
            }
            servantName = in.readUTF();
            funcName = in.readUTF();
            encodeName = in.readUTF();
            values.clear();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String name = in.readUTF();
                values.put(name, readValue(in));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(encodeName);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, encodeName);
    }

    private void writeValue(DataOutputStream out, Object value) throws IOException, IllegalAccessException {
        if (value == null) {
            out.writeByte(T_NULL);
        } else if (value instanceof Boolean) {
            out.writeByte(T_BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            out.writeByte(T_BYTE);
            out.writeByte((Byte) value);
        } else if (value instanceof Short) {
            out.writeByte(T_SHORT);
            out.writeShort((Short) value);
        } else if (value instanceof Integer) {
            out.writeByte(T_INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(T_LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte(T_FLOAT);
            out.writeFloat((Float) value);
        } else if (value instanceof Double) {
            out.writeByte(T_DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            out.writeByte(T_STRING);
            writeString(out, (String) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.writeByte(T_BYTES);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(T_LIST);
            out.writeInt(list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(T_MAP);
            out.writeInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // Any other object is written from its public instance fields by reflection, not
            // through the JceStruct writeTo and readFrom that the library uses, so a plain object
            // with public fields is accepted here.
            Field[] fields = structFields(value.getClass());
            out.writeByte(T_STRUCT);
            out.writeUTF(value.getClass().getName());
            out.writeInt(fields.length);
            for (Field field : fields) {
                out.writeUTF(field.getName());
                writeValue(out, field.get(value));
            }
        }
    }

    private Object readValue(DataInputStream in) throws IOException, ReflectiveOperationException {
        int tag = in.readByte();
        switch (tag) {
            case T_NULL:
                return null;
            case T_BOOLEAN:
                return in.readBoolean();
            case T_BYTE:
                return in.readByte();
            case T_SHORT:
                return in.readShort();
            case T_INT:
                return in.readInt();
            case T_LONG:
                return in.readLong();
            case T_FLOAT:
                return in.readFloat();
            case T_DOUBLE:
                return in.readDouble();
            case T_STRING:
                return readString(in);
            case T_BYTES: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            }
            case T_LIST: {
                int size = in.readInt();
                ArrayList<Object> list = new ArrayList<Object>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case T_MAP: {
                int size = in.readInt();
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(in);
                    map.put(key, readValue(in));
                }
                return map;
            }
            case T_STRUCT: {
                Class<?> type = Class.forName(in.readUTF());
                Object struct = type.getDeclaredConstructor().newInstance();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String name = in.readUTF();
                    Object fieldValue = readValue(in);
                    Field field = type.getField(name);
                    if (fieldValue != null || !field.getType().isPrimitive()) {
                        field.set(struct, fieldValue);
                    }
                }
                return struct;
            }
            default:
                throw new IOException("unknown tag " + tag);
        }
    }

    private static Field[] structFields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                result.add(field);
            }
        }
        Field[] fields = result.toArray(new Field[0]);
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }
}
