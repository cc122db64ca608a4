// Stand-in for Huawei's task listener (com.huawei.hmf.tasks.OnCompleteListener), which no registry serves.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
