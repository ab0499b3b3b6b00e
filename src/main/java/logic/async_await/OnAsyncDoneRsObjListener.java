package logic.async_await;

/**
 * Receives a background job's result on the main thread; callers cast it.
 */
public interface OnAsyncDoneRsObjListener {
    <T> void onDone(T rsObj);
}
