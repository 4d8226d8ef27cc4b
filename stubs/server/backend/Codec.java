// Stand-in for the app's backend: request-body decoding used by FitnessBackend
// (multipart/form-data uploads and the encrypted EasyBuy purchase bodies).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
    /** The key EncryptUtils uses: AES/ECB/PKCS5Padding over the UTF-8 JSON, then Base64. */
    static final byte[] EASYBUY_KEY = "dltx-easybuy-key".getBytes(StandardCharsets.US_ASCII);

    private Codec() {
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /** Splits a multipart/form-data body; an empty list when the content type has no boundary. */
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersEnd = indexOf(body, headerEnd, start);
            int end = headersEnd < 0 ? -1 : indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) {
                break; // truncated body
            }
            Part part = new Part();
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            parts.add(part);
            pos = end + 2;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Decodes a purchase body (BaseIonRequest.httpPost sends the EncryptUtils.encrypt string as the
     * whole body): Base64(AES(JSON object)). Returns the JSON fields as strings (null values are
     * left out), or null when the body does not decrypt to a JSON object.
     */
    static Map<String, String> decryptPurchase(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            byte[] cipherText = Base64.getMimeDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EASYBUY_KEY, "AES"));
            String json = new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return fields;
        } catch (Exception e) { // not Base64, wrong key/padding, or not a JSON object
            return null;
        }
    }
}
