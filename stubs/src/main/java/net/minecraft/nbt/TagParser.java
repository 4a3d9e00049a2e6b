// Stand-in for Minecraft's TagParser: reads the SNBT that CompoundTag writes.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (peek() != '}') {
            // Only double-quoted keys and strings are read in this stub. Minecraft's TagParser
            // also accepts single quotes, so SNBT quoted that way fails here.
            String key = peek() == '"' ? readQuoted() : readUnquoted();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.putValue(key, readValue());
            skipWhitespace();
            if (peek() != ',') {
                break;
            }
            pos++;
            skipWhitespace();
        }
        expect('}');
        return tag;
    }

    private Object readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (peek() == '{') {
            return readCompound();
        }
        if (peek() == '"') {
            return readQuoted();
        }
        // This stub does not handle lists or arrays: [ leaves the token empty and gives Expected
        // value, whereas Minecraft's parser reads them.
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    /**
     * A number that is out of range for its type stays a string, as does any other bare word.
     */
    private static Object typed(String token) {
        // Bare decimals such as 1.5 and the words true and false stay strings in this stub.
        // Minecraft's parser turns them into a double and the bytes 1b and 0b.
        String digits = token.substring(0, token.length() - 1);
        try {
            if (BYTE.matcher(token).matches()) {
                return Byte.parseByte(digits);
            }
            if (SHORT.matcher(token).matches()) {
                return Short.parseShort(digits);
            }
            if (LONG.matcher(token).matches()) {
                return Long.parseLong(digits);
            }
            if (INT.matcher(token).matches()) {
                return Integer.parseInt(token);
            }
            if (FLOAT.matcher(token).matches()) {
                return Float.parseFloat(digits);
            }
            if (DOUBLE.matcher(token).matches()) {
                return Double.parseDouble(digits);
            }
        } catch (NumberFormatException e) {
            return token;
        }
        return token;
    }

    private String readQuoted() throws CommandSyntaxException {
        pos++;
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\') {
                if (pos >= text.length() || (text.charAt(pos) != '\\' && text.charAt(pos) != '"')) {
                    throw error("Invalid escape sequence");
                }
                c = text.charAt(pos++);
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        skipWhitespace();
        int start = pos;
        while (pos < text.length() && isUnquotedChar(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private static boolean isUnquotedChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
