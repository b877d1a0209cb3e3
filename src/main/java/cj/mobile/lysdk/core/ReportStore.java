/*
 * Durable outbox for business-event reports, kept in a private SQLite database. recordReport
 * stores one event row and its delivery tasks in a single transaction; workers then call
 * leaseNextTask to claim a due task and completeAttempt with that same DeliveryTask object to
 * settle it, and the lease owner and attempt count let late results be detected. Events that share
 * a source key, scope and event across different request ids are stamped KEY_COLLISION, and
 * collision audits are queued either at once or later by the paged backfill in
 * scanSourceCollisions. The scan-cursor fields are shared by markSourceCollisions,
 * scanSourceCollisions and clearAll. purgeExpired drops settled rows older than 604800000 ms
 * (seven days).
 */
package cj.mobile.lysdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods that open a transaction are synchronized on this instance. query,
 * checkQueueLimits, insertDeliveryTask, markSourceCollisions and addSourceCollisionAudit open none
 * of their own, so their writes join whatever transaction the caller has open.
 */
public final class ReportStore {
    /**
     * Only live tasks (PENDING, RETRY_WAIT, ATTEMPTING) count toward this cap.
     */
    static final long MAX_DELIVERY_TASKS = 10000L;
    /**
     * 20 MiB, which is 20,971,520 bytes. It is checked against the payload bytes of every task in
     * any state plus the UTF-8 size of every stored evidence string.
     */
    static final long MAX_QUEUE_BYTES = 20L * 1024L * 1024L;
    public final SQLiteDatabase database;
    /**
     * Resume point of the collision backfill: the source key being scanned and the last scope and
     * report id seen. Empty strings mean the scan starts from the beginning.
     */
    public String scanSourceKey = "", scanScope = "", scanReportId = "";
    /**
     * Set once a scan page returns fewer than 32 rows. Later scans for the same key return at once
     * until something resets it.
     */
    public boolean backfillComplete;

    public ReportStore(Context context) {
        // The no-backup directory keeps the database out of automatic backups. A null directory
        // stops construction.
        File directory = context.getNoBackupFilesDir();
        if (directory == null) throw new IllegalStateException("NO_PRIVATE_STORAGE");
        database = SQLiteDatabase.openOrCreateDatabase(new File(directory, "lysdk_report_v1.db"), null);
        // A user_version above 1 marks a schema this code does not know. The handle is closed
        // before throwing so it is not left open.
        if (database.getVersion() > 1) {
            database.close();
            throw new IllegalStateException("UNSUPPORTED_REPORT_SCHEMA");
        }
        // FULL sync together with the DELETE journal means a commit returns only after its data
        // has been flushed.
        database.execSQL("PRAGMA synchronous=FULL");
        try (Cursor journal = database.rawQuery("PRAGMA journal_mode=DELETE", null)) {
            if (!journal.moveToFirst() || !"delete".equalsIgnoreCase(journal.getString(0))) {
                throw new IllegalStateException("REPORT_JOURNAL_UNAVAILABLE");
            }
        }
        try (Cursor secure = database.rawQuery("PRAGMA secure_delete=ON", null)) {
            secure.moveToFirst();
        }
        // local_key is UNIQUE so the same report cannot be recorded twice; report_id is the key
        // that tasks refer to.
        database.execSQL("CREATE TABLE IF NOT EXISTS business_event (report_id TEXT PRIMARY KEY, local_key TEXT NOT NULL UNIQUE, req_id TEXT NOT NULL, event TEXT NOT NULL, source_key TEXT, source_scope TEXT, event_at INTEGER NOT NULL, evidence TEXT NOT NULL)");
        boolean hasScope = false;
        try (Cursor columns = database.rawQuery("PRAGMA table_info(business_event)", null)) {
            // table_info returns one row per column; the loop looks for a column named
            // source_scope.
            int nameIndex = columns.getColumnIndexOrThrow("name");
            while (columns.moveToNext()) if ("source_scope".equals(columns.getString(nameIndex))) hasScope = true;
        }
        // Older databases were created without the source_scope column.
        if (!hasScope) database.execSQL("ALTER TABLE business_event ADD COLUMN source_scope TEXT");
        // Serves the collision lookups by scope, key and event, and the backfill's ordered paging
        // by scope and report id.
        database.execSQL("CREATE INDEX IF NOT EXISTS report_source ON business_event(source_key,event)");
        database.execSQL("CREATE INDEX IF NOT EXISTS report_source_scope ON business_event(source_scope,report_id)");
        database.execSQL("CREATE TABLE IF NOT EXISTS delivery_task (task_id TEXT PRIMARY KEY, report_id TEXT NOT NULL, req_id TEXT NOT NULL, event TEXT NOT NULL, kind TEXT NOT NULL, target TEXT, platform TEXT, entry_index INTEGER, payload TEXT NOT NULL, endpoint TEXT, payload_bytes INTEGER NOT NULL, deadline INTEGER NOT NULL, state TEXT NOT NULL, attempts INTEGER NOT NULL DEFAULT 0, next_at INTEGER NOT NULL, lease_owner TEXT, lease_until INTEGER NOT NULL DEFAULT 0, http_status INTEGER, terminal_reason TEXT, event_at INTEGER NOT NULL)");
        // Matches the filter leaseNextTask uses on kind, state and next_at.
        database.execSQL("CREATE INDEX IF NOT EXISTS report_due ON delivery_task(kind,state,next_at)");
        database.execSQL("CREATE TABLE IF NOT EXISTS attempt_record (audit_id TEXT PRIMARY KEY, task_id TEXT NOT NULL, attempt_no INTEGER NOT NULL, started_at INTEGER NOT NULL, ended_at INTEGER, http_status INTEGER, result TEXT)");
        // The version is stamped after all setup statements, so the check above sees 1 on later
        // opens.
        database.execSQL("PRAGMA user_version=1");
    }
    /**
     * Returns the first column of the first row as a long, or 0 when there are no rows; callers
     * use it for COUNT and SUM.
     */
    public long query(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) { return cursor.moveToFirst() ? cursor.getLong(0) : 0L; }
    }
    /**
     * Throws QUEUE_FULL when adding would pass either cap. Example: 9,998 live tasks plus 3 added
     * gives 10,001, which exceeds 10,000 and throws. Evidence is cast to BLOB so LENGTH counts
     * bytes, not characters.
     */
    public void checkQueueLimits(int addedTasks, long addedBytes) {
        long tasks = query("SELECT COUNT(*) FROM delivery_task WHERE state IN ('PENDING','RETRY_WAIT','ATTEMPTING')");
        long storedBytes = query("SELECT COALESCE(SUM(payload_bytes),0) FROM delivery_task")
                + query("SELECT COALESCE(SUM(LENGTH(CAST(evidence AS BLOB))),0) FROM business_event");
        if (tasks + addedTasks > MAX_DELIVERY_TASKS || storedBytes + addedBytes > MAX_QUEUE_BYTES)
            throw new IllegalStateException("QUEUE_FULL");
    }
    /**
     * Returns false, committing nothing new, when the local key already exists, and true after all
     * inserts. Any exception skips setTransactionSuccessful, so every write of this call rolls
     * back, including the collision updates.
     */
    public synchronized boolean recordReport(ReportInput input, RequestExecutor executor, String clsEndpoint, boolean diagUploadPermitted) {
        database.beginTransaction();
        try {
            if (query("SELECT COUNT(*) FROM business_event WHERE local_key=?", input.localKey) != 0) {
                database.setTransactionSuccessful();
                return false;
            }
            // A conflict needs an earlier row with the same scope, key and event but a different
            // req_id. An empty source key never conflicts.
            boolean sourceConflict = !input.sourceKey.isEmpty() && query("SELECT COUNT(*) FROM business_event WHERE source_scope=? AND source_key=? AND event=? AND req_id<>?", input.sourceScope, input.sourceKey, input.event, input.reqId) > 0L;
            // The evidence map is copied, so input.evidence is not modified.
            Map<String, Object> report = new LinkedHashMap<>(input.evidence);
            if (sourceConflict) report.put("sourceStatus", "KEY_COLLISION");
            String evidence = new JSONObject(report).toString();
            // The payload carries the upper-cased event name, while the event row keeps it as
            // given.
            String reportJson = executor.buildPayload(input.reqId, input.event.toUpperCase(Locale.ROOT), report, input.eventAt);
            long committedAtMs = System.currentTimeMillis();
            // report is copied in after the stage keys, so an evidence key named auditId,
            // reportStage or stageAtMs replaces them. diagUploadPermitted is put last and always
            // wins.
            Map<String, Object> audit = new LinkedHashMap<>(input.evidence);
            audit.put("auditId", UUID.randomUUID().toString());
            audit.put("reportStage", "COMMITTED");
            audit.put("stageAtMs", committedAtMs);
            audit.putAll(report);
            audit.put("diagUploadPermitted", diagUploadPermitted);
            String commitJson = executor.buildPayload(input.reqId, "REPORT", audit, committedAtMs);
            // This runs before the new row is inserted, so it only touches earlier rows; the new
            // row already carries KEY_COLLISION through the report map.
            if (sourceConflict) markSourceCollisions(input, executor, diagUploadPermitted, committedAtMs);
            // Example: two monitor entries and a non-empty commit payload give 1 + 1 + 2 = 4
            // tasks.
            int taskCount = 1 + (commitJson.isEmpty() ? 0 : 1) + input.monitorEntries.size();
            // Payload bytes are counted even when the gate is closed and the tasks will be stored
            // with empty payloads.
            long queuedBytes = reportJson.getBytes(StandardCharsets.UTF_8).length + commitJson.getBytes(StandardCharsets.UTF_8).length;
            for (MonitorEntry entry : input.monitorEntries) queuedBytes += entry.payload.getBytes(StandardCharsets.UTF_8).length;
            // The evidence string is added because stored evidence also counts toward
            // MAX_QUEUE_BYTES.
            checkQueueLimits(taskCount, queuedBytes + evidence.getBytes(StandardCharsets.UTF_8).length);
            ContentValues event = new ContentValues();
            event.put("report_id", input.reportId); event.put("local_key", input.localKey); event.put("req_id", input.reqId);
            event.put("event", input.event); event.put("source_key", input.sourceKey); event.put("event_at", input.eventAt);
            event.put("source_scope", input.sourceScope);
            event.put("evidence", evidence);
            database.insertOrThrow("business_event", null, event);
            // The main report task has id reportId + ":cls" and a deadline of eventAt plus seven
            // days. With the diagnostic gate closed it is stored CANCELLED, with an empty payload
            // and reason DIAG_GATE_CLOSED.
            insertDeliveryTask(input.reportId + ":cls", input.reportId, input.reqId, input.event, "cls", "CLS", "cls", -1, diagUploadPermitted ? reportJson : "", clsEndpoint, input.eventAt + 604800000L, diagUploadPermitted ? "PENDING" : "CANCELLED", diagUploadPermitted ? null : "DIAG_GATE_CLOSED", input.eventAt);
            if (!commitJson.isEmpty()) insertDeliveryTask(input.reportId + ":commit", input.reportId, input.reqId, input.event, "cls", "CLS_AUDIT", "cls", -1, diagUploadPermitted ? commitJson : "", clsEndpoint, input.eventAt + 604800000L, diagUploadPermitted ? "PENDING" : "CANCELLED", diagUploadPermitted ? null : "DIAG_GATE_CLOSED", input.eventAt);
            for (MonitorEntry entry : input.monitorEntries) {
                // EMPTY entries get no task row.
                if ("EMPTY".equals(entry.status)) continue;
                // PREPARED entries become PENDING. Every other non-EMPTY status is stored FAILED
                // with reason PREPARE_FAILED and keeps its payload.
                insertDeliveryTask(entry.taskId, input.reportId, input.reqId, input.event, "monitor", entry.target, entry.platform, entry.entryIndex, entry.payload, clsEndpoint, input.monitorDeadline, "PREPARED".equals(entry.status) ? "PENDING" : "FAILED", "PREPARED".equals(entry.status) ? null : "PREPARE_FAILED", input.eventAt);
            }
            database.setTransactionSuccessful();
            return true;
        } finally { database.endTransaction(); }
    }
    /**
     * For every stored row with the same scope, key and event, regardless of req_id, this writes
     * KEY_COLLISION into the evidence and rewrites still-unsent cls payloads. For rows whose tasks
     * were already attempted, it either resets the scan cursor (gate closed) or queues one
     * collision audit. It runs inside the caller's transaction.
     */
    public void markSourceCollisions(ReportInput input, RequestExecutor executor, boolean diagUploadPermitted, long capturedAtMs) {
        try (Cursor collisions = database.rawQuery("SELECT report_id,req_id,event,event_at,evidence FROM business_event WHERE source_scope=? AND source_key=? AND event=?", new String[]{input.sourceScope, input.sourceKey, input.event})) {
            while (collisions.moveToNext()) {
                String reportId = collisions.getString(0);
                String reqId = collisions.getString(1);
                String event = collisions.getString(2);
                long eventAt = collisions.getLong(3);
                JSONObject evidence;
                try {
                    evidence = new JSONObject(collisions.getString(4));
                    evidence.put("sourceStatus", "KEY_COLLISION");
                } catch (JSONException error) { throw new IllegalStateException("INVALID_EVIDENCE", error); }
                ContentValues eventUpdate = new ContentValues();
                eventUpdate.put("evidence", evidence.toString());
                database.update("business_event", eventUpdate, "report_id=?", new String[]{reportId});
                boolean attempted = false;
                String endpoint = "";
                // Tasks are matched by report_id or by the id prefix reportId + ":", which covers
                // the :cls, :commit and :source_collision tasks as well as audits whose report_id
                // points at this row.
                try (Cursor tasks = database.rawQuery("SELECT task_id,payload,state,attempts,endpoint,target FROM delivery_task WHERE kind='cls' AND (report_id=? OR task_id LIKE ?)", new String[]{reportId, reportId + ":%"})) {
                    while (tasks.moveToNext()) {
                        // The endpoint is taken only from the CLS task. If there is none, it stays
                        // empty and no audit is queued.
                        if ("CLS".equals(tasks.getString(5))) endpoint = tasks.getString(4);
                        // Once any task has attempts, its payload may already have been sent, so
                        // it is not rewritten; the row is flagged for an audit instead.
                        if (tasks.getInt(3) > 0) attempted = true;
                        else if ("PENDING".equals(tasks.getString(2)) && !tasks.getString(1).isEmpty()) {
                            // Not yet sent: rewrite the queued payload with the collision status.
                            String payload = EvidenceUtil.withSourceStatus(tasks.getString(1), reportId, "KEY_COLLISION");
                            ContentValues update = new ContentValues();
                            update.put("payload", payload);
                            update.put("payload_bytes", payload.getBytes(StandardCharsets.UTF_8).length);
                            database.update("delivery_task", update, "task_id=?", new String[]{tasks.getString(0)});
                        }
                    }
                }
                // Clearing the cursor makes the next scan with the gate open start from the first
                // row, so this attempted row gets its audit then.
                if (attempted && !diagUploadPermitted) { scanSourceKey = ""; scanScope = ""; scanReportId = ""; backfillComplete = false; }
                if (attempted && diagUploadPermitted && endpoint != null && !endpoint.isEmpty()) {
                    addSourceCollisionAudit(reportId, reqId, event, eventAt, evidence, endpoint, executor, capturedAtMs);
                }
            }
        }
    }
    /**
     * Idempotent through the fixed id reportId + ":source_collision": a second call finds that row
     * and returns. The task is queued PENDING with a deadline of capturedAtMs plus seven days, and
     * its event_at is the original event time.
     */
    public void addSourceCollisionAudit(String reportId, String reqId, String event,
                                         long eventAt, JSONObject evidence, String endpoint,
                                         RequestExecutor executor, long capturedAtMs) {
        String auditId = reportId + ":source_collision";
        if (query("SELECT COUNT(*) FROM delivery_task WHERE task_id=?", auditId) != 0) return;
        Map<String, Object> values = new LinkedHashMap<>();
        // Only these keys are copied; keys that are missing or JSON null are left out.
        for (String key : new String[]{"appId","slotId","reportSchemaVersion","reportPolicyVersion","reportingMode","requestKey","sourceRequestKey","sourceReceivedAtMs","sourceDeadlineAtMs","sourceStatus","manifestId"}) {
            if (evidence.has(key) && !evidence.isNull(key)) {
                try { values.put(key, evidence.get(key)); } catch (JSONException error) {
                    throw new IllegalStateException("INVALID_EVIDENCE", error);
                }
            }
        }
        values.put("reportId", reportId); values.put("reportEvent", event); values.put("eventAtMs", eventAt);
        values.put("auditId", auditId); values.put("reportStage", "SOURCE_KEY_COLLISION");
        values.put("stageAtMs", capturedAtMs);
        // Always true, because both callers only reach this with the gate open.
        values.put("diagUploadPermitted", true);
        String payload = executor.buildPayload(reqId, "REPORT", values, capturedAtMs);
        checkQueueLimits(1, payload.getBytes(StandardCharsets.UTF_8).length);
        insertDeliveryTask(auditId, reportId, reqId, event, "cls", "CLS_AUDIT", "cls", -1, payload, endpoint, capturedAtMs + 604800000L, "PENDING", null, eventAt);
    }
    /**
     * Backfill that reads up to 32 of this key's events from the last seven days per call. It
     * queues an audit for each KEY_COLLISION row whose cls or commit task was attempted at this
     * endpoint, and saves where it stopped.
     */
    public synchronized void scanSourceCollisions(String sourceKey, String clsEndpoint, RequestExecutor executor, boolean diagUploadPermitted, long nowMs) {
        // A closed gate clears the cursor, so a reopened gate rescans from the start.
        if (!diagUploadPermitted) { scanSourceKey = ""; scanScope = ""; scanReportId = ""; backfillComplete = false; return; }
        if (sourceKey == null || sourceKey.isEmpty() || clsEndpoint == null || clsEndpoint.isEmpty()) return;
        // Switching to a different key discards the old cursor.
        if (!sourceKey.equals(scanSourceKey)) {
            scanSourceKey = sourceKey; scanScope = ""; scanReportId = ""; backfillComplete = false;
        }
        if (backfillComplete) return;
        // Scopes of this source key sort between key + "|" and key + "}".
        String floor = sourceKey + "|";
        // Example: key "abc" gives the range from "abc|" up to "abc}". Since '}' sorts right after
        // '|', this covers exactly the scopes that begin with "abc|".
        String ceiling = sourceKey + "}";
        // On the first page afterScope is the floor and afterReportId is empty, so rows in a scope
        // equal to the floor still pass through report_id > ''.
        String afterScope = scanScope.isEmpty() ? floor : scanScope;
        String afterReportId = scanReportId;
        int scanned = 0;
        database.beginTransaction();
        try {
            // Resumes after the last (scope, report id) pair seen, one page at a time.
            try (Cursor cursor = database.rawQuery(
                    "SELECT report_id,req_id,event,event_at,evidence,source_scope FROM business_event "
                            + "WHERE source_scope>=? AND source_scope<? AND (source_scope>? OR (source_scope=? AND report_id>?)) AND event_at>=? "
                            + "ORDER BY source_scope,report_id LIMIT ?",
                    new String[]{afterScope, ceiling, afterScope, afterScope, afterReportId, String.valueOf(nowMs - 604800000L), String.valueOf(32)})) {
                while (cursor.moveToNext()) {
                    String reportId = cursor.getString(0);
                    // The cursor advances on every row read, including rows that need no audit.
                    afterReportId = reportId;
                    JSONObject evidence;
                    try { evidence = new JSONObject(cursor.getString(4)); }
                    catch (JSONException error) { throw new IllegalStateException("INVALID_EVIDENCE", error); }
                    if ("KEY_COLLISION".equals(evidence.optString("sourceStatus"))) {
                        // Counts this row's cls or commit tasks that target the same endpoint,
                        // were attempted at least once and are not CANCELLED.
                        long attempted = query("SELECT COUNT(*) FROM delivery_task WHERE kind='cls' AND task_id IN (?,?) AND endpoint=? AND attempts>0 AND state<>'CANCELLED'",
                                reportId + ":cls", reportId + ":commit", clsEndpoint);
                        // Rescanning rows already handled queues nothing new, because
                        // addSourceCollisionAudit checks for an existing task id.
                        if (attempted > 0) addSourceCollisionAudit(reportId, cursor.getString(1), cursor.getString(2),
                                cursor.getLong(3), evidence, clsEndpoint, executor, nowMs);
                    }
                    afterScope = cursor.getString(5);
                    scanned++;
                }
            }
            database.setTransactionSuccessful();
        } finally { database.endTransaction(); }
        // The cursor is saved only after the transaction commits; if the page throws, the old
        // cursor stays and the page is read again next call.
        scanScope = afterScope;
        scanReportId = afterReportId;
        // Example: a full page of 32 rows leaves the scan open for another call, while 10 rows
        // mark it complete.
        backfillComplete = scanned < 32;
    }
    /**
     * next_at and event_at both take createdAt, so a PENDING task is due at once. attempts and
     * lease_until take their column defaults of 0. Payload size is recorded in UTF-8 bytes for the
     * queue caps.
     */
    public void insertDeliveryTask(String taskId, String reportId, String reqId, String event, String kind, String target, String platform, int entryIndex, String payload, String endpoint, long expiresAt, String state, String reason, long createdAt) {
        ContentValues task = new ContentValues();
        task.put("task_id", taskId); task.put("report_id", reportId); task.put("req_id", reqId); task.put("event", event); task.put("kind", kind); task.put("target", target); task.put("platform", platform); task.put("entry_index", entryIndex); task.put("payload", payload); task.put("endpoint", endpoint); task.put("payload_bytes", payload.getBytes(StandardCharsets.UTF_8).length); task.put("deadline", expiresAt); task.put("state", state); task.put("terminal_reason", reason); task.put("next_at", createdAt); task.put("event_at", createdAt);
        database.insertOrThrow("delivery_task", null, task);
    }
    /**
     * Does nothing when taskId already exists. If the payload names a source report that is
     * stored, the payload is tagged with that row's sourceStatus and the task's report_id points
     * at that report, so the collision handling can find it.
     */
    public synchronized void enqueueClsAudit(String taskId, String reqId, String event, String payload, String endpoint, long eventAtMs) {
        database.beginTransaction();
        try {
            if (query("SELECT COUNT(*) FROM delivery_task WHERE task_id=?", taskId) == 0) {
                String sourceReportId = EvidenceUtil.sourceReportId(payload);
                String taggedPayload = payload;
                if (!sourceReportId.isEmpty()) {
                    try (Cursor evidence = database.rawQuery("SELECT evidence FROM business_event WHERE report_id=?", new String[]{sourceReportId})) {
                        if (evidence.moveToFirst()) {
                            try {
                                // org.json getString throws when sourceStatus is absent, and that
                                // surfaces as INVALID_EVIDENCE.
                                taggedPayload = EvidenceUtil.withSourceStatus(payload, sourceReportId,
                                        new JSONObject(evidence.getString(0)).getString("sourceStatus"));
                            } catch (JSONException error) {
                                throw new IllegalStateException("INVALID_EVIDENCE", error);
                            }
                        }
                    }
                }
                checkQueueLimits(1, taggedPayload.getBytes(StandardCharsets.UTF_8).length);
                // Without a source report id, the task's own id is used as its report_id.
                insertDeliveryTask(taskId, sourceReportId.isEmpty() ? taskId : sourceReportId, reqId, event, "cls", "CLS_AUDIT", "cls", -1, taggedPayload, endpoint, eventAtMs + 604800000L, "PENDING", null, eventAtMs);
            }
            database.setTransactionSuccessful();
        } finally { database.endTransaction(); }
    }
    /**
     * Claims the earliest due task of this kind: PENDING or RETRY_WAIT with next_at reached, or
     * ATTEMPTING with an expired lease. Returns null if none is due. A returned task with leased
     * false has just been made terminal and must not be sent.
     */
    public synchronized DeliveryTask leaseNextTask(long nowMs, String kind) {
        database.beginTransaction();
        try {
            try (Cursor cursor = database.rawQuery("SELECT task_id,report_id,req_id,event,kind,target,platform,entry_index,payload,endpoint,deadline,attempts,event_at FROM delivery_task WHERE kind=? AND ((state IN ('PENDING','RETRY_WAIT') AND next_at<=?) OR (state='ATTEMPTING' AND lease_until<=?)) ORDER BY next_at,task_id LIMIT 1", new String[]{kind, String.valueOf(nowMs), String.valueOf(nowMs)})) {
                if (!cursor.moveToFirst()) { database.setTransactionSuccessful(); return null; }
                DeliveryTask task = new DeliveryTask();
                task.taskId = cursor.getString(0); task.reportId = cursor.getString(1); task.reqId = cursor.getString(2); task.event = cursor.getString(3);
                task.kind = cursor.getString(4); task.target = cursor.getString(5); task.platform = cursor.getString(6); task.entryIndex = cursor.getInt(7);
                task.payload = cursor.getString(8); task.endpoint = cursor.getString(9); task.deadline = cursor.getLong(10); task.attempts = cursor.getInt(11); task.eventAt = cursor.getLong(12);
                String originalReportId = task.reportId;
                try {
                    String lookupReportId = originalReportId;
                    // The source report id is followed only for unsent cls payloads; other tasks
                    // look up their own report.
                    if ("cls".equals(kind) && task.attempts == 0 && !task.payload.isEmpty()) {
                        String sourceReportId = EvidenceUtil.sourceReportId(task.payload);
                        if (!sourceReportId.isEmpty()) lookupReportId = sourceReportId;
                    }
                    try (Cursor evidence = database.rawQuery("SELECT evidence FROM business_event WHERE report_id=?", new String[]{lookupReportId})) {
                        if (evidence.moveToFirst()) {
                            JSONObject values = new JSONObject(evidence.getString(0));
                            // report_id is repointed only when the referenced event row exists.
                            task.reportId = lookupReportId;
                            for (String key : new String[]{"appId","slotId","requestKey","sourceRequestKey","sourceReceivedAtMs","sourceDeadlineAtMs","sourceStatus","manifestId"}) {
                                if (values.has(key) && !values.isNull(key)) task.evidence.put(key, values.get(key));
                            }
                            // Refreshing sourceStatus here lets a collision marked after enqueue
                            // still reach the first send.
                            if ("cls".equals(kind) && task.attempts == 0 && !task.payload.isEmpty() && values.has("sourceStatus")) {
                                task.payload = EvidenceUtil.withSourceStatus(task.payload, task.reportId, values.getString("sourceStatus"));
                            }
                        }
                    }
                } catch (JSONException error) { throw new IllegalStateException("INVALID_EVIDENCE", error); }
                // The deadline is checked before the attempt cap. Example: a cls task at 700
                // attempts, or any other kind at 6, becomes FAILED.
                String terminalState = task.deadline > 0 && nowMs >= task.deadline ? "EXPIRED" : task.attempts >= ("cls".equals(kind) ? 700 : 6) ? "FAILED" : null;
                ContentValues update = new ContentValues();
                if (!originalReportId.equals(task.reportId)) update.put("report_id", task.reportId);
                if (terminalState != null) {
                    // Terminal tasks lose their payload so their bytes stop counting toward the
                    // cap, and no attempt record is written for them.
                    update.put("state", terminalState); update.put("terminal_reason", terminalState.equals("EXPIRED") ? "DEADLINE" : "ATTEMPT_LIMIT"); update.put("payload", ""); update.put("payload_bytes", 0); task.leased = false;
                } else {
                    if ("cls".equals(kind) && task.attempts == 0) {
                        // The refreshed payload is stored so that later retries send the same
                        // bytes.
                        update.put("payload", task.payload);
                        update.put("payload_bytes", task.payload.getBytes(StandardCharsets.UTF_8).length);
                    }
                    // Each attempt gets a new lease owner and a 60-second lease; after it lapses,
                    // another leaseNextTask call can claim the task again.
                    task.attempts++; task.leaseOwner = UUID.randomUUID().toString(); task.leased = true;
                    update.put("state", "ATTEMPTING"); update.put("attempts", task.attempts); update.put("lease_owner", task.leaseOwner); update.put("lease_until", nowMs + 60000L);
                    ContentValues attempt = new ContentValues();
                    // The attempt record id taskId:attempt:n is the one completeAttempt later
                    // updates.
                    attempt.put("audit_id", task.taskId + ":attempt:" + task.attempts); attempt.put("task_id", task.taskId); attempt.put("attempt_no", task.attempts); attempt.put("started_at", nowMs);
                    database.insertOrThrow("attempt_record", null, attempt);
                }
                database.update("delivery_task", update, "task_id=?", new String[]{task.taskId});
                database.setTransactionSuccessful(); return task;
            }
        } finally { database.endTransaction(); }
    }
    /**
     * Returns the new state, or STALE_RESULT when the update matched no row, for example because
     * the lease was claimed again and the attempt count moved on.
     */
    public synchronized String completeAttempt(DeliveryTask task, boolean success, int status, long nowMs, String reason) {
        database.beginTransaction();
        try {
            String state;
            if (success) state = "HTTP_OK";
            else if (task.deadline > 0 && nowMs >= task.deadline) state = "EXPIRED";
            else if (task.attempts >= ("cls".equals(task.kind) ? 700 : 6)) state = "FAILED";
            else state = "RETRY_WAIT";
            ContentValues update = new ContentValues(); update.put("state", state); update.put("http_status", status); update.put("terminal_reason", success ? null : reason); update.putNull("lease_owner"); update.put("lease_until", 0);
            // Past the fifth attempt cls tasks wait 15 minutes, others keep the last backoff step.
            long delay = task.attempts > 0 ? ("cls".equals(task.kind) ? (task.attempts <= 5 ? BackoffDelays.RETRY_BACKOFF_MILLIS[task.attempts - 1] : 900000L) : BackoffDelays.RETRY_BACKOFF_MILLIS[Math.min(Math.max(task.attempts, 1), 5) - 1]) : 0L;
            // next_at is written for every state, but only RETRY_WAIT rows are picked up by it
            // again.
            update.put("next_at", nowMs + delay);
            if (!"RETRY_WAIT".equals(state)) { update.put("payload", ""); update.put("payload_bytes", 0); }
            // Compare-and-set: the update applies only if this lease owner and attempt number
            // still hold the task.
            int changed = database.update("delivery_task", update, "task_id=? AND state='ATTEMPTING' AND lease_owner=? AND attempts=?", new String[]{task.taskId, task.leaseOwner, String.valueOf(task.attempts)});
            // The attempt record is closed only by the call that won the update.
            if (changed > 0) { ContentValues attempt = new ContentValues(); attempt.put("ended_at", nowMs); attempt.put("http_status", status); attempt.put("result", state); database.update("attempt_record", attempt, "audit_id=?", new String[]{task.taskId + ":attempt:" + task.attempts}); }
            database.setTransactionSuccessful();
            return changed <= 0 ? "STALE_RESULT" : state;
        } finally { database.endTransaction(); }
    }
    /**
     * Deletes settled tasks whose event_at is older than seven days, then event rows that no task
     * refers to any longer.
     */
    public synchronized void purgeExpired(long nowMs) {
        database.beginTransaction();
        try {
            long cutoff = nowMs - 604800000L;
            // Attempt records go first because their subquery still needs the task rows that the
            // next statement deletes.
            database.execSQL("DELETE FROM attempt_record WHERE task_id IN (SELECT task_id FROM delivery_task WHERE event_at<? AND state NOT IN ('PENDING','RETRY_WAIT','ATTEMPTING'))", new Object[]{cutoff});
            database.execSQL("DELETE FROM delivery_task WHERE event_at<? AND state NOT IN ('PENDING','RETRY_WAIT','ATTEMPTING')", new Object[]{cutoff});
            // Events that still have any task, live or recent, are kept.
            database.execSQL("DELETE FROM business_event WHERE event_at<? AND NOT EXISTS(SELECT 1 FROM delivery_task t WHERE t.report_id=business_event.report_id)", new Object[]{cutoff});
            database.setTransactionSuccessful();
        } finally { database.endTransaction(); }
    }
    /**
     * Empties all three tables in one transaction, then resets the scan cursor so the next
     * backfill starts from the beginning.
     */
    public synchronized void clearAll() {
        database.beginTransaction();
        try {
            database.delete("attempt_record", null, null);
            database.delete("delivery_task", null, null);
            database.delete("business_event", null, null);
            database.setTransactionSuccessful();
        } finally { database.endTransaction(); }
        scanSourceKey = "";
        scanScope = "";
        scanReportId = "";
        backfillComplete = false;
    }
}
