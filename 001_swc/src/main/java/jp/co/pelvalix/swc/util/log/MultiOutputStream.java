/*
 * Forwards every write, flush and close to each stream in an array, in the order the streams were
 * added. Adding and removing build a new array and assign it to a volatile field; the existing
 * array is never changed in place. An IOException from one target stops the loop, so later targets
 * miss that call.
 */
package jp.co.pelvalix.swc.util.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <b>マルチ出力OutputStream</b><br>
 * <p>
 * 複数の出力先にまとめて出力するデータを出力します。
 * </p>
 * 
 */
public class MultiOutputStream extends OutputStream {

    /** 出力先 */
    private volatile OutputStream[] mStreamList = new OutputStream[0];

    // --------------------------------------------------------------------------------------
    // コンストラクタ
    // --------------------------------------------------------------------------------------    
    public MultiOutputStream() {
        super();
    }

    // --------------------------------------------------------------------------------------
    // 公開操作
    // --------------------------------------------------------------------------------------
    /**
     * 出力ストリームを追加します。
     * 
     * @param out
     *            追加するストリーム
     */
    public void appendOutputStraem(OutputStream out) {
        // Copies into an array one element longer and appends at the end. The same stream may be
        // added twice and then receives every byte twice.
        OutputStream[] oldStreamList = mStreamList;
        OutputStream[] newStreamList = new OutputStream[oldStreamList.length + 1];
        for (int i = 0; i < oldStreamList.length; i++) {
            newStreamList[i] = oldStreamList[i];
        }
        newStreamList[oldStreamList.length] = out;
        mStreamList = newStreamList;
    }

    public void removeOutputStream(OutputStream outputStream) {
        List list = new ArrayList(Arrays.asList(mStreamList));
        // List.remove drops only the first equal element, so a stream added twice stays in the
        // array once. A stream that is not present leaves the contents unchanged.
        list.remove(outputStream);
        mStreamList = (OutputStream[])list.toArray(new OutputStream[0]);
    }

    public void clearOutputStream() {
        // Drops every target without flushing or closing any of them.
        mStreamList = new OutputStream[0];
    }    
    
    // --------------------------------------------------------------------------------------
    // OutputStream実装
    // --------------------------------------------------------------------------------------

    public void close() throws IOException {
        // Closes every target, including console streams such as System.out if they were added.
        for (int i = 0; i < mStreamList.length; i++) {
            mStreamList[i].close();
        }
    }

    public void flush() throws IOException {
        for (int i = 0; i < mStreamList.length; i++) {
            mStreamList[i].flush();
        }
    }

    public void write(int b) throws IOException {
        for (int i = 0; i < mStreamList.length; i++) {
            mStreamList[i].write(b);
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < mStreamList.length; i++) {
            mStreamList[i].write(b, off, len);
        }
    }

    public void write(byte[] b) throws IOException {
        for (int i = 0; i < mStreamList.length; i++) {
            mStreamList[i].write(b);
        }
    }
}
