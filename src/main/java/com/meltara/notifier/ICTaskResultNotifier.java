/*
 * Callback contract for task outcomes: a received task, a task received in timeout, an EmPush
 * response, or a failure string.
 */
package com.meltara.notifier;

import com.meltara.wrapper.bean.ICEmPushMsgResponseDTO;
import com.meltara.wrapper.bean.Task;

public interface ICTaskResultNotifier {
    void onSuccessTaskReceived(Task taskObject);
    void onSuccessEmPushReceived(ICEmPushMsgResponseDTO input);
    void onSuccessTaskReceivedInTimeOut(Task taskObject);
    void onFailureTaskReceived(String input);
}
