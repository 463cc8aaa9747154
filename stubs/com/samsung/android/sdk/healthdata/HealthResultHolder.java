// Stand-in for the Samsung Health SDK (not served): the answer of a store call, ready at once.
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

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public T await() { return result; }

    public void setResultListener(ResultListener<T> listener) {
        listener.onResult(result);
    }
}
