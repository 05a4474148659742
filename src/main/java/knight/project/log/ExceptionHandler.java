package knight.project.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Class_name：ExceptionHandler
 * @Description：未捕获异常处理<br/>
 *     Stores each uncaught exception's stack trace as a LogInfo (DBManager.addLog), to be uploaded
 *     by LogSystem, then hands it on to the handler that was the default before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static ExceptionHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static ExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	private ExceptionHandler() {
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stackTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackTrace));
		LogInfo logInfo = new LogInfo();
		logInfo.logInfo = stackTrace.toString();
		logInfo.logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		DBManager.getInstance().addLog(logInfo);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
