package jp.co.pelvalix.swc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;

/**
 * コピー関連のユーティリティクラスです。
 */
public class CopyUtil {
	/**
	 * 指定したオブジェクトをディープコピーし、そのコピーを返します。
	 * 
	 * @param original オリジナル
	 * @return コピーしたもの
	 */
	public static Object deepCopy(Object original) {
		try {
			// 同じクラスの新しいインスタンスを生成する
			Class c = original.getClass();
			// The class needs a no-argument constructor that is reachable here. Otherwise
			// newInstance throws and the whole copy returns null.
			Object clone = c.newInstance();
			
			// 宣言されたフィールドのコピー
			Field fields[] = c.getDeclaredFields();
		    for (int i = 0; i < fields.length; i++) {
		        Field field = fields[i];
		        field.setAccessible(true);
		        // Final and static fields are never copied. Final ones keep whatever the clone's
		        // constructor set; static ones belong to the class, not to the clone.
		        if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
		            continue;
		        }
		        // Non-primitive values go through serialization. A value that cannot be serialized
		        // fails the whole copy, which then returns null.
		        if (field.getType().isPrimitive()) {
			        // primitiveな場合
		        	field.set(clone, field.get(original));
		        } else {
		            // primitiveでない
		        	field.set(clone, deepCopyObject(field.get(original)));
		        }
		    }
		
		    // 親クラスで宣言されたフィールドのコピー
		    while (true) {
			    c = c.getSuperclass();
			    // Walks up to, but not including, Object. This is needed because getDeclaredFields
			    // on the subclass omits inherited fields.
			    if (Object.class.equals(c)) {
			    	break;
			    }
			    fields = c.getDeclaredFields();
			    for (int i = 0; i < fields.length; i++) {
			        Field field = fields[i];
			        if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
			            continue;
			        }
			        field.setAccessible(true);
			        if (field.getType().isPrimitive()) {
				        // primitiveな場合
			        	field.set(clone, field.get(original));
			        } else {
			            // primitiveでない
			            field.set(clone, deepCopyObject(field.get(original)));
			        }
			    }
		    }
		
			return clone;
		} catch (Exception e) {
			// Any failure, including a null original, gives null instead of an exception.
			return null;
		}
	}

	/**
	 * primitiveで無いオブジェクトからコピーしたオブジェクトを返します。
	 * @param original コピーするオブジェクト
	 * @return コピーしたオブジェクト
	 */
	protected static Object deepCopyObject(Object original) {
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;
		Object o = null;
	
		try {
			// Write the object out to a byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			objout = new ObjectOutputStream(bos);
			// Each field value is serialized on its own. References shared inside one value stay
			// shared, but references shared across two fields become separate copies.
			objout.writeObject(original);
	
			// Make an input stream from the byte array and read
			// a copy of the object back in.
			objin = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			o = objin.readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		} finally {
			try {
				if (objout != null) {
					objout.close();
				}
				if (objin != null) {
					objin.close();
				}
			} catch (IOException e1) {
			}
		}
		return o;
	}

	/**
	 * <code>inFile</code>を<code>outFile</code>にコピーします。<br/>
	 * コピーに失敗した場合は例外を投げずにfalseを返します。<br/>
	 * 
	 * @param inFile コピー元ファイル
	 * @param outFile コピー先ファイル
	 * @return コピーの成否
	 */
	public static boolean copy(File inFile, File outFile) {
		
		boolean result = true;
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(inFile).getChannel();
			// Opening the output stream creates outFile or truncates it before any bytes are
			// copied.
			out = new FileOutputStream(outFile).getChannel();
			long size = in.size();
			long pos = 0;
			while (pos < size) {
				long n = in.transferTo(pos, size - pos, out);
				if (n <= 0) {
					result = false;
					break;
				}
				pos += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Both channels are closed even when the copy failed. A failure on close also makes
			// the result false.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ie) {
					result = false;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ie) {
					result = false;
				}
			}
		}
		return result;
	}
}
