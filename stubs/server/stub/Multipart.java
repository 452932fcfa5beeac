/*
 * Walks from each boundary delimiter to the next until the closing "--", trims the CRLF around
 * each part and splits it at its first blank line into headers and content. A named part with a
 * filename becomes a file, typed application/octet-stream when it has no content type, and any
 * other named part becomes a UTF-8 text field.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a multipart/form-data body into text fields and files (name -> bytes with their content type). */
class Multipart {

    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, StubServer.Raw> files) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            byte[] part = Arrays.copyOfRange(body, start + 2, next - 2); // skip CRLF after the delimiter and before the next
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (split >= 0) {
                String headers = new String(part, 0, split, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
                Matcher name = NAME.matcher(headers);
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                if (name.find()) {
                    if (FILENAME.matcher(headers).find()) {
                        files.put(name.group(1), new StubServer.Raw(200, type.equals(headers) ? "application/octet-stream" : type.trim(), content));
                    } else {
                        fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
