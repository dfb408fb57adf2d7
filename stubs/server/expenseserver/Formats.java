// Stand-in for the expense service the app talks to (its real server can't be had): the amount,
// date and JSON helpers it uses, and the small receipt images and PDF it seeds.
package expenseserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

final class Formats {
    private Formats() {
    }

    static boolean danish(String lang) {
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("da");
    }

    /** "1.234,50" (Danish) or "1,234.50" (English). */
    static String amount(double v, boolean da) {
        return number(v, da, 2, 2);
    }

    /** Exchange rates keep up to four decimals. */
    static String rate(double v, boolean da) {
        return number(v, da, 2, 4);
    }

    static String number(double v, boolean da, int min, int max) {
        DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.ROOT);
        s.setDecimalSeparator(da ? ',' : '.');
        s.setGroupingSeparator(da ? '.' : ',');
        DecimalFormat f = new DecimalFormat("#,##0.00", s);
        f.setMinimumFractionDigits(min);
        f.setMaximumFractionDigits(max);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(v);
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /**
     * Reads an amount in either style: "1.234,50", "1,234.50", "1234.5", "12,5". A lone separator
     * followed by exactly three digits is a thousands mark unless it is the decimal mark of the
     * user's language (da). Returns fallback for an empty or unreadable text.
     */
    static double parse(String s, boolean da, double fallback) {
        if (s == null) return fallback;
        s = s.trim().replace(" ", "").replace("\u00a0", "");
        if (s.isEmpty()) return fallback;
        int c = s.lastIndexOf(','), d = s.lastIndexOf('.');
        char dec = 0;
        if (c >= 0 && d >= 0) {
            dec = c > d ? ',' : '.';
        } else if (c >= 0 || d >= 0) {
            char only = c >= 0 ? ',' : '.';
            int pos = Math.max(c, d);
            boolean once = s.indexOf(only) == pos;
            boolean three = s.length() - pos - 1 == 3;
            if (once && (!three || only == (da ? ',' : '.'))) dec = only;
        }
        String t = dec == 0 ? s.replace(",", "").replace(".", "")
                : s.replace(dec == ',' ? "." : ",", "").replace(dec, '.');
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String date(String iso, boolean da) {
        if (iso == null || iso.isEmpty()) return "";
        return LocalDate.parse(iso).format(DateTimeFormatter.ofPattern(da ? "dd-MM-yyyy" : "MM/dd/yyyy"));
    }

    /** Reads dd-MM-yyyy, MM/dd/yyyy, dd.MM.yyyy or yyyy-MM-dd (a time after a blank is ignored); "" if none. */
    static String parseDate(String s) {
        if (s == null || s.isBlank()) return "";
        s = s.trim().split("[ T]")[0];
        try {
            if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
            if (s.contains("/")) return LocalDate.parse(s, DateTimeFormatter.ofPattern("M/d/yyyy")).toString();
            return LocalDate.parse(s.replace('.', '-'), DateTimeFormatter.ofPattern("d-M-yyyy")).toString();
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** A JSON object from key/value pairs; a null value becomes "" (the parsers read strings with get). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonElement get(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first non-empty value among several accepted key names. */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }

    static int integer(JsonObject o, String k) {
        try {
            JsonElement e = get(o, k);
            return e == null ? 0 : (int) Math.round(e.getAsDouble());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase("true");
    }

    static double num(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? 0 : parse(e.getAsString(), false, 0);
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Bytes as JSON ints 0..255 (the app casts each to a byte). */
    static JsonArray bytes(byte[] b) {
        JsonArray a = new JsonArray(b.length);
        for (byte x : b) a.add(x & 0xff);
        return a;
    }

    /** JSON ints (0..255 or signed) back to bytes. */
    static byte[] bytes(JsonArray a) {
        byte[] b = new byte[a.size()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) a.get(i).getAsInt();
        return b;
    }

    /** A small receipt-like picture: a coloured sheet with white text bars (".png" or ".jpg"). */
    static byte[] image(String ext, String color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(color);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean bar = x > w / 8 && x < w * 7 / 8 && y > h / 6 && y < h * 5 / 6 && y % 8 < 2;
                img.setRGB(x, y, bar ? 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, ext.toLowerCase(Locale.ROOT).contains("png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing the text (one line per "\n"; ASCII). */
    static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 780 Td 22 TL");
        for (String line : text.split("\n")) {
            content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        content.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) b.append(String.format("%010d 00000 n \n", offset));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
