package logic.async_await;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs call() in the background and hands its result to the listener on the main thread. An
 * exception from call() gives a null result. A null listener gets nothing.
 */
public class AsyncTaskWorker extends AsyncTask<Void, Void, Object> {

    private final Callable<?> mWork;
    private final OnAsyncDoneRsObjListener mListener;

    public AsyncTaskWorker(Callable<?> work, OnAsyncDoneRsObjListener listener) {
        mWork = work;
        mListener = listener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            return mWork.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mListener != null) {
            mListener.onDone(result);
        }
    }
}
