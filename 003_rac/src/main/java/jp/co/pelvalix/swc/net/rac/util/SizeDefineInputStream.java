package jp.co.pelvalix.swc.net.rac.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input to read the Stream as for the range which specified defining size.
 * When begin to acquire content-length in ge mode and slightly begin to acquire
 * the differential of content-length which is originally from 0,
 * server side tries to regard it as 0 and to transmit the contents. Therefore,
 * in order to read only the data of those differentials, making the Stream
 * with whole data necessity occur.
 */
public class SizeDefineInputStream extends InputStream {

    /** Source stream.  */
    private InputStream mIn = null;

    /**  Content-length. */
    private long mContentLength = 0;

    /** Data size and I/O by a current point. */
    private long mAllByteData = 0;

    /**
     * Constructor.
     *
     * @param in Source stream.
     * @param contentLength Content-length.

     */
    public SizeDefineInputStream(InputStream in, long contentLength) {
        mIn = in;
        mContentLength = contentLength;
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {

        int ch = 0;

        // Once the count reaches the limit, -1 is returned without touching the source. A 0 limit
        // gives EOF at once, and a negative one never limits.
        if (mAllByteData >= mContentLength && mContentLength >= 0) {
            // If the defined size has been read, it is regarded as EOF.
            // A negative content-length means no limit.

            return -1;
        }

        ch = mIn.read();
        // Counts every call, including one that returns -1. Only read() is overridden, so
        // InputStream's bulk reads loop through it and obey the same limit.
        mAllByteData++;

        return ch;
    }

}
