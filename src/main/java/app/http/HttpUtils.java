package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import app.json.JsonParser;

public class HttpUtils {

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream gives an empty string.
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Writes the params as the JSON body of a POST and closes the stream.
     */
    public static void writeParams(OutputStream out, HashMap<String, String> params) throws IOException {
        try (OutputStream output = out) {
            output.write(JsonParser.toJson(params).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Copies in to out, telling the percent of total done after each block. Returns false when
     * stopped, as soon as stop says so, or when the input ends short of total.
     */
    public static boolean copy(InputStream in, OutputStream out, long total, IntConsumer percent, BooleanSupplier stop) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (stop.getAsBoolean()) {
                return false;
            }
            out.write(buffer, 0, n);
            done += n;
            percent.accept(total > 0 ? (int) Math.min(100, done * 100 / total) : 0);
        }
        return done >= total;
    }
}
