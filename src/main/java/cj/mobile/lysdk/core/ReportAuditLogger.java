package cj.mobile.lysdk.core;

/**
 * 上报审计：记录上报点的 stage/report/task/attempt 与可选原因，只记日志不改行为。
 */
public abstract class ReportAuditLogger {

    /**
     * 记录一条上报审计。
     *
     * @param stage 阶段
     * @param report 上报类型
     * @param task 任务 id
     * @param attempt 次数
     * @param reason 原因，可 null
     */
    public static void logReportAudit(String sessionId, String stage, String report, String task, int attempt, String reason) {
        // A null reason is omitted entirely, while other null fields print as "null".
        SdkLogger.log(sessionId, "REPORT_AUDIT", "stage=" + stage + " report=" + report + " task=" + task + " attempt=" + attempt
                + (reason == null ? "" : " reason=" + reason));
    }
}
