/*
 * Sends operations requests on a background pool and hands the response's data object to a
 * JsonResultListener. dispatch checks the path and route on the calling thread, serialises the
 * payload and queues post. post checks the route again, wraps the body with
 * OperationsRequestBuilder, POSTs it to the route's slotId plus path and validates the reply.
 * Failures on either side of the queue end in listener.onFailure.
 */
package cj.mobile.lysdk.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Posts signed requests to the fixed operations paths on a small daemon pool. */
public abstract class OperationsRequests {
    /**
     * Two threads and a 64-slot queue: when both threads are busy and the queue is full, execute
     * throws RejectedExecutionException, which dispatch reports as a failure. Daemon threads do
     * not keep the process alive.
     */
    public static final ThreadPoolExecutor EXECUTOR=new ThreadPoolExecutor(2,2,30L,TimeUnit.SECONDS,
        new ArrayBlockingQueue<Runnable>(64),r->{Thread t=new Thread(r,"lysdk-operations");t.setDaemon(true);return t;});

    /** Queues the request when the path is an operations path and the route accepts it; otherwise reports failure. */
    public static void dispatch(RequestOptions route, String path, JSONObject payload, JsonResultListener listener){
        boolean operationsPath="/ads/cloud/one/operation-config".equals(path)
            ||"/ads/cloud/one/operation-quota/reserve".equals(path)||"/ads/cloud/one/operation-quota/settle".equals(path)
            ||"/ads/cloud/one/operation-quota/status".equals(path);
        if(!operationsPath){listener.onFailure();return;}
        // A null route, or one that does not match this path and payload, fails at once on the
        // caller's thread.
        if(route==null||!route.matchesRequest(path,payload)){listener.onFailure();return;}
        // The placement is captured now; post accepts the request only if the envelope's publicKey
        // equals it.
        String key=route.placement;String body;
        // The payload is serialised here, so the worker sends a snapshot taken at dispatch time.
        try{body=payload.toString();}catch(Throwable t){listener.onFailure();return;}
        try{EXECUTOR.execute(()->post(route,path,body,key,listener));}
        catch(RejectedExecutionException exception){listener.onFailure();}
    }

    /** Signs and posts the request; passes the response's data object on, or reports failure. */
    public static void post(RequestOptions route,String path,String body,String realKey,JsonResultListener listener){
        HttpURLConnection connection=null;
        try{
            // Checked again on the worker, because the route may have changed while the task
            // waited in the queue.
            if(!route.matchesRequest(path,new JSONObject(body)))throw new IOException("operations_scope_changed");
            long time=System.currentTimeMillis();
            JSONObject payload=new JSONObject(body);
            // timeStamp and the token are built from the same time value.
            JSONObject envelope=OperationsRequestBuilder.buildRequest(Preferences.PREF_NAME,
                HashUtil.sign(Preferences.PREF_NAME+Preferences.PREF_KEY+time),path,time,payload);
            if(!realKey.equals(envelope.optString("publicKey"))||!route.matchesRequest(path,new JSONObject(body)))
                throw new IOException("operations_caller_changed");
            connection=(HttpURLConnection)new URL(route.slotId+path).openConnection();
            // Short timeouts (700 ms connect, 1 s read) and no redirects; a redirect status is not
            // 200 and so fails below.
            connection.setRequestMethod("POST");connection.setConnectTimeout(700);connection.setReadTimeout(1000);
            connection.setUseCaches(false);connection.setDoOutput(true);connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
            byte[] data=envelope.toString().getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming sends the exact byte count as the body length.
            connection.setFixedLengthStreamingMode(data.length);
            try(OutputStream out=connection.getOutputStream()){out.write(data);}
            if(connection.getResponseCode()!=HttpURLConnection.HTTP_OK)throw new IOException("operations_http");
            ByteArrayOutputStream result=new ByteArrayOutputStream();
            try(InputStream in=connection.getInputStream()){
                byte[] buffer=new byte[4096];int count;
                while((count=in.read(buffer))>=0){
                    // The response is capped at 524288 bytes (512 KiB); reading past that fails
                    // instead of growing the buffer.
                    if(result.size()+count>524288)throw new IOException("operations_size");
                    result.write(buffer,0,count);
                }
            }
            JSONObject response=new JSONObject(new String(result.toByteArray(),StandardCharsets.UTF_8));
            // The reply must carry code 200 and a data object.
            if(response.optInt("code",-1)!=200||response.optJSONObject("data")==null)throw new IOException("operations_rejected");
            boolean configPath="/ads/cloud/one/operation-config".equals(path);
            // Before success the route must still be ready; for the config path it must also not
            // require auth, and its request's current session must still be the route's session.
            // Any change during the request becomes a failure.
            if(!route.isReady()||configPath&&(!route.isReady()||route.requireAuth||route.request.currentSession!=route.session))
                throw new IOException("operations_response_scope_changed");
            listener.onSuccess(response.getJSONObject("data"));
        }catch(Throwable ignored){
            // An exception thrown by onFailure is swallowed, so it does not escape the worker
            // task.
            try{listener.onFailure();}catch(Throwable ignoredToo){}
        }finally{if(connection!=null)connection.disconnect();}
    }
}
