package jp.co.pelvalix.swc.util.log;

/**
 * <b>LoggerHolder</b><br>
 * {@link Logger} インスタンスを保持します。
 * <p>
 * {@link Logger}の生成は所轄外のため、Loggerインスタンスの保有，提供を行います。
 * </p>
 *
 */
public class LoggerHolder {
    /**
     * {@link Logger} インスタンス
     */
	private static Logger mLogger = null;

    /**
     * {@link Logger} をセットします。
     * <p>
     * 一度セットされたLoggerは再度セットしても上書きされません。
     * </p>
     * 
     * @param logger セットする{@link Logger} インスタンス
     * @throws LoggerAlreadyExistException すでにインスタンスがロードされている場合
     */
	public synchronized static void setLogger(Logger logger)
            throws LoggerAlreadyExistException {
		// getLogger installs a SimpleLogger when none is set. After any getLogger call, setLogger
		// therefore always throws.
		if (mLogger != null) {
			throw new LoggerAlreadyExistException(
			        "Logger Already set.");
		}

		// A null argument is accepted and leaves the holder unset.
		mLogger = logger;
	}

    /**
     * {@link Logger} を取得します。
     * 
     * @return
     *         ロードされている{@link Logger} インスタンスを返します。ロードされていない場合、
     *         {@link SimpleLogger} インスタンスが返されます。
     */
    public synchronized static Logger getLogger() {
        if (mLogger == null) {
            mLogger = new SimpleLogger();
        }
        return mLogger;
    }

}
