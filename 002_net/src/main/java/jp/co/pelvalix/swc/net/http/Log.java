/*
 * Buffers HTTP log lines in memory and appends them to a CSV log file from background threads,
 * moving the file into a backup folder once it grows past 64 KiB. The seven shared instances, one
 * per level code, all point at user.dir/log/http/http.log, so they share one buffer, one writer
 * and one busy flag. These are looked up in static maps keyed by the file's canonical path or by
 * that buffer. Callers use println, which formats the entry and appends it under mLock. Each
 * instance's own thread waits on mLock, then drains the buffer to disk via write, which opens,
 * writes, flushes and closes the file each time.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.pelvalix.swc.net.http.util.UtilFile;

public class Log implements Runnable {
	
	private static String LOG_DIR = "/log/http/";
	/**
	 * Each instance is built when the class loads and starts its own writer thread in the
	 * constructor; the empty level code lets out write whatever HTTP.LOG says.
	 */
	public static Log out = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "");
	/**
	 * Level codes from most to least verbose are d, v, n, w, e and f; canWrite(String) decides
	 * which of them HTTP.LOG enables.
	 */
	public static Log debug = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "d");
	public static Log verbose = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "v");
	public static Log notice = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "n");
	public static Log warning = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "w");
	public static Log error = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "e");
	public static Log fatal = new Log(new File(System.getProperty("user.dir"), LOG_DIR), "http.log", "f");

	/**
	 * Buffers keyed by canonical log-file path, so every instance writing to the same file appends
	 * to one buffer.
	 */
	private static Map mLogBufferMap = new HashMap();
	/**
	 * Open writers keyed by the buffer object rather than the path; close stores null here so the
	 * next getLogWriter opens a fresh append-mode writer.
	 */
	private static Map mLogWriterMap = new HashMap();
	/**
	 * Per-path busy flag that setBlocked uses to keep two write calls on the same file from
	 * overlapping.
	 */
	private static Map mBlockMap = new HashMap();

	/**
	 * Number of entries the backup folder may hold before write deletes the oldest ones.
	 */
	private static int KEEP_MAX_FILE_SIZE = 50;

	private File mLogDirectory;
	private File mBackupLogDirectory;
	private UtilFile mLogFile;

	private static Object mLock = new Object(); // one lock: all instances share the file, buffer and writer

	private boolean mCanWrite = true;
	private String mMode;
	
	private String mHeader;
	
	private Log(File logDirectory, String name, String mode){
		logDirectory.mkdirs();
		mLogFile = new UtilFile(logDirectory, name);
		mLogDirectory = logDirectory;
		mBackupLogDirectory = new File(logDirectory, "/backup/");
		// Level filtering is fixed here, so HTTP.LOG must be set before the class loads; changing
		// it later does not affect an existing instance.
		mCanWrite = canWrite(mode);
		mMode = mode;
		// The thread starts before construction finishes and does not end on its own, since run
		// loops forever.
		Thread th = new Thread(this);
		th.start();
	}
	
	public void setLogFileName(String logFileName){
		if(logFileName != null){
			mLogFile = new UtilFile(getLogDirectory() ,logFileName);
		}
	}
	
	public String getLogFileName(){
		return mLogFile.getName();
	}
	
	protected UtilFile getLogFile(){
		return mLogFile;
	}

	public File getLogDirectory(){
		return mLogDirectory;
	}
	
	public void setLogDirectory(File dir){
		if(dir != null){
			mLogDirectory = dir;
			setLogFileName(getLogFileName());
		}
	}

	public File getBackupLogDirectory(){
		return mBackupLogDirectory;
	}

	public static final String getSystemMode(){
		return System.getProperty("HTTP.LOG");
	}


	/**
	 * SimpleDateFormat is not thread-safe; it is only used inside the synchronized format method.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");

	public void println(Object o){
		println(o != null ? o.toString() : "null");
	}


	public void println(String line){
		println((new DavCSVFormat()).setComment(line));
	}

	/**
	 * Only formats and buffers the entry; the disk write happens later on a writer thread, which
	 * notifyAll wakes once run has started.
	 */
	public void println(DavCSVFormat format){
		if(canWrite()){
			synchronized(mLock){
				try{
					String log = (new String(format(format)));
					getLogBuffer().write(log.getBytes());

					// running is set at the start of run; before that there is no waiting thread
					// to wake.
					if (this.running) mLock.notifyAll();
				}catch(IOException e){

					e.printStackTrace();
				}
			}
		}
	}
	
	private static boolean isBlocked(){
		return mBlocked;
	}
	
	/**
	 * Creates the buffer on first use for a path and reuses it afterwards, so instances sharing a
	 * file share a buffer.
	 */
	protected ByteArrayOutputStream getLogBuffer() throws IOException{
		String path = getLogFile().getCanonicalPath();
		ByteArrayOutputStream lbuf = (ByteArrayOutputStream)mLogBufferMap.get(path);
		if(lbuf == null){
			lbuf = new ByteArrayOutputStream();
			mLogBufferMap.put(path, lbuf);
		}
		return lbuf;
	}
	
	/**
	 * Reports zero if the canonical path cannot be resolved, which makes run treat the buffer as
	 * empty and wait.
	 */
	protected long getBufferingSize(){
		try{
			return getLogBuffer().size();
		}catch(IOException e){
			return 0;
		}
	}
	
	public boolean canWrite(){
		return mCanWrite;
	}
	
	/**
	 * A level is enabled when HTTP.LOG names it or a more verbose level. For example, HTTP.LOG=n
	 * enables n, w, e and f but not d or v. With HTTP.LOG unset or empty, only the empty level
	 * code is enabled.
	 */
	private static final boolean canWrite(String mode){
		if(mode == null || mode == "") return true;
		String systemMode = Log.getSystemMode();
		if(systemMode == null || systemMode.length() == 0) return false;
		if(mode.equals("d") && systemMode.equals("d")) return true;
		if(mode.equals("v") && (systemMode.equals("d") || systemMode.equals("v"))) return true;
		if(mode.equals("n") && (systemMode.equals("d") || systemMode.equals("v") || systemMode.equals("n"))) return true;
		if(mode.equals("w") &&
						(systemMode.equals("d") || systemMode.equals("v") || systemMode.equals("n") || systemMode.equals("w")))
			return true;
		if(mode.equals("e") &&
						(systemMode.equals("d") || systemMode.equals("v") || systemMode.equals("n") || systemMode.equals("w")
						|| systemMode.equals("e")))
			return true;
		if(mode.equals("f") &&
						(systemMode.equals("d") || systemMode.equals("v") || systemMode.equals("n") || systemMode.equals("w")
						|| systemMode.equals("e") || systemMode.equals("f")))
			return true;
		return false;
	}


	/**
	 * Builds one CRLF-terminated CSV row: level code, timestamp to the millisecond, the entry's
	 * own columns, then the calling thread's name.
	 */
	protected synchronized StringBuffer format(DavCSVFormat format){
		StringBuffer log = new StringBuffer(mMode);
		long now = System.currentTimeMillis();
		log
			.append(", ")
			.append(this.format.format(new Date(now)))
			.append(", ");
		log.append(format.format());
		log
			.append(", ")
			.append(Thread.currentThread().getName());
		log.append("\r\n");
		return log;
	}


	private boolean running;
	private boolean mOpen;
	/**
	 * Writer loop: sleeps on mLock until println signals new data, then drains the buffer while
	 * still holding mLock, so no entry is appended in the middle of a write.
	 */
	public void run(){
		try{
			this.running = true;
			do{
				synchronized (mLock) {
					if (getBufferingSize() == 0 || isBlocked()) {
						try {
							mLock.wait();
						}catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Checked again after waking because another instance's thread may already
					// have drained the shared buffer.
					if(getBufferingSize() > 0 && !isBlocked()){
						try{

							write();
						}catch (IOException e) {
							e.printStackTrace();
						} catch (BlockException e) {
							// another writer is busy with the same file
						}

					}
				}
			}while(true);
		}finally{
			// On exit, flushes whatever is left, retrying while another writer holds the file and
			// giving up on an I/O error, then closes the writer.
			do{
				try{
					write();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} catch (BlockException e) {
					System.out.println(e);
				}
			}while(true);

			close();
		}
	}

	/**
	 * Opens the file in append mode on first use and caches the writer per buffer; returns null if
	 * opening fails, which write turns into an IOException.
	 */
	protected FileWriter getLogWriter(){
		FileWriter fw = null;
		try{
			fw = (FileWriter)mLogWriterMap.get(getLogBuffer());
			if(fw == null){
				fw = new FileWriter(getLogFile(), true);
				mLogWriterMap.put(getLogBuffer(), fw);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return fw;
	}
	
	private void setLogWriter(FileWriter fw){
		try{
			mLogWriterMap.put(getLogBuffer(), fw);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	private final synchronized FileWriter open() throws IOException{
		return getLogWriter();
	}
	
	/**
	 * Builds the column header row once, in the same column order that format produces.
	 */
	private String getHeaderLine(){
		if(mHeader == null){
			mHeader = (new StringBuffer("Level, Time, "))
				.append(DavCSVFormat.getHeader())
				.append(", Thread Name\r\n").toString();
		}
		return mHeader;
	}
	
	/**
	 * If the first close throws, close is tried once more; the map entry is cleared either way, so
	 * the next write opens a new writer.
	 */
	private final synchronized void close(){
		FileWriter fw = getLogWriter();
		FileWriter temp = fw;
		try{
			if(fw != null){
				fw.close();
				temp = null;
			}
		}catch(IOException e){
		}finally{
			try{
				if(temp != null) fw.close();
			}catch(IOException e2){
				e2.printStackTrace();
			}
			setLogWriter(null);
		}
	}

	/**
	 * Claims the file's busy flag first; a BlockException from setBlocked means another write on
	 * the same path is in progress, and nothing is written. The buffer is reset only after a
	 * successful flush, so after an IOException the text stays buffered for the next attempt.
	 */
	private final synchronized void write()
			throws IOException, BlockException {
		setBlocked(true);
		try{
		open();
		ByteArrayOutputStream baos = getLogBuffer();
		FileWriter fw = getLogWriter();
		if(fw == null) throw new IOException("log file cannot be opened");
		fw.write(baos.toString());
		fw.flush();
		baos.reset();
		close();
		
		UtilFile file = getLogFile();
		// The rotation threshold is 1024 * 64 = 65536 bytes, checked after each write.
		if(file.length() > 1024 * 64){
			File backuped = getBackupLogDirectory();

			if(!backuped.exists()){
				backuped.mkdirs();
			}else{
				String[] list = backuped.list();
				if(list != null){
					// Example: with 53 entries and a limit of 50, size is 3, and the first three
					// names in sorted order are deleted; names are millisecond timestamps, so
					// sorted order is oldest first while they have the same number of digits.
					int size = list.length - KEEP_MAX_FILE_SIZE;
					if( size > 0 ){
						Arrays.sort(list);
						for(int i = 0; i < size; i++){
							(new UtilFile(mBackupLogDirectory, list[i]))
								.deletes();
						}
					}
				}
			}
			// The backup name is the current time in milliseconds plus .csv; after the move, the
			// next write creates a new log file.
			File backup = new File(backuped, System.currentTimeMillis() + ".csv" );
			// If the move reports failure, it is tried once more when the target was not created,
			// and then the source is deleted if it still exists.
			if (!file.moves(backup)){
				if (!backup.exists()) {
					file.moves(backup);
				}
				if (file.exists()) file.delete();
			}
		}
		}finally{
			setBlocked(false);
		}
	}
	
	/**
	 * The first call for a path just records the value. After that, setting true when already true
	 * throws BlockException, and setting false when already false does nothing.
	 */
	private synchronized void setBlocked(boolean set) throws IOException, BlockException{
		String path = getLogFile().getCanonicalPath();
		Boolean block = (Boolean)mBlockMap.get(path);
		if(block == null){
			mBlockMap.put(path, new Boolean(set));
		}else{
			if(block.booleanValue() != set){
				mBlockMap.put(path, new Boolean(set));
			}else{
				if(set){
					throw new BlockException();
				}
			}
		}
	}

	private static boolean mBlocked;

	private boolean moveBackup(File file) throws IOException{
		return mLogFile.moves(file);
	}

	/**
	 * Stress demo: eight threads each log 1000 entries at the out, debug, verbose or notice level
	 * at once; only out writes unless HTTP.LOG enables the others.
	 */
	public static void main(String[] args) {
		(
			new Thread(){
			public void run(){
				for(int i = 0; i < 1000; i++){
					debug.println( (new DavCSVFormat())
									.setMethod("GET")
									.setURI("/debug")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Debug A" + i) );
				}
				System.err.println("done1");
			}
		}).start();
		(
			new Thread(){
			public void run(){
				for(int i = 0; i < 1000; i++){
					Log.debug.println( (new DavCSVFormat())
									.setMethod("GET")
									.setURI("/debug")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Debug B" + i) );
				}
				System.err.println("done2");
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					Log.out.println((new DavCSVFormat())
									.setMethod("HEAD")
									.setURI("/out")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Out A" + i));
				}
				System.err.println("done3");
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					Log.out.println((new DavCSVFormat())
									.setMethod("HEAD")
									.setURI("/out")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Out B" + i));
				}
				System.err.println("done4");
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					verbose.println((new DavCSVFormat())
									.setMethod("PROPFIND")
									.setURI("/vervose")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Vervose A" + i));
				}
				System.err.println("done5");
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					verbose.println((new DavCSVFormat())
									.setMethod("PROPFIND")
									.setURI("/vervose")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Vervose B" + i));
				}
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					notice.println((new DavCSVFormat())
									.setMethod("COPY")
									.setURI("/notice")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Notice A" + i));
				}
				System.err.println("done6");
			}
		}).start();
		(
			new Thread() {
			public void run() {
				for (int i = 0; i < 1000; i++) {
					notice.println((new DavCSVFormat())
									.setMethod("COPY")
									.setURI("/notice")
									.setVersion("HTTP/1.1")
									.setIPAddress("localhost")
									.setDestinationURL(null)
									.setComment("Notice B" + i));
				}
				System.err.println("done7");
			}
		}).start();
	}

	/**
	 * Thrown by setBlocked when a write finds the file already claimed.
	 */
	class BlockException extends Exception{
		
	}
}
