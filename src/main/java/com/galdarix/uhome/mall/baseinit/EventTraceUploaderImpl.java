/*
 * Turns batches of page-trace records into event-trace calls and defers the work to idle time on
 * the Looper of the thread that constructs the object. upload() wraps each non-empty batch in one
 * Runnable and queues it. The idle handler set up in the constructor polls and runs at most one
 * batch per idle pass, so batches run in the order they arrived. Within a batch, a record is sent
 * only when it has neither an HTTP code nor a load time and its mode maps to an event id. Each
 * sent record is first converted to a field map.
 */
package com.galdarix.uhome.mall.baseinit;

import android.os.Looper;
import android.os.MessageQueue;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

/**
 * 上传埋点的具体实现，这里使用{@link UpEventTrace}上传
 */
public class EventTraceUploaderImpl implements PageTraceReportDelegate {
    /**
     * upload() offers tasks here and the idle handler polls them; a concurrent queue lets offers
     * come from threads other than the Looper thread.
     */
    private final Queue<Runnable> queue;
    private static final String APP_APP_USER_REGIST_EVENT_ID = "app_user_regist";
    /**
     * 默认的 code
     */
    private static final String DEFAULT_HTTP_CODE = "200";

    /**
     * Must run on a thread that has a Looper, because Looper.myQueue() registers the handler
     * there; queued batches then execute on that same thread.
     */
    public EventTraceUploaderImpl() {
        queue = new ConcurrentLinkedQueue<>();
        MessageQueue.IdleHandler idleHandler = () -> {
            if (!queue.isEmpty()) {
                final Runnable runnable = queue.poll();
                // poll returns null if the queue was emptied between the isEmpty check and the
                // poll, so the task is guarded before running.
                if (runnable != null) {
                    runnable.run();
                }
            }
            // keep the idle handler registered, one queued task runs per idle pass
            return true;
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void upload(List<BigDataItem> items) {
        // A null or empty batch is logged and dropped without queuing any task.
        if (items == null || items.isEmpty()) {
            PageTraceLog.logger().info("upload data is empty.");
            return;
        }

        // The list is captured by reference and read only when the idle handler runs this task,
        // not at upload time.
        queue.offer(() -> {
            for (BigDataItem item : items) {
                String mode = item.getMode();
                String httpCode = item.getHttpCode();
                String loadTime = item.getLoadTime();
                // Records that carry an HTTP code or a load time are skipped entirely; only
                // records where both are null go on to event mapping.
                if (httpCode == null && loadTime == null) {
                    String eventId = modeToEvent(mode);
                    // Unmapped modes are skipped, so with the current mapping only mode "09"
                    // records reach the tracer.
                    if (eventId == null) {
                        continue;
                    }

                    // Conversion or trace failures are logged for that record and the loop
                    // continues, so one bad record does not lose the rest of the batch.
                    try {
                        HashMap<String, Object> obj = createJsonMap(item);
                        PageTraceLog.logger().info("EventTraceUploaderImpl: eventId={}, obj={}", eventId, obj);
                        UpEventTrace.trace(eventId, obj);
                    } catch (Exception e) {
                        PageTraceLog.logger().error("BigDataItem convert JSONObject fail", e);
                    }
                }
            }
        });
    }

    /**
     * Builds the flat field map sent with the event. Blank optional fields (referer, refer static
     * url, title, load time, location, user-center id) become the literal string "null", and a
     * blank HTTP code becomes "200". For example, a title of "" is sent as "null". The timestamp
     * is sent in its string form.
     */
    private HashMap<String, Object> createJsonMap(BigDataItem item) throws JSONException {
        HashMap<String, Object> obj = new HashMap<>();
        obj.put("guid", item.getGuid());
        obj.put("session_id", item.getSession());
        obj.put("ts_load", String.valueOf(item.getTs()));
        obj.put("mode", item.getMode());
        obj.put("action_code", item.getActionCode());
        obj.put("url", item.getUrl());
        obj.put("referer_url", UpBaseHelper.isBlank(item.getReferUrl()) ? "null" : item.getReferUrl());
        obj.put("static_url", item.getStaticUrl());
        obj.put("refer_static_url", UpBaseHelper.isBlank(item.getReferStaticUrl()) ? "null" : item.getReferStaticUrl());
        obj.put("title", UpBaseHelper.isBlank(item.getTitle()) ? "null" : item.getTitle());
        obj.put("stay_time", item.getStayTime());
        obj.put("load_time", UpBaseHelper.isBlank(item.getLoadTime()) ? "null" : item.getLoadTime());
        obj.put("ret_code", UpBaseHelper.isBlank(item.getHttpCode()) ? "200" : item.getHttpCode());
        obj.put("client_id", item.getClientId());
        obj.put("app_version", item.getAppVersion());
        obj.put("os", item.getOs());
        obj.put("agent", item.getPhoneModel());
        obj.put("net", item.getNet());
        obj.put("sim", item.getSim());
        obj.put("browser", item.getBrowser());
        obj.put("user_id", item.getUserId());
        obj.put("location", UpBaseHelper.isBlank(item.getLocation()) ? "null" : item.getLocation());
        obj.put("extend_id", item.getExtendId());
        obj.put("extend_info", item.getExtendInfo());
        obj.put("data_type", item.getDataType());
        obj.put("rela_grp_user_id", UpBaseHelper.isBlank(item.getUserCenterId()) ? "null" : item.getUserCenterId());
        obj.put("app_channel_id", item.getChannelId());
        return obj;
    }


    /**
     * 目前只取注册的mode映射
     *
     * @param mode mode
     * @return eventId
     */
    private String modeToEvent(String mode) {
        //注册
        if (mode != null && mode.equals("09")) {
            return APP_APP_USER_REGIST_EVENT_ID;
        }
        // Any other mode, including null, yields null, which upload() treats as a skip.
        return null;
    }

}
