package net.calrovex.android.common;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.deploygate.sdk.DeployGate;

import java.util.regex.Pattern;

import net.calrovex.android.GZApplication;

/**
 * {@link Log} クラスをラップしたロギング機能を提供します。<br>
 * <p>
 * @see Log
 * @see DeployGate
 */
public class GZLog {

    /**
     * Every message is written under this one tag; the caller's class, method and line go into the
     * message text instead.
     */
    private static final String TAG = "GIZMO";

    /**
     * Stays null until initialize() runs, and isLoggable() dereferences it, so initialize() must
     * be called before any logging method.
     */
    private static LogLevel logLevel;
    private static boolean deployGateLoggable;
    private static boolean crashlyticsLoggable;

    private GZLog() {
    }

    /**
     * アプリ内のロギングレベルを初期化します。<br>
     * {@link GZPropertyListManager} で指定された、ロギングレベル及び Deploygate・Crashlytics の利用有無が適用されます。<br>
     */
    public static void initialize() {
        GZApplication application = GZApplication.getApplication();
        try {
            // valueOf needs the exact constant name, case included. An unknown name or a null
            // string throws, and the catch leaves logLevel as it was.
            logLevel = LogLevel.valueOf(GZPropertyListManager.getLogLevel());
        } catch (Exception e) {
            //ignore
        }

        // A missing or unparseable setting falls back to NONE, which disables all output.
        if (logLevel == null) {
            logLevel = LogLevel.NONE;
        }

        //deploy gate
        if (GZPropertyListManager.isDeployGateInstall()) {
            DeployGate.install(application, null, true);
            // The two forwarding flags are only ever set to true here, so a later initialize()
            // never turns them off.
            deployGateLoggable = true;
        }

        //crash lytics
        if (GZPropertyListManager.isCrashlyticsStart()) {
            crashlyticsLoggable = true;
        }
    }

    /**
     * {@link LogLevel#VERBOSE } レベルでのログ出力が可能か否かを取得します。<br>
     * @return 可能ならば {@code true}
     */
    public static boolean vIsLoggable() {
        return isLoggable(LogLevel.VERBOSE);
    }

    /**
     * 指定したメッセージを {@link LogLevel#VERBOSE } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     */
    public static void v(String message) {
        v(message, null);
    }

    /**
     * 指定したメッセージと例外を {@link LogLevel#VERBOSE } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     * @param t       ログに出力する例外
     */
    public static void v(String message, Throwable t) {

        if (vIsLoggable()) {

            // The stack walk in buildMessage runs only after the level check, so disabled levels
            // never build a trace.
            message = buildMessage(message);

            Log.v(TAG, message, t);

            if (deployGateLoggable) {
                DeployGate.logVerbose(message);
                if (t != null) {
                    // Only the throwable's message is forwarded here, and it may be null; the
                    // stack trace goes only to the Log call above.
                    DeployGate.logVerbose(t.getMessage());
                }
            }

            if (crashlyticsLoggable) {
                Crashlytics.log(Log.VERBOSE, TAG, message);
                if (t != null) {
                    Crashlytics.logException(t);
                }
            }
        }
    }

    /**
     * {@link LogLevel#DEBUG } レベルでのログ出力が可能か否かを取得します。<br>
     * @return 可能ならば {@code true}
     */
    public static boolean dIsLoggable() {
        return isLoggable(LogLevel.DEBUG);
    }

    /**
     * 指定したメッセージを {@link LogLevel#DEBUG } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     */
    public static void d(String message) {
        d(message, null);
    }

    /**
     * 指定したメッセージと例外を {@link LogLevel#DEBUG } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     * @param t       ログに出力する例外
     */
    public static void d(String message, Throwable t) {

        if (dIsLoggable()) {

            message = buildMessage(message);

            Log.d(TAG, message, t);

            if (deployGateLoggable) {
                DeployGate.logDebug(message);
                if (t != null) {
                    DeployGate.logDebug(t.getMessage());
                }
            }

            if (crashlyticsLoggable) {
                Crashlytics.log(Log.DEBUG, TAG, message);
                if (t != null) {
                    Crashlytics.logException(t);
                }
            }
        }
    }

    /**
     * {@link LogLevel#INFO } レベルでのログ出力が可能か否かを取得します。<br>
     * @return 可能ならば {@code true}
     */
    public static boolean iIsLoggable() {
        return isLoggable(LogLevel.INFO);
    }

    /**
     * 指定したメッセージを {@link LogLevel#INFO } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     */
    public static void i(String message) {
        i(message, null);
    }

    /**
     * 指定したメッセージと例外を {@link LogLevel#INFO } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     * @param t       ログに出力する例外
     */
    public static void i(String message, Throwable t) {

        if (iIsLoggable()) {

            message = buildMessage(message);

            Log.i(TAG, message, t);

            if (deployGateLoggable) {
                DeployGate.logInfo(message);
                if (t != null) {
                    DeployGate.logInfo(t.getMessage());
                }
            }

            if (crashlyticsLoggable) {
                Crashlytics.log(Log.INFO, TAG, message);
                if (t != null) {
                    Crashlytics.logException(t);
                }
            }
        }
    }

    /**
     * {@link LogLevel#WARN } レベルでのログ出力が可能か否かを取得します。<br>
     * @return 可能ならば {@code true}
     */
    public static boolean wIsLoggable() {
        return isLoggable(LogLevel.WARN);
    }

    /**
     * 指定したメッセージを {@link LogLevel#WARN } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     */
    public static void w(String message) {
        w(message, null);
    }

    /**
     * 指定したメッセージと例外を {@link LogLevel#WARN } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     * @param t       ログに出力する例外
     */
    public static void w(String message, Throwable t) {

        if (wIsLoggable()) {

            message = buildMessage(message);

            Log.w(TAG, message, t);

            if (deployGateLoggable) {
                DeployGate.logWarn(message);
                if (t != null) {
                    DeployGate.logWarn(t.getMessage());
                }
            }

            if (crashlyticsLoggable) {
                Crashlytics.log(Log.WARN, TAG, message);
                if (t != null) {
                    Crashlytics.logException(t);
                }
            }
        }
    }

    /**
     * {@link LogLevel#ERROR } レベルでのログ出力が可能か否かを取得します。<br>
     * @return 可能ならば {@code true}
     */
    public static boolean eIsLoggable() {
        return isLoggable(LogLevel.ERROR);
    }

    /**
     * 指定したメッセージを {@link LogLevel#ERROR } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     */
    public static void e(String message) {
        e(message, null);
    }

    /**
     * 指定したメッセージと例外を {@link LogLevel#ERROR } レベルで出力します。<br>
     * <p>
     * @param message 出力するメッセージ
     * @param t       ログに出力する例外
     */
    public static void e(String message, Throwable t) {

        if (eIsLoggable()) {

            message = buildMessage(message);

            Log.e(TAG, message, t);

            if (deployGateLoggable) {
                DeployGate.logError(message);
                if (t != null) {
                    DeployGate.logError(t.getMessage());
                }
            }

            if (crashlyticsLoggable) {
                Crashlytics.log(Log.ERROR, TAG, message);
                if (t != null) {
                    Crashlytics.logException(t);
                }
            }
        }
    }

    /*
     * 指定したレベルでのログ出力が可能か否かを取得します。
     * @param  level ログレベル
     * @return 可能なら {@literal true}
     */
    private static boolean isLoggable(LogLevel level) {
        // Relies on the declaration order of LogLevel: a level passes when the configured one is
        // declared at or after it. Configured INFO allows ERROR, WARN and INFO but not DEBUG. NONE
        // is declared first, so it passes nothing.
        return logLevel.compareTo(level) >= 0;
    }

    /*
     * 表示用のメッセージを取得します。
     * ログ取得箇所のメタ情報 + ログメッセージ を返却します。
     * @param  message ログメッセージ
     * @return メッセージ
     */
    private static String buildMessage(String message) {
        return new StringBuilder()
                .append(getMetaInfo())
                .append(", message:").append(message)
                .toString();
    }

    /*
     * ログが取得された箇所のメタ情報（クラス名#メソッド名:行番号）を取得します。
     * @return メタ情報
     */
    private static String getMetaInfo() {

        // Splits the fully qualified name on dots and keeps only the last segment, so
        // net.calrovex.android.Foo becomes Foo; a nested class keeps its $ suffix.
        final Pattern pattern = Pattern.compile("[\\.]+");

        boolean check = false;

        // The trace begins with frames of the thread and of GZLog itself. Those are skipped, and
        // the first frame after a GZLog frame is the caller of the public logging method.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        for (StackTraceElement traceElement : stack) {

            String targetClass = traceElement.getClassName();

            if (targetClass.equals(GZLog.class.getName())) {
                check = true;
                continue;
            }

            if (check) {
                String[] splitClass = pattern.split(targetClass);
                return new StringBuilder()
                        .append(splitClass[splitClass.length - 1])
                        .append("#")
                        .append(traceElement.getMethodName())
                        .append(":")
                        .append(traceElement.getLineNumber())
                        .toString();
            }
        }

        // Reached only when no frame follows a GZLog frame.
        return "";
    }

    /**
     * アプリの {@link GZLog ログレベル} です。<br>
     *
     * <p>
     * 各レベルの意味は {@link android.util.Log} を参照すること。
     */
    enum LogLevel {

        // ログ無し
        NONE,

        /** {@code Log.ERROR} と同じ */
        ERROR,

        /** {@code Log.WARN} と同じ */
        WARN,

        /** {@code Log.INFO} と同じ */
        INFO,

        /** {@code Log.DEBUG} と同じ */
        DEBUG,

        /** {@code Log.VERBOSE} と同じ */
        VERBOSE;

    }
}
