package logic.async_await;

import java.util.concurrent.Callable;

/**
 * A typed background job whose call() throws no checked exception.
 */
public interface CallableObj<T> extends Callable<T> {
    @Override
    T call();
}
