/*
 * Checks that ChunkedInputStream decodes a chunked body and stops right after its trailers, that
 * ChunkedOutputStream produces chunks the reader decodes back, and that DakutenMixer joins
 * combining sound marks to kana.
 */
package jp.co.pelvalix.swc.net.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import jp.co.pelvalix.swc.util.mac.DakutenMixer;

public class ChunkedStreamTest {

    @Test
    public void readsUpToTheTrailerAndNoFurther() throws Exception {
        // The chunk extension ";ext=1" and the trailer header must both be skipped, and "NEXT"
        // stands for the following message on the same connection.
        ByteArrayInputStream socket = new ByteArrayInputStream(
                "3;ext=1\r\nabc\r\n2\r\nde\r\n0\r\nX-Trailer: y\r\n\r\nNEXT".getBytes(StandardCharsets.US_ASCII));
        ChunkedInputStream in = new ChunkedInputStream(socket);
        assertEquals("abcde", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        assertEquals(-1, in.read());
        // After close, the bytes after the trailer's blank line must still be unread in the
        // underlying stream.
        in.close();
        assertEquals("NEXT", new String(socket.readAllBytes(), StandardCharsets.US_ASCII));
    }

    @Test
    public void writesChunksThatReadBack() throws Exception {
        ByteArrayOutputStream socket = new ByteArrayOutputStream();
        ChunkedOutputStream out = new ChunkedOutputStream(socket);
        out.write("hello ".getBytes(StandardCharsets.US_ASCII));
        // An empty write must produce no chunk, because a zero-size chunk would end the body
        // early; the expected output shows none.
        out.write(new byte[0]);
        out.write("world".getBytes(StandardCharsets.US_ASCII));
        out.writeClosingChunk();
        out.close();
        assertEquals("6\r\nhello \r\n5\r\nworld\r\n0\r\n\r\n", socket.toString("US-ASCII"));
        ChunkedInputStream in = new ChunkedInputStream(new ByteArrayInputStream(socket.toByteArray()));
        assertEquals("hello world", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
    }

    @Test
    public void dakutenMarksAreJoinedToTheirKana() {
        // U+3099 and U+309A are the combining voiced and semi-voiced marks: カ plus U+3099 becomes
        // ガ and ハ plus U+309A becomes パ, while あ has no voiced form, so its mark stays separate.
        assertEquals("ガパ・あ\u3099x", DakutenMixer.mixDakuten("カ\u3099ハ\u309A・あ\u3099x"));
        assertEquals("abc", DakutenMixer.mixDakuten("abc"));
        assertNull(DakutenMixer.mixDakuten(null));
    }
}
