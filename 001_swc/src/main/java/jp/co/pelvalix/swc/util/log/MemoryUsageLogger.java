/*
 * Logs JVM heap and non-heap usage at intervals. After startLogging, a Swing Timer calls
 * outputMemoryDump every 10 seconds; that method reads the MemoryMXBean, formats the figures in
 * kilobytes and sends the line through notice. log prefixes a timestamp and writes to a
 * MultiOutputStream that starts with no targets, so nothing appears until appendOutput adds one.
 */
package jp.co.pelvalix.swc.util.log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.Timer;

/**
 * <b>MemoryUsageLogger</b><br>
 * <p>
 * Loggerを継承したクラスです。<br>
 * JVMのメモリ状態をログにダンプします。
 * </p>
 * 
 */
public class MemoryUsageLogger extends Logger {
    private Timer mTimer;
    
    /**
     * Timer delay in milliseconds. javax.swing.Timer also uses it as the initial delay, so the
     * first dump comes 10 seconds after startLogging.
     */
    private final static int mInterval = 10000;
    
    private static String sLineSp = System.getProperty("line.separator");
	
	private MultiOutputStream mOut = new MultiOutputStream();
    
	public MemoryUsageLogger() {
        // The VERBOSE threshold lets the notice call in outputMemoryDump through.
        super(Logger.LEVEL_VERBOSE);

    }
	@Override
    protected synchronized void log(int level, LogMessage message) {
		try {
			mOut.write(getLogFormattBytes(message));
			mOut.flush();
		} catch (IOException e) {
			// Write failures are only printed to standard error; the caller is not told.
			e.printStackTrace();
		}
    }
	
	
	public void appendOutput(OutputStream out) {
	    mOut.appendOutputStraem(out);
	}

	private byte[] getLogFormattBytes(LogMessage message) {
        StringBuffer buff = new StringBuffer();
        buff.append("[").append(TimeStamp()).append("] ");
        buff.append(message.formatMessage())
            .append(sLineSp);
        
        return new String(buff.toString()).getBytes();
    }
    
    private String TimeStamp() {
        // disp timestamp
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd/MM/yy HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(formatter.getTimeZone());
        return formatter.format(new Date());
    }
	
	private void outputMemoryDump(){
		MemoryMXBean memorymxbean = null;
		memorymxbean = ManagementFactory.getMemoryMXBean();
		
		// meminfodf turns 51200 into "51,200kb". memusage has no required integer digit, so 0.5
		// prints as ".5" and 50 prints as "50.0".
		DecimalFormat meminfodf = new DecimalFormat("###,###,###kb");
		DecimalFormat memusage = new DecimalFormat("##.0");
		
		// KB単位
		long total = memorymxbean.getHeapMemoryUsage().getCommitted() / 1024;
		// MemoryUsage.getMax returns -1 when no maximum is defined. In integer division -1 / 1024
		// is 0, so Max then prints as 0kb.
		long max = memorymxbean.getHeapMemoryUsage().getMax() / 1024;
		long used = memorymxbean.getHeapMemoryUsage().getUsed() / 1024;
		long free = total - used;
		
		// Share of committed memory in use: 51200 used of 102400 committed gives 50.0. This is
		// double division, so a committed size under 1 KB yields Infinity or NaN instead of an
		// exception.
		double per = ((double)(used * 100)) / total;
		
		StringBuilder buf = new StringBuilder();
		buf.append("[HEAP]\t");
		buf.append("Used:").append(meminfodf.format(used)).append("(").append(memusage.format(per)).append("%)\t");
		buf.append("Free:").append(meminfodf.format(free)).append("\t");
		buf.append("Total:").append(meminfodf.format(total)).append("\t");
		buf.append("Max:").append(meminfodf.format(max));
		
		total = memorymxbean.getNonHeapMemoryUsage().getCommitted() / 1024;
		max = memorymxbean.getNonHeapMemoryUsage().getMax() / 1024;
		used = memorymxbean.getNonHeapMemoryUsage().getUsed() / 1024;
		free = total - used;
		
		per = ((double)(used * 100)) / total;

		buf.append("\t").append("[NON HEAP]\t");
		buf.append("Used:").append(meminfodf.format(used)).append("(").append(memusage.format(per)).append("%)\t");
		buf.append("Free:").append(meminfodf.format(free)).append("\t");
		buf.append("Total:").append(meminfodf.format(total)).append("\t");
		buf.append("Max:").append(meminfodf.format(max));
		
		notice(new LogMessage(buf.toString()));
		
	}
	public void startLogging(){
		getTimer().start();
	}
	
	public void stopLogging() {
		getTimer().stop();
	}

	/**
	 * The Timer is created once and reused, so calling stopLogging and then startLogging restarts
	 * the same timer.
	 */
	private Timer getTimer() {
		if(mTimer == null){
			mTimer = new Timer(mInterval, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					outputMemoryDump();
				}
			});
		}
		return mTimer;
	}
}
