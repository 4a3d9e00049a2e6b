// Stand-in for Minecraft's CompoundTag: named strings, numbers and compounds, written out as SNBT.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CompoundTag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Object> values = new TreeMap<>();

    void putValue(String key, Object value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128365_(String key, CompoundTag value) {
        values.put(key, value);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public byte m_128445_(String key) {
        return values.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * SNBT, such as {Count:1b,id:"minecraft:stick"}, which TagParser reads back.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            String key = entry.getKey();
            out.append(PLAIN_KEY.matcher(key).matches() ? key : quote(key)).append(':');
            Object value = entry.getValue();
            if (value instanceof String s) {
                out.append(quote(s));
            } else if (value instanceof Byte) {
                out.append(value).append('b');
            } else if (value instanceof Short) {
                out.append(value).append('s');
            } else if (value instanceof Long) {
                out.append(value).append('L');
            } else if (value instanceof Float) {
                out.append(value).append('f');
            } else if (value instanceof Double) {
                out.append(value).append('d');
            } else {
                out.append(value);
            }
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        // This stub always uses double quotes and escapes inner ones. Minecraft's own writer
        // switches to single quotes when the first quote character in the text is a double quote.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
