/*
 * Runs workflows one task at a time on a shared thread pool and lets other threads steer the
 * workflow in progress. insertWorkflowInQueue submits an ICWorkflowQueue to the static
 * WorkExecutor unless one with the same id is already current or queued. Its run asks
 * ICNetwork.getTask for a task, then blocks on the executor's monitor until resumeNextTask, given
 * the task's JSON result, sets the next and exit task ids and wakes it. The static executor, its
 * current work and the static queue are the shared state that the static methods scan to cancel
 * work, mark it exited or mark it READY.
 */
package com.meltara.workflow;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltara.icignalmain.ICMainManager;
import com.meltara.icignalmain.ICMainService;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TIMEOUT_TYPE;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_DIVISION;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_STATUS;
import com.meltara.wrapper.bean.ICLinkedBlockingQueue;
import com.meltara.wrapper.bean.Task;
import com.meltara.wrapper.bean.TaskResponseDTO;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.network.ICNetwork;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One workflow run: holds the ids of the next task to fetch and of the exit task, plus flags that
 * other threads change while it waits between tasks.
 */
public class ICWorkflowQueue implements Runnable {

	private static String TAG  = "ICWorkflowQueue";
	/**
	 * Static, yet reassigned by every constructor, so all instances and the static methods use the
	 * last executor passed in; run and resumeNextTask synchronize on it.
	 */
	public static WorkExecutor executor;
	/**
	 * Passed to ICNetwork.getTask on each round; set from the device status when the workflow is
	 * queued and changed later by changeWorkflowState, so an EXIT reported while the workflow
	 * waits reaches its next round.
	 */
	private boolean isExited;
	/**
	 * Once true, resumeNextTask clears both task ids for this workflow instead of taking them from
	 * the result.
	 */
	private boolean isCancel;
	/**
	 * Handshake between run and resumeNextTask: true while run waits for a task result, cleared by
	 * resumeNextTask before it notifies.
	 */
	private boolean isWaiting;
	/**
	 * Count of rounds in which getTask returned true; run treats zero as no task ever started.
	 */
	private int seq = 0;
	private Workflow workflow;
	private String nextTaskId;
	private String exitTaskId;
	private String workflowType;
	public String workflowId;
	private Handler handler;
	private ICLinkedBlockingQueue<Runnable> q;

	public static TimeOutTimer timeOutTimer;

	/**
	 * Passed to every instance as q and scanned by the static search, cancel and state-change
	 * methods.
	 */
	public static ICLinkedBlockingQueue<Runnable> queue;
	/**
	 * Stays FINISH unless the first getTask call returns false or changeReadyWorkflowState sets
	 * READY.
	 */
	public ENUM_WORKFLOW_STATUS finishStatus = ENUM_WORKFLOW_STATUS.FINISH;

	public ICWorkflowQueue(ICLinkedBlockingQueue<Runnable> q, Workflow workflow, String workflowType, String workflowId, String nextTaskId, String exitTaskId, WorkExecutor executor) {
		this.workflow = workflow;
		this.workflowId = workflowId;
		setNextTaskId(nextTaskId);	// next Task id
		setExitTaskId(exitTaskId);
		this.executor = executor;
		this.workflowType = workflowType;
		this.finishStatus = ENUM_WORKFLOW_STATUS.FINISH;
		this.q = q;
		
	}
	
	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
	
	public String getNextTaskId() {
		return nextTaskId;
	}

	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}
	
	public String getExitTaskId() {
		return exitTaskId;
	}

	public void setExitTaskId(String exitTaskId) {
		this.exitTaskId = exitTaskId;
	}
	
	public boolean isExited() {
		return isExited;
	}
	
	public void setExited(boolean isExited) {
		this.isExited = isExited;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public ENUM_WORKFLOW_STATUS getfinishStatus() {
		return this.finishStatus;
	}

	public ENUM_WORKFLOW_STATUS setfinishStatus(ENUM_WORKFLOW_STATUS _finishStatus) {
		return this.finishStatus = _finishStatus;
	}

	@Override
	public void run()  {
		// Set first so that a resumeNextTask call arriving during getTask finds this workflow as
		// the current work.
		executor.setCurrentWork(this);
		q.setCurrentWorkflowId(this.workflowId);
		// Waiting is raised before the task request and under the executor lock, so if
		// resumeNextTask runs before this thread reaches wait, the flag is already cleared and the
		// loop below does not block.
		synchronized(executor) {
			this.setWaiting(true);
		}
		// On true the thread waits for resumeNextTask to supply the next ids; on false the
		// workflow ends below.
		boolean flag = ICNetwork.getTask(this.workflow, this.workflowId, this.nextTaskId, this.exitTaskId, this.isExited);

		if(flag) {
			synchronized(executor) {
				try
				{
					// A loop rather than a single wait, so a wakeup while the flag is still set
					// goes back to waiting; an interrupt is printed and the next round starts
					// anyway.
					while(this.isWaiting()) {
						executor.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// Moves to the next task by calling run again on the same thread with the ids
			// resumeNextTask stored; for example, after two task rounds seq is 2 when getTask
			// finally returns false.
			this.seq = this.seq + 1;
			run();
		} else {

			// No task was ever started, so the workflow is stored as READY rather than FINISH;
			// after at least one round the workflow rule update is requested instead.
			if( this.seq == 0){
				this.finishStatus = ENUM_WORKFLOW_STATUS.READY;
				ICLogManager.e(TAG,"[run][최초 실행] seq = 0");
				// The executor's current work is still this instance here, so the logged and
				// stored status is READY.
				ICLogManager.d(TAG, "[run] " + this.workflow.getWfId() + "_" + this.workflow.getMajor() + "_" + this.workflow.getMinor() + "_" +  Integer.toString(this.workflow.getRssi()) + " 현재 workflow의 실행 상태를 : "+executor.getCurrentWork().getfinishStatus()+" 로 변경");
				ICMainService.mICDatabaseHelper.updateWorkflowStatus(executor.getCurrentWork().getWorkflowId(), executor.getCurrentWork().getfinishStatus());
			}else{
				ICNetwork.getUpdateWorkFlowRule(executor.getCurrentWork().getWorkflowId(), this.workflow.getTriggerType());
			}

			// Clears the current work under the lock, so resumeNextTask, which checks it under the
			// same lock, no longer acts on this workflow.
			synchronized(executor) {
				ICLogManager.d(TAG, "[run] workflowStatus: "+executor.getCurrentWork().getfinishStatus());
				q.setCurrentWorkflowId(null);
				executor.setCurrentWork(null);
			}
		}
	}
	
	/**
	 * ThreadPoolExecutor that also remembers the workflow whose run is in progress; run sets and
	 * clears that field.
	 */
	public static class WorkExecutor extends ThreadPoolExecutor {
		
		private ICWorkflowQueue currentWork;
		
		public WorkExecutor(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
			
		}
		
		@Override
		public void execute(Runnable command) {
			super.execute(command);
		}

		public ICWorkflowQueue getCurrentWork() {
			return currentWork;
		}

		public void setCurrentWork(ICWorkflowQueue currentWork) {
			this.currentWork = currentWork;
		}
		
	}
	
	/**
	 * Countdown that sends its task to the main service when it ends; ticks do nothing.
	 */
	public static class TimeOutTimer extends CountDownTimer
	{
		private TaskResponseDTO taskObj;

		public TimeOutTimer(long millisInFuture, long countDownInterval, TaskResponseDTO taskObj)
		{
			super(millisInFuture, countDownInterval);

			// A null taskObj throws here, because synchronized needs an object.
			synchronized(taskObj)
			{
				this.taskObj = taskObj;
			}

		}

		@Override
		public void onFinish()
		{
			Task task = new Task(taskObj);

			// Message carrying the fixed what code and a Task rebuilt from the response, sent
			// through the main service's Messenger; a RemoteException is only logged.
			Message message = Message.obtain(null, 711453, 0, 0);
			message.obj = task;

			try {
				ICMainManager.mMessengerService.send(message);
			} catch (RemoteException e) {
				Log.e(TAG, "[TimeOutTimer][onFinish] RemoteException: " + e.getMessage());
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	/**
	 * Returns true if the id belongs to the running workflow or to any ICWorkflowQueue in the
	 * static queue; the running one is checked first and the scan stops at the first match.
	 */
	public static boolean searchWorkflowById(String workflowId) {
		boolean result = false;
		
		// ExecutorThread에 현재 진행 중인 WorkflowId 검색
		ICWorkflowQueue current = executor.getCurrentWork();
		if(current != null && current.getWorkflowId().equals(workflowId)) result = true;
		
		// Queue 목록 중 WorkflowId 검색
		if(result != true) {
			
			if(queue != null && queue.size() > 0) {
				
				for(Runnable work : queue) {
					
					if(work instanceof ICWorkflowQueue) {
						ICWorkflowQueue taskqueue = (ICWorkflowQueue)work;
						
						if(taskqueue.getWorkflowId().equals(workflowId)) {
							result = true;
							break;	
						}
					}
				}
			}
		}
		
		return result;
	}
	
	// Queue에 WorkFlow 삽입
	public static void insertWorkflowInQueue(Workflow w, ENUM_DEVICE_STATUS status, boolean enter) {
		
		// A known id is never queued twice; only its exited flag is updated.
		boolean isRegistered = searchWorkflowById(w.getWfId());
		
		ICLogManager.d(TAG, "[insertWorkflowInQueue] isRegistered: " + isRegistered);
		
		// Queue에 등록되지 않은 workflow만 thread를 실행시킨다.
		if(isRegistered == true) {
			
			changeWorkflowState(w.getWfId(), status);
			
		} else {
			
			// Only EXIT counts as exited; any other status starts the workflow with the flag
			// false.
			boolean isInsertWorkflowInQueueExited = status == ENUM_DEVICE_STATUS.EXIT;
			
			ICLogManager.d(TAG, "[insertWorkflowInQueue] " + w.getWfId() + "_" + w.getMajor() + "_" + w.getMinor() + "_" +  Integer.toString(w.getRssi()) + " request status = " + (enter ? "ENTER" : "EXIT") + " StartTaskId = " + w.getStartTaskId() + " ExitTaskId() = " + w.getExitTaskId());
		
			// StartTaskId와 ExitTaskId가 모두 비어 있는 workflow는 실행하지 않는다.
			
			if((w.getStartTaskId() != null && w.getStartTaskId().length() > 0) || (w.getExitTaskId() != null && w.getExitTaskId().length() > 0)) {
				ICLogManager.d(TAG, "[insertWorkflowInQueue] 현재 workflow의 실행 상태 : EXECUTING으로 변경");

				// The status is written as EXECUTING before the submission, so it holds while
				// the work waits in the pool queue.
				ICMainService.mICDatabaseHelper.updateWorkflowStatus(w.getWfId(), ENUM_WORKFLOW_STATUS.EXECUTING);

				// The submission runs on the calling thread (run, not start), so the workflow is
				// queued or running before this method returns and a second insert finds it.
				new Thread(new Runnable() {
					public void run() {

						ICLogManager.e(TAG, "[insertWorkflowInQueue] 큐에 삽입!!!!!!!");

						// The new run shares the static queue and executor, and its first fetch
						// uses the start task id as the next task id.
						ICWorkflowQueue queue = new ICWorkflowQueue(ICWorkflowQueue.queue, w, w.getWfType(), w.getWfId(),
								w.getStartTaskId(), w.getExitTaskId(), executor);

						queue.setExited(isInsertWorkflowInQueueExited);

						ICWorkflowQueue.executor.execute(queue);
					}
				}).run();
			}
		}
	}
	
	/**
	 * Cancels only INDOOR workflows of the account, both the running one and those waiting in the
	 * queue.
	 */
	private void cancelWorkflowOnIndoorState(String accountId) {
		
		// 현재 Execute 쓰레드에서 실행 중인 workflows
		if(executor.getCurrentWork() != null && executor.getCurrentWork().getWorkflow().getAccountId().equals(accountId)) {
			if(executor.getCurrentWork().getWorkflow().getWfDivision().equals(ENUM_WORKFLOW_DIVISION.INDOOR.toString()) == true) {
				executor.getCurrentWork().setCancel(true);
			}	
		}
		
		// 대기 queue 목록 중 workflows
		if(queue != null && queue.size() > 0) {
			for(Runnable work : queue) {
				if(work instanceof ICWorkflowQueue) {
					ICWorkflowQueue q = (ICWorkflowQueue)work;
					if(q != null && q.getWorkflow().getAccountId().equals(accountId)) {
						if(q.getWorkflow().getWfDivision().equals(ENUM_WORKFLOW_DIVISION.INDOOR.toString()) == true) {
							q.setCancel(true);
						}
					}
				}
			}	
		}
	}

	// 사용 범위(Anywhere, outdoor, indoor)에 따라 workflow 취소
	public static void cancelWorkflowInNewState(String accountId) {

		// A null account cancels nothing.
		if(accountId == null) return;

		ICWorkflowQueue currentWork = executor.getCurrentWork();
		if(currentWork != null && currentWork.getWorkflow() != null && currentWork.getWorkflow().getAccountId() != null && currentWork.getWorkflow().getWfDivision() != null) {
			boolean flag1 = currentWork.getWorkflow().getAccountId().equals(accountId);
			boolean flag2 = currentWork.getWorkflow().getWfDivision().equals(ENUM_WORKFLOW_DIVISION.ANYWHERE.toString());
			boolean flag3 = currentWork.getWorkflow().getWfDivision().equals(ENUM_WORKFLOW_DIVISION.OUTDOOR.toString());

			// The running workflow stops if it belongs to the account, or if its division is
			// ANYWHERE or OUTDOOR for any account; for example, an OUTDOOR workflow of another
			// account stops too.
			if(flag1 || flag2 || flag3) {
				currentWork.setCancel(true);	// Anywhere나 Outdoor영역, 해당 사용자의 workflow는 수행 중단
			}
		}

		// 대기 queue 목록 중 workflows
		if(queue != null && queue.size() > 0) {
			// Queued workflows are cancelled by account only, whatever their division.
			for(Runnable work : queue) {
				if(work instanceof ICWorkflowQueue) {
					ICWorkflowQueue q = (ICWorkflowQueue)work;
					if(q != null && q.getWorkflow() != null && q.getWorkflow().getAccountId() != null && q.getWorkflow().getAccountId().equals(accountId)) {		// 해당 사용자의 workflow
						q.setCancel(true);
					}
				}
			}
		}

		if(currentWork != null && currentWork.getWorkflow() != null && currentWork.getWorkflow().getAccountId() != null && !currentWork.getWorkflow().getAccountId().equals(accountId)) {
			currentWork.isWaiting();
		}

	}
	
	// exited flag 새로운 상태로 변경
	public static void changeWorkflowState(String workflowId, ENUM_DEVICE_STATUS status) {
		
		boolean flag = false;
		
		// EXIT sets the flag; any other status clears it.
		if(status == ENUM_DEVICE_STATUS.EXIT) flag = true;
		
		ICWorkflowQueue current = executor.getCurrentWork();
		if(current != null && current.getWorkflowId().equals(workflowId)) {
			current.setExited(flag);
			ICLogManager.i(TAG, "[changeWorkflowState] CurrentWorkId: " + current.getWorkflowId() + " isExited : " + current.isExited());
		}
		
		// Every queued entry with the id is updated, not only the first.
		for(Runnable work : queue) {
			if(work instanceof ICWorkflowQueue) {
				ICWorkflowQueue r = (ICWorkflowQueue)work;
				
				if(r.getWorkflowId().equals(workflowId)) {
					r.setExited(flag);
					ICLogManager.i(TAG, "[changeWorkflowState] Queue 목록의 workflowId: " + workflowId + " isExited : " + r.isExited());
				}
			}
			
		
		}
	}
	
	// finishStatus 상태 변경 //READY
	//입력된 workflowId에 해당하는 객체 'finishStatus' 상태값을 'READY' 로 변경시키는 함수

	public static boolean changeReadyWorkflowState(String workflowId) {
		ICLogManager.e(TAG, "[changeReadyWorkflowState] workflowId : "+workflowId);

		boolean result = false;
		// A null id returns false without changing anything.
		if(workflowId == null) return result;
		
		ICWorkflowQueue current = executor.getCurrentWork();
		if(current != null && current.getWorkflowId().equals(workflowId)) {
			current.setfinishStatus(ENUM_WORKFLOW_STATUS.READY);
			ICLogManager.i(TAG, "[changeReadyWorkflowState] 현재 executor 에 있는 CurrentWork : " + workflowId + " 를 " + current.getfinishStatus() + " 상태로 변경");
			result = true;
		}

		// The result is true if the running workflow or any queued one matched; every match
		// becomes READY.
		for(Iterator i = queue.iterator(); i.hasNext();) {
			Object work = i.next();
			
			if(work instanceof ICWorkflowQueue) {
				ICWorkflowQueue r = (ICWorkflowQueue)work;
				
				if(r.getWorkflowId().equals(workflowId)) {
					r.setfinishStatus(ENUM_WORKFLOW_STATUS.READY);
					ICLogManager.e(TAG, "[changeReadyWorkflowState] 현재 Queue 에 있는 workflowId : " + workflowId + " 를 "+r.getfinishStatus()+" 상태로 변경");
					result = true;
				}
			}
		
		}

		return result;
	}

	// 다음 task 이어서 진행되도록 연결
	public static void resumeNextTask(String result) {
		// The lock orders this with run: the ids are written before waiting is cleared, and notify
		// is called while the lock is still held, so the woken run reads the new ids.
		synchronized(executor) {
			// With no current work the result is dropped and no thread is woken.
			if(executor.getCurrentWork() != null) {

				if(result != null && result.length() > 0) {
					Gson gson = new Gson();
					Type returnForm = new TypeToken<TaskResponseDTO>() {}.getType();
					TaskResponseDTO r = gson.fromJson(result, returnForm);

					// A task handed back after its time ran out (TimeOutTimer marks it isTimeOut) goes on
					// to its fail task unless its timeout type is NEXT; any other goes on to its next task.
					boolean flag = r.getTimeOutSecond() > 0 && r.isTimeOut();
					// For example, timeOutSecond 30 with isTimeOut set and a type other than NEXT
					// picks failTaskId, while timeOutSecond 0 picks nextTaskId even if isTimeOut
					// is set.
					String nextTaskId;
					if(flag) {
						if(r.getTimeOutType() == ENUM_TIMEOUT_TYPE.NEXT)
							nextTaskId = r.getNextTaskId();
						else
							nextTaskId = r.getFailTaskId();
					}else nextTaskId = r.getNextTaskId();

					executor.getCurrentWork().setNextTaskId(nextTaskId);
					executor.getCurrentWork().setExitTaskId(r.getExitTaskId());

					if(executor.getCurrentWork().isCancel()) {
						executor.getCurrentWork().setNextTaskId(null);		// 취소된 workflow는 다음 Task로 넘어가지 않도록 함
						executor.getCurrentWork().setExitTaskId(null);
					}

				} else {
					executor.getCurrentWork().setNextTaskId(null);	// 결과가 없으면 모두 종료
					executor.getCurrentWork().setExitTaskId(null);
				}
				ICLogManager.e(TAG, "[resumeNextTask] NextTaskId: " + executor.getCurrentWork().getNextTaskId() + " currentWork의 taskId가 다음 TaskId로 세팅됨");
				ICLogManager.e(TAG, "[resumeNextTask] ExitTaskId: " + executor.getCurrentWork().getExitTaskId() + " currentWork의 taskId가 다음 TaskId로 세팅됨");

				// Clearing waiting is what ends run's wait loop; notify wakes one thread waiting
				// on the executor.
				executor.getCurrentWork().setWaiting(false);
				executor.notify();

			}
		}

	}

}
