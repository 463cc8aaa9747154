// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): called with the error of a failed task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
