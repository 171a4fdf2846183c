/*
 * Reads and writes a small YAML subset: parse turns text into nested LinkedHashMap, ArrayList and
 * scalar values, dump writes a map back as text parse can read, and the as/get helpers read that
 * tree with defaults. Parsing first reduces the text to non-empty lines with their indent, then
 * block and value recurse over that list, sharing a one-element position array that each call
 * moves past the lines it consumed. dump writes two spaces per level, and format quotes any string
 * that would parse as a number, boolean or empty container, or that holds characters the parser
 * treats specially.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 极简 YAML 子集读写工具，仅用于本模组的配置与区域文件。
 *
 * <p>支持：{@code #} 注释、按缩进嵌套的映射、块列表（{@code - item}）、空映射 {@code {}} 与空列表 {@code []}、
 * 双引号字符串、整数 / 长整数 / 小数、布尔值。映射一律使用 {@link LinkedHashMap} 以保持键的顺序。
 * 解析时遇到无法识别的行直接跳过，不抛异常。
 */
public final class MiniYaml {

    private MiniYaml() {}

    // ---- 解析 ----

    /** 一行有效内容：缩进（前导空格数）与去掉注释、首尾空白后的文本。 */
    private record Line(int indent, String text) {}

    /** 解析 YAML 文本，根节点为映射；空文本返回空映射。 */
    public static Object parse(String text) {
        List<Line> lines = new ArrayList<>();
        for (String raw : text.split("\r?\n")) {
            // Indent counts only leading space characters; a leading tab stays in the text and
            // adds nothing to the indent.
            int indent = 0;
            while (indent < raw.length() && raw.charAt(indent) == ' ') indent++;
            String t = stripComment(raw.substring(indent)).strip();
            if (!t.isEmpty()) lines.add(new Line(indent, t));
        }
        // Empty or comment-only text gives an empty map, not null.
        if (lines.isEmpty()) return new LinkedHashMap<String, Object>();
        // A single line with no key separator is read as a bare scalar, e.g. text "42" gives
        // Integer 42; anything else becomes a block at the first line's own indent.
        if (lines.size() == 1 && keyEnd(lines.get(0).text()) < 0) return scalar(lines.get(0).text());
        return block(lines, new int[] {0}, lines.get(0).indent());
    }

    /** 解析从 pos[0] 开始、缩进为 indent 的块（映射或列表），pos[0] 移到块后。 */
    private static Object block(List<Line> lines, int[] pos, int indent) {
        // The first line decides the kind: a leading dash makes the block a list, otherwise a map.
        boolean list = lines.get(pos[0]).text().startsWith("-");
        Map<String, Object> map = new LinkedHashMap<>();
        List<Object> items = new ArrayList<>();
        // Only lines at exactly this indent belong to the block; a shallower line ends it and
        // hands control back to the caller's block.
        while (pos[0] < lines.size() && lines.get(pos[0]).indent() == indent) {
            // The position moves past this line before value runs, so value looks at the line
            // after the key or dash.
            String t = lines.get(pos[0]++).text();
            if (list) {
                if (!t.startsWith("-")) break;
                items.add(value(lines, pos, indent, t.substring(1).strip()));
            } else {
                int colon = keyEnd(t);
                // A line without a key separator inside a map is skipped without error.
                if (colon < 0) continue;
                // Keys go through scalar and then back to text, so an unquoted key 007 is stored
                // as "7"; a repeated key keeps its first position but takes the later value.
                Object key = scalar(t.substring(0, colon).strip());
                map.put(String.valueOf(key), value(lines, pos, indent, t.substring(colon + 1).strip()));
            }
        }
        // 更深缩进但不属于任何键的行无法识别，跳过。
        while (pos[0] < lines.size() && lines.get(pos[0]).indent() > indent) pos[0]++;
        return list ? items : map;
    }

    /** 行内值；为空时读取其下更深缩进的块（块列表也可与键同缩进）。 */
    private static Object value(List<Line> lines, int[] pos, int indent, String inline) {
        // A non-empty inline part is always a scalar, so flow syntax other than {} and [] stays a
        // plain string.
        if (!inline.isEmpty()) return scalar(inline);
        if (pos[0] < lines.size()) {
            Line next = lines.get(pos[0]);
            // A following "- " line at the same indent counts as this key's list, e.g. "a:" then
            // "- 1" gives a -> [1].
            if (next.indent() > indent || next.indent() == indent && next.text().startsWith("- ")) {
                return block(lines, pos, next.indent());
            }
        }
        // A key with nothing after it and nothing nested maps to null, e.g. "a:" as the last line.
        return null;
    }

    /** 第一个不在引号内、后接空白或行尾的冒号位置；没有则为 -1。 */
    private static int keyEnd(String t) {
        boolean quoted = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            // Inside quotes a backslash skips the next character, so an escaped quote does not
            // close the quoted part; the colon must be followed by a space or the end, so "a:b"
            // has no key but "a: b" splits after "a".
            if (c == '\\' && quoted) i++;
            else if (c == '"') quoted = !quoted;
            else if (c == ':' && !quoted && (i + 1 == t.length() || t.charAt(i + 1) == ' ')) return i;
        }
        return -1;
    }

    /** 去掉不在引号内、行首或空白后的 # 注释。 */
    private static String stripComment(String t) {
        // A hash counts only at the start or after a space, so "a#b" keeps it while "a #b" becomes
        // "a ".
        boolean quoted = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\\' && quoted) i++;
            else if (c == '"') quoted = !quoted;
            else if (c == '#' && !quoted && (i == 0 || t.charAt(i - 1) == ' ')) return t.substring(0, i);
        }
        return t;
    }

    private static Object scalar(String s) {
        // The quotes are removed only when both ends have one; a lone quote stays part of the
        // string.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
        }
        if (s.equals("{}")) return new LinkedHashMap<String, Object>();
        if (s.equals("[]")) return new ArrayList<>();
        // Only the exact lowercase words become booleans; "True" stays a string.
        if (s.equals("true") || s.equals("false")) return Boolean.valueOf(s);
        Number n = parseNumber(s);
        return n != null ? n : s;
    }

    /** 整数读为 Integer（过大时 Long），小数读为 Double；不是数字返回 null。 */
    private static Number parseNumber(String s) {
        try {
            long l = Long.parseLong(s);
            // A value that fits in int becomes Integer, e.g. 7 gives Integer 7 and 3000000000
            // gives Long.
            return l == (int) l ? (Number) (int) l : (Number) l;
        } catch (NumberFormatException e) {
            try {
                // The pattern admits only sign, digits, dots and an exponent, so words Double
                // would accept, such as NaN or Infinity, stay strings; "1.2.3" passes the pattern
                // but Double rejects it, giving null.
                return s.matches("[-+]?[0-9.]+([eE][-+]?[0-9]+)?") ? Double.parseDouble(s) : null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    // ---- 输出 ----

    /** 把映射写成本类 parse 可读回的 YAML 文本。 */
    public static String dump(Map<String, Object> root) {
        StringBuilder sb = new StringBuilder();
        // An empty root is written as {} so parse takes its single-line route and returns an empty
        // map.
        if (root.isEmpty()) return "{}\n";
        writeMap(sb, root, 0);
        return sb.toString();
    }

    private static void writeMap(StringBuilder sb, Map<?, ?> map, int indent) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys use the same quoting as values, so key 007 is written "007" and read back as
            // text.
            sb.append(" ".repeat(indent)).append(format(String.valueOf(e.getKey()))).append(':');
            writeValue(sb, e.getValue(), indent);
        }
    }

    private static void writeValue(StringBuilder sb, Object v, int indent) {
        // Non-empty maps and lists go on the following lines two spaces deeper; empty ones are
        // written inline as {} or [].
        if (v instanceof Map<?, ?> m && !m.isEmpty()) {
            sb.append('\n');
            writeMap(sb, m, indent + 2);
        } else if (v instanceof List<?> l && !l.isEmpty()) {
            sb.append('\n');
            for (Object item : l) {
                // A map item under key indent 0 prints "  -" and then its keys at indent 4, which
                // value reads as the block nested under the dash.
                sb.append(" ".repeat(indent + 2)).append('-');
                writeValue(sb, item, indent + 2);
            }
        } else {
            sb.append(' ').append(v instanceof Map ? "{}" : v instanceof List ? "[]" : format(v)).append('\n');
        }
    }

    /** 字符串在可能被误读时（含冒号、#、首尾空白、像数字或布尔等）加双引号。 */
    private static String format(Object v) {
        // Non-strings print through String.valueOf, e.g. Double 3.0 prints 3.0 and reads back as
        // Double.
        if (!(v instanceof String s)) return String.valueOf(v);
        // A string stays bare only if scalar keeps it a string and it has none of the special
        // characters, so "true", "10", "-b", "a: b" and the empty string get quotes.
        if (!s.isEmpty() && scalar(s) instanceof String && s.strip().equals(s) && !s.contains(":")
                && !s.contains("#") && !s.contains("\"") && !s.contains("\n") && !s.startsWith("-")) {
            return s;
        }
        // Backslashes are escaped first so those added for quotes and newlines are not doubled
        // again.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }

    // ---- 取值 ----

    /** Map 原样返回，其余（包括 null）返回新的空映射。 */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object o) {
        // Returns the same map, not a copy, so writes through it change the parsed tree; key types
        // are not checked.
        if (o instanceof Map<?, ?> m) return (Map<String, Object>) m;
        return new LinkedHashMap<>();
    }

    /** List 原样返回，其余（包括 null）返回新的空列表。 */
    @SuppressWarnings("unchecked")
    public static List<Object> asList(Object o) {
        if (o instanceof List<?> l) return (List<Object>) l;
        return new ArrayList<>();
    }

    /** 标量转为字符串；缺失或为映射 / 列表时返回 def。 */
    public static String getString(Map<String, Object> map, String key, String def) {
        Object v = map.get(key);
        // Containers count as missing, while numbers and booleans come back as text, e.g. 7 gives
        // "7".
        if (v == null || v instanceof Map<?, ?> || v instanceof List<?>) return def;
        return String.valueOf(v);
    }

    public static int getInt(Map<String, Object> map, String key, int def) {
        Number n = number(map, key);
        // intValue cuts a decimal toward zero, e.g. a stored 3.9 gives 3.
        return n == null ? def : n.intValue();
    }

    public static long getLong(Map<String, Object> map, String key, long def) {
        Number n = number(map, key);
        return n == null ? def : n.longValue();
    }

    public static double getDouble(Map<String, Object> map, String key, double def) {
        Number n = number(map, key);
        return n == null ? def : n.doubleValue();
    }

    /** 取出数值：Number 直接返回，数字字符串尝试解析，其余返回 null。 */
    private static Number number(Map<String, Object> map, String key) {
        Object v = map.get(key);
        if (v instanceof Number n) return n;
        // A text value such as " 12 " is still read as a number after stripping.
        if (v instanceof String s) return parseNumber(s.strip());
        return null;
    }
}
