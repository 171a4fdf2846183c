package cn.lanvovik.gost_economy_mod_1787348268.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 极简 YAML 子集读写工具，仅用于本模组的配置与区域文件。
 *
 * <p>支持：{@code #} 注释、按缩进嵌套的映射、块列表（{@code - item}）、流式列表（{@code [1, 2, 3]}）、
 * 空映射 {@code {}} 与空列表 {@code []}、单/双引号字符串、整数 / 长整数 / 小数、布尔值与 null。
 * 映射一律使用 {@link LinkedHashMap} 以保持键的顺序。解析时遇到无法识别的行直接跳过，不抛异常。
 */
public final class MiniYaml {

    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");

    private MiniYaml() {}

    // ---- 解析 ----

    /**
     * 一行有效内容：缩进（前导空格数）与去掉缩进、行尾空白后的文本。
     */
    private record Line(int indent, String text) {}

    /**
     * 解析 YAML 文本，根节点通常为映射；空文本返回空映射。
     */
    public static Object parse(String text) {
        List<Line> lines = new ArrayList<>();
        if (text != null) {
            if (!text.isEmpty() && text.charAt(0) == (char) 0xFEFF) text = text.substring(1);
            for (String raw : text.split("\r\n|\r|\n")) {
                int indent = 0;
                while (indent < raw.length() && raw.charAt(indent) == ' ') indent++;
                String t = raw.substring(indent).strip();
                // Blank lines, whole-line comments and document markers carry no data.
                if (t.isEmpty() || t.startsWith("#") || t.equals("---")) continue;
                lines.add(new Line(indent, t));
            }
        }
        if (lines.isEmpty()) return new LinkedHashMap<String, Object>();
        Line first = lines.get(0);
        if (!isListItem(first.text()) && keyEnd(first.text()) < 0) {
            // A document that is a single value, such as the "{}" written for an empty root.
            return parseValue(first.text());
        }
        return new Parser(lines).block(first.indent());
    }

    private static final class Parser {
        private final List<Line> lines;
        private int pos;

        Parser(List<Line> lines) {
            this.lines = lines;
        }

        /** 解析从当前行开始、缩进为 indent 的块（映射或列表）。 */
        Object block(int indent) {
            return isListItem(lines.get(pos).text()) ? list(indent) : map(indent);
        }

        private Map<String, Object> map(int indent) {
            Map<String, Object> map = new LinkedHashMap<>();
            while (pos < lines.size()) {
                Line line = lines.get(pos);
                if (line.indent() < indent) break;
                pos++;
                // Lines indented deeper than expected, list items and lines without a "key:" part are
                // skipped.
                if (line.indent() > indent || isListItem(line.text())) continue;
                int colon = keyEnd(line.text());
                if (colon < 0) continue;
                String key = parseKey(line.text().substring(0, colon));
                String rest = line.text().substring(colon + 1).strip();
                map.put(key, rest.isEmpty() || rest.startsWith("#") ? nested(indent, true) : parseValue(rest));
            }
            return map;
        }

        private List<Object> list(int indent) {
            List<Object> list = new ArrayList<>();
            while (pos < lines.size()) {
                Line line = lines.get(pos);
                // A non-item line at the same indent ends a list written level with its key.
                if (line.indent() < indent || (line.indent() == indent && !isListItem(line.text()))) break;
                pos++;
                if (line.indent() > indent) continue;
                String rest = line.text().substring(1).strip();
                list.add(rest.isEmpty() || rest.startsWith("#") ? nested(indent, false) : parseValue(rest));
            }
            return list;
        }

        /**
         * 键或列表项后没有值时，读取其下方更深缩进的块；没有则为 null。
         * 映射的值也可以是与键同缩进的块列表。
         */
        private Object nested(int indent, boolean allowSameIndentList) {
            if (pos >= lines.size()) return null;
            Line next = lines.get(pos);
            if (next.indent() > indent) return block(next.indent());
            if (allowSameIndentList && next.indent() == indent && isListItem(next.text())) return list(indent);
            return null;
        }
    }

    private static boolean isListItem(String t) {
        return t.equals("-") || t.startsWith("- ");
    }

    /**
     * 返回分隔键与值的冒号下标（其后为空格或行尾），不是 {@code key: value} 形式时返回 -1。
     */
    private static int keyEnd(String t) {
        int start = 0;
        if (t.startsWith("\"") || t.startsWith("'")) {
            int close = closingQuote(t, 0);
            if (close < 0) return -1;
            start = close + 1;
        }
        for (int i = start; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '#' && i > 0 && t.charAt(i - 1) == ' ') return -1;
            if (c == ':' && (i + 1 == t.length() || t.charAt(i + 1) == ' ')) return i;
        }
        return -1;
    }

    private static String parseKey(String raw) {
        String k = raw.strip();
        if (k.startsWith("\"") || k.startsWith("'")) return unquote(k, closingQuote(k, 0));
        return k;
    }

    /**
     * 解析一个行内值：引号字符串、流式列表 / 映射或普通标量（去掉行尾注释）。
     */
    private static Object parseValue(String s) {
        s = s.strip();
        if (s.startsWith("\"") || s.startsWith("'")) {
            int close = closingQuote(s, 0);
            // An unterminated quote is read up to the end of the line.
            return unquote(s, close < 0 ? s.length() : close);
        }
        if (s.startsWith("[") || s.startsWith("{")) {
            int close = closingBracket(s);
            if (close >= 0) {
                List<String> parts = splitFlow(s.substring(1, close));
                if (s.charAt(0) == '[') {
                    List<Object> list = new ArrayList<>();
                    for (String p : parts) list.add(parseValue(p));
                    return list;
                }
                Map<String, Object> map = new LinkedHashMap<>();
                for (String p : parts) {
                    int colon = keyEnd(p);
                    if (colon < 0) continue;
                    map.put(parseKey(p.substring(0, colon)), parseValue(p.substring(colon + 1)));
                }
                return map;
            }
        }
        int hash = s.indexOf(" #");
        if (hash >= 0) s = s.substring(0, hash).strip();
        return parseScalar(s);
    }

    /**
     * 普通（无引号）标量：null、布尔、整数（Integer，超出则 Long）、小数（Double），其余为字符串。
     */
    private static Object parseScalar(String s) {
        switch (s) {
            case "", "~", "null", "Null", "NULL": return null;
            case "true", "True", "TRUE": return Boolean.TRUE;
            case "false", "False", "FALSE": return Boolean.FALSE;
            case ".nan", ".NaN", ".NAN": return Double.NaN;
            case ".inf", "+.inf", ".Inf", "+.Inf", ".INF", "+.INF": return Double.POSITIVE_INFINITY;
            case "-.inf", "-.Inf", "-.INF": return Double.NEGATIVE_INFINITY;
            default: break;
        }
        Number n = parseNumber(s);
        return n != null ? n : s;
    }

    private static Number parseNumber(String s) {
        try {
            if (INTEGER.matcher(s).matches()) {
                try {
                    return Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    try {
                        return Long.parseLong(s);
                    } catch (NumberFormatException e2) {
                        return Double.parseDouble(s);
                    }
                }
            }
            if (DECIMAL.matcher(s).matches()) return Double.parseDouble(s);
        } catch (NumberFormatException ignored) {
            // Falls through to "not a number".
        }
        return null;
    }

    /**
     * 从 open 处的引号开始查找配对的结束引号；双引号内 {@code \} 转义，单引号内 {@code ''} 表示一个单引号。
     */
    private static int closingQuote(String s, int open) {
        char q = s.charAt(open);
        for (int i = open + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (q == '"' && c == '\\') {
                i++;
            } else if (c == q) {
                if (q == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                    i++;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 取出 s[0] 处引号到 close 之间的内容并还原转义。
     */
    private static String unquote(String s, int close) {
        String body = s.substring(1, Math.max(1, close));
        StringBuilder sb = new StringBuilder(body.length());
        if (s.charAt(0) == '\'') {
            for (int i = 0; i < body.length(); i++) {
                char c = body.charAt(i);
                sb.append(c);
                if (c == '\'' && i + 1 < body.length() && body.charAt(i + 1) == '\'') i++;
            }
            return sb.toString();
        }
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c != '\\' || i + 1 >= body.length()) {
                sb.append(c);
                continue;
            }
            char e = body.charAt(++i);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                case 't' -> sb.append('\t');
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }

    /**
     * s 以 [ 或 { 开头，返回配对的结束括号下标（跳过引号内容），找不到返回 -1。
     */
    private static int closingBracket(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\'') {
                int close = closingQuote(s, i);
                if (close < 0) return -1;
                i = close;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                if (--depth == 0) return i;
            }
        }
        return -1;
    }

    /**
     * 按顶层逗号切分流式集合的内容，空白项（如 {@code []} 或末尾逗号）被忽略。
     */
    private static List<String> splitFlow(String body) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '"' || c == '\'') {
                int close = closingQuote(body, i);
                i = close < 0 ? body.length() - 1 : close;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(body.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(body.substring(start));
        parts.removeIf(p -> p.isBlank());
        return parts;
    }

    // ---- 输出 ----

    /**
     * 将映射写成 YAML 文本：嵌套映射缩进两格，列表写成块列表 {@code - item}，
     * 空映射 / 空列表写成 {@code {}} / {@code []}，可能被误读的字符串加双引号。
     */
    public static String dump(Map<String, Object> root) {
        if (root == null || root.isEmpty()) return "{}\n";
        StringBuilder sb = new StringBuilder();
        writeMap(sb, root, 0);
        return sb.toString();
    }

    private static void writeMap(StringBuilder sb, Map<?, ?> map, int indent) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            sb.append(" ".repeat(indent)).append(formatString(String.valueOf(e.getKey()))).append(':');
            writeValue(sb, e.getValue(), indent);
        }
    }

    private static void writeList(StringBuilder sb, List<?> list, int indent) {
        for (Object item : list) {
            sb.append(" ".repeat(indent)).append('-');
            writeValue(sb, item, indent);
        }
    }

    /**
     * 写出键或 "-" 之后的部分：非空集合换行后缩进两格，其余写在同一行。
     */
    private static void writeValue(StringBuilder sb, Object value, int indent) {
        if (value instanceof Map<?, ?> m && !m.isEmpty()) {
            sb.append('\n');
            writeMap(sb, m, indent + 2);
        } else if (value instanceof List<?> l && !l.isEmpty()) {
            sb.append('\n');
            writeList(sb, l, indent + 2);
        } else {
            sb.append(' ').append(formatScalar(value)).append('\n');
        }
    }

    private static String formatScalar(Object v) {
        if (v == null) return "null";
        if (v instanceof Map<?, ?>) return "{}";
        if (v instanceof List<?>) return "[]";
        if (v instanceof Boolean) return v.toString();
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d)) return ".nan";
            if (Double.isInfinite(d)) return d > 0 ? ".inf" : "-.inf";
            return v.toString();
        }
        if (v instanceof Number) return v.toString();
        return formatString(String.valueOf(v));
    }

    /**
     * 字符串按原样写出；若会被读成别的类型或破坏结构，则加双引号并转义。
     */
    private static String formatString(String s) {
        if (!needsQuotes(s)) return s;
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static boolean needsQuotes(String s) {
        if (s.isEmpty() || !s.equals(s.strip())) return true;
        if ("-?:,[]{}#&*!|>'\"%@`".indexOf(s.charAt(0)) >= 0) return true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ':' || c == '#' || c < ' ') return true;
        }
        // Anything that would read back as a number, boolean or null, e.g. "007" or "true".
        return !s.equals(parseScalar(s));
    }

    // ---- 取值 ----

    /**
     * Map 原样返回，其余（包括 null）返回新的空映射。
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object o) {
        if (o instanceof Map<?, ?> m) return (Map<String, Object>) m;
        return new LinkedHashMap<>();
    }

    /**
     * List 原样返回，其余（包括 null）返回新的空列表。
     */
    @SuppressWarnings("unchecked")
    public static List<Object> asList(Object o) {
        if (o instanceof List<?> l) return (List<Object>) l;
        return new ArrayList<>();
    }

    /**
     * 标量转为字符串；缺失、null 或为映射 / 列表时返回 def。
     */
    public static String getString(Map<String, Object> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        if (v == null || v instanceof Map<?, ?> || v instanceof List<?>) return def;
        return String.valueOf(v);
    }

    public static int getInt(Map<String, Object> map, String key, int def) {
        Number n = number(map, key);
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

    /**
     * 取出数值：Number 直接返回，数字字符串尝试解析，其余返回 null。
     */
    private static Number number(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number n) return n;
        if (v instanceof String s) return parseNumber(s.strip());
        return null;
    }
}
