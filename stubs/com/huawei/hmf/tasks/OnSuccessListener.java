// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): called with the result of a finished task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
