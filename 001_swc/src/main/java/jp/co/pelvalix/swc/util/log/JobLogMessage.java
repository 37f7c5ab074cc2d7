/*
 * Builds log text prefixed with the class and method name. One constructor also passes the text
 * through LogMessage's caller-and-thread formatting.
 */
package jp.co.pelvalix.swc.util.log;

/*
 * JobLogMessage
 */
/**
 * Jobに特化した「@」付きログのミニマル実装
 * 
 */
public class JobLogMessage extends LogMessage {
    public JobLogMessage(String logString) {
        super(logString);
    }
    
    public JobLogMessage(final String logString,final String methodname,final String classname) {
        super(createFormatted(logString, methodname, classname));
    }

    protected static String createFormatted(String logString,
            final String methodname, final String classname) {
        StringBuffer buff = new StringBuffer();

        // Class/Method
        buff.append(classname).append("/").append(methodname).append(" ");

        // Log message
        buff.append(logString);

        return buff.toString();
    }
    
    public JobLogMessage(String logString,final String methodname,
            final String classname,final String callingMethod,final String callingClass) {
        // The result is classname + "/" + methodname + " " + logString. LogMessage then appends "
        // @" + callingClass + "#" + callingMethod + " <" + thread name + ">".
        super(createFormatted(logString, methodname, classname), callingMethod,callingClass);
    }    
}
