package jp.co.pelvalix.swc.net.http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64コードをデコードするクラスです。<br>
 */
public class Base64Decoder {

	/** DEFAULT_BUFFER_SIZE */
	private static final int DEFAULT_BUFFER_SIZE = 1024;

	/**
	 * コンストラクタ<br>
	 * 文字列を変換する場合に利用します。
	 *
	 * @param text 変換したい文字列。
	 */
	public Base64Decoder(String text) {

		// A null text leaves both streams null, so decodeFile returns at once.
		if (text == null) return;
		byte[] by = null;
		try {
			by = text.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException ueex) {
			// do next.
		}
		mInputStream = new ByteArrayInputStream(by);
		mOutputStream = new ByteArrayOutputStream();
	}

	/** mInputStream */
	private InputStream mInputStream;
	/** mOutputStream */
	private OutputStream mOutputStream;

	/**
	 * コンストラクタ<br>
	 * ストリームを変換する場合に利用します。<br>
	 *
	 * @param in in.
	 * @param out out.
	 */
	public Base64Decoder(InputStream in, OutputStream out) {

		mInputStream = in;
		mOutputStream = out;
	}

	/**
	 * 変換を実行します。<br>
	 * コンストラクタで入力がString型の場合こちらで開始します。
	 *
	 * @return String.
	 * @throws IOException exception.
	 */
	public String decode() throws IOException {

		decodeFile();
		try {
			// This cast holds only after the String constructor. With the stream constructor and
			// any other OutputStream it throws ClassCastException.
			return ((ByteArrayOutputStream) mOutputStream).toString("ISO-8859-1");
		} catch (UnsupportedEncodingException ueex) {
			// ISO-8859-1は必ずサポートされるため通常は発生しない。
		}
		return "";
	}

	/**
	 * 変換を実行します。<br>
	 * コンストラクタで入力がInputStream型の場合こちらで開始します。<br>
	 *
	 * @throws IOException exception.
	 */
	public void decodeFile() throws IOException {

		if (mInputStream == null) return; // do nothing.

		// fields.
		byte[] read = new byte[DEFAULT_BUFFER_SIZE];
		// ↑4バイトで1セットなので4で固定
		byte[] buf = new byte[4];
		int index = 0;
		int length = 0;
		// x survives between reads, so one 4-character group may span two read() buffers.
		int x = 0;

		// loop.
		loop: while ((length = mInputStream.read(read)) > 0) {

			index = 0;
			// 一度に長さ分のループをする
			while (index < length) {

				// ４つ揃ったら変換実行
				while (x < 4) {
					// 読み込んだ分を使い切った場合は次を読み込む
					if (index >= length) continue loop;
					// Bytes above 127 sign-extend to negative ints. They, like line breaks and
					// spaces, map to -1 and fill no slot.
					int charcode = charCode(read[index++]);
					// -1（対象外文字）なら無視する
					if (charcode >= 0) {
						buf[x++] = (byte) charcode;
					}
				}
				// '=' maps to 65, outside 0..63, so it marks padding. Two '=' give one byte and
				// one '=' gives two. Either way decoding stops, and input after the first padded
				// group is ignored.
				if (buf[2] == 65/*=*/) {
					// '='が２つのパターン
					mOutputStream.write(getBitShiftA(buf, 0));
					return;
				} else if (buf[3] == 65/*=*/) {
					// '='が１つのパターン
					mOutputStream.write(getBitShiftA(buf, 0));
					mOutputStream.write(getBitShiftB(buf, 0));
					return;
				} else {
					// '='がないパターン
					mOutputStream.write(getBitShiftA(buf, 0));
					mOutputStream.write(getBitShiftB(buf, 0));
					mOutputStream.write(getBitShiftC(buf, 0));
				}
				x = 0;
			}
		}

		// A trailing group of fewer than 4 characters is only reported, and its bits are dropped.
		if (x != 0) {
			System.out.println("Invalid length.");
		}
		mOutputStream.flush();
	}

	/**
	 * byteコードをBase64のコードに対応する数字に変換します。<br>
	 * <br>
	 * 指定の範囲以外は-1を返します。
	 *
	 * @param x char.
	 * @return int.
	 */
	private final int charCode(int x) {

		// 'A'..'Z' map to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61. For example 'c' (99)
		// gives 26 + 99 - 97 = 28.
		if (x >= 'A' && x <= 'Z') return x - 65;
		if (x >= 'a' && x <= 'z') return 26 + x - 97;
		if (x >= '0' && x <= '9') return 52 + x - 48;
		switch (x) {
		case '+':
			return 62;
		case '/':
			return 63;
		// 番兵の'='のところは65を返します。
		case '=':
			return 65;
		}
		// 指定の範囲以外は変換しない
		return -1;
	}

	/**
	 * 6bitずつの値の配列から、1バイト目を組み立てます。<br>
	 *
	 * @param buf Byte配列。
	 * @param y 指定場所。
	 * @return int
	 */
	private final int getBitShiftA(byte[] buf, int y) {
		// Example: "TWFu" gives 19, 22, 5, 46. Byte A is (19<<2)|(22>>4) = 77 ('M'), byte B is
		// (6<<4)|(4>>2) = 97 ('a') and byte C is (1<<6)|46 = 110 ('n').
		return (buf[y] & 63) << 2 | (buf[y + 1] & 48) >>> 4;
	}

	/**
	 * 6bitずつの値の配列から、2バイト目を組み立てます。<br>
	 *
	 * @param buf Byte配列。
	 * @param y 指定場所。
	 * @return int
	 */
	private final int getBitShiftB(byte[] buf, int y) {

		return (buf[y + 1] & 15) << 4 | (buf[y + 2] & 60) >>> 2;
	}

	/**
	 * 6bitずつの値の配列から、3バイト目を組み立てます。<br>
	 *
	 * @param buf Byte配列。
	 * @param y 指定場所。
	 * @return int
	 */
	private final int getBitShiftC(byte[] buf, int y) {

		return (buf[y + 2] & 3) << 6 | buf[y + 3] & 63;
	}
}
