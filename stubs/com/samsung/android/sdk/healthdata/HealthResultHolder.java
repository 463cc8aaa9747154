// Stand-in for the Samsung Health SDK (not served): the answer of a store call, ready at once or once the user answers the store's dialog.
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    public interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_FAILED = 4;

        private final int status;
        private final int count;

        public BaseResult(int status, int count) {
            this.status = status;
            this.count = count;
        }

        public int getStatus() { return status; }

        public int getCount() { return count; }
    }

    private T result;
    private ResultListener<T> listener;

    HealthResultHolder() {
    }

    HealthResultHolder(T result) {
        this.result = result;
    }

    void setResult(T result) {
        this.result = result;
        if (listener != null) listener.onResult(result);
    }

    public T await() { return result; }

    public void setResultListener(ResultListener<T> listener) {
        if (result != null) listener.onResult(result);
        else this.listener = listener;
    }
}
