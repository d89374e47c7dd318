/*
 * Tests of the workflow queue's static state. Each test replaces the shared queue and the executor
 * (built with sizes 1 and 1 on that queue) and registers one running workflow as the executor's
 * current work. One test hands a task back as JSON through the static resume call and reads which
 * task id the running workflow goes on with. The other holds the executor with a blocking task so
 * an inserted workflow stays queued, then checks that inserting it again adds nothing.
 */
package com.meltara.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltara.SdkTestBase;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.icignalmain.ICMainService;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TIMEOUT_TYPE;
import com.meltara.wrapper.bean.ICLinkedBlockingQueue;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.database.ICDatabaseHelper;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ICWorkflowQueueTest extends SdkTestBase {

    private ICWorkflowQueue running;

    @Before
    public void aWorkflowWaitsForTheApp() {
        // The queue and executor are static, so each test starts from fresh ones; the executor is
        // built on this same queue, which is what the size checks read.
        ICWorkflowQueue.queue = new ICLinkedBlockingQueue<>();
        ICWorkflowQueue.executor = new ICWorkflowQueue.WorkExecutor(1, 1, 60, TimeUnit.SECONDS, ICWorkflowQueue.queue);
        // Workflow id W1 and task id T1 match the task the resume helper hands back.
        running = new ICWorkflowQueue(ICWorkflowQueue.queue, new Workflow(), "VISIT", "W1", "T1", null, ICWorkflowQueue.executor);
        // The tests read the next task id from running, so it must be the executor's current work
        // when resumeNextTask is called.
        ICWorkflowQueue.executor.setCurrentWork(running);
    }

    /** The app hands the task back (as JSON, like ICMainManager.resumeNextTask); the id the queue goes on with. */
    private String resumedWith(int timeOutSecond, ENUM_TIMEOUT_TYPE type, boolean timedOut) {
        // T1 names both a next task (TN) and a fail task (TF), so the returned id shows which
        // branch was taken; only the timeout fields vary between calls.
        Task task = new Task();
        task.setTaskId("T1");
        task.setNextTaskId("TN");
        task.setFailTaskId("TF");
        task.setTimeOutSecond(timeOutSecond);
        task.setTimeOutType(type);
        task.setTimeOut(timedOut);
        ICWorkflowQueue.resumeNextTask(ICMainManager.convertObjToJSon(task));
        return running.getNextTaskId();
    }

    @Test
    public void theTaskAfterAResumeFollowsTheTimeout() {
        // Timed out with type FAIL goes to the fail task TF, and timed out with type NEXT goes to
        // TN.
        assertEquals("TF", resumedWith(30, ENUM_TIMEOUT_TYPE.FAIL, true));
        assertEquals("TN", resumedWith(30, ENUM_TIMEOUT_TYPE.NEXT, true));
        // answered before its time ran out
        assertEquals("TN", resumedWith(30, ENUM_TIMEOUT_TYPE.FAIL, false));
        // With no timeout and a null type, the next task TN is still chosen.
        assertEquals("TN", resumedWith(0, null, false));

        // Once the workflow is cancelled, a resume gives it no next task and the id reads back
        // null.
        running.setCancel(true);
        assertNull(resumedWith(0, null, false));
    }

    @Test
    public void aWorkflowInsertedTwiceIsQueuedOnce() throws Exception {
        // Gives the service's static database helper a real instance before the insert below.
        ICMainService.mICDatabaseHelper = ICDatabaseHelper.getInstance(app);
        CountDownLatch busy = new CountDownLatch(1);
        // The latch is never counted down, so this task keeps occupying the executor and later
        // work waits in the queue, where it can be counted.
        ICWorkflowQueue.executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt status that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        Workflow w = new Workflow();
        w.setWfId("W2");
        w.setWfType("VISIT");
        w.setStartTaskId("T1");

        // queued by the time the insert returns, so the second insert finds it
        ICWorkflowQueue.insertWorkflowInQueue(w, ENUM_DEVICE_STATUS.ENTER, true);
        // The first insert leaves exactly one entry queued behind the blocked task.
        assertEquals(1, ICWorkflowQueue.queue.size());
        ICWorkflowQueue.insertWorkflowInQueue(w, ENUM_DEVICE_STATUS.ENTER, true);
        // Inserting the same workflow again leaves the size at 1.
        assertEquals(1, ICWorkflowQueue.queue.size());
    }
}
