// Stand-in for the Samsung Health SDK (not served): turns objects into JSON blobs (gzip) and back, with Gson.
package com.samsung.android.sdk.healthdata;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HealthDataUtil {
    private static final Gson GSON = new Gson();

    private HealthDataUtil() {
    }

    public static byte[] getJsonBlob(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(GSON.toJson(obj).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonElement parse(byte[] blob) {
        try (InputStreamReader in = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(blob)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T getStructuredData(byte[] blob, Class<T> type) {
        return GSON.fromJson(parse(blob), type);
    }

    public static <T> List<T> getStructuredDataList(byte[] blob, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement element = parse(blob);
        JsonArray array = element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        for (JsonElement item : array) {
            list.add(GSON.fromJson(item, type));
        }
        return list;
    }
}
