/*
 * Keeps one serial work queue per integer id inside a process-wide singleton. getTask or
 * getSingleTask returns the SingleTask for an id, creating it if needed. Tasks added to it run in
 * FIFO order on a worker thread that starts on demand, and the worker exits once the queue has
 * been idle for 200 ms, removing its SingleTask from the map. Access to the map is synchronized on
 * helperArray, while each SingleTask guards its run flag and worker reference with its own lock.
 */
package com.talrobex.task;

import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 任务助手
 */
public class TaskHelper {

    private static final String TAG = "TaskHelper";
    //用于保存每条线程的队列
    private SparseArray<SingleTask> helperArray;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed helper.
     */
    private volatile static TaskHelper instance;

    public static TaskHelper getInstance() {
        if (instance == null) {
            synchronized (TaskHelper.class) {
                if (instance == null) {
                    instance = new TaskHelper();
                }
            }
        }
        return instance;
    }

    private TaskHelper() {
        if (helperArray == null) {
            helperArray = new SparseArray<>();
        }
    }

    //获取taskId对应的任务队列，不存在则创建
    public SingleTask getSingleTask(int taskId) {
        SingleTask st;
        synchronized (helperArray) {
            st = helperArray.get(taskId);
            if (st == null) {
                st = new SingleTask(taskId);
                helperArray.put(taskId, st);
            }
        }
        return st;
    }

    /**
     * Gets or creates under the same lock as getSingleTask, so concurrent callers with the same id
     * receive the same SingleTask.
     */
    public static SingleTask getTask(int taskId) {
        TaskHelper helper = getInstance();
        synchronized (helper.helperArray) {
            SingleTask st = helper.helperArray.get(taskId);
            if (st == null) {
                st = new SingleTask(taskId);
                helper.helperArray.put(taskId, st);
            }
            return st;
        }

    }

    //取消所有任务
    public void cancel() {
        // Stops every queue, empties the map and drops the singleton, so the next getInstance
        // builds a new, empty helper. A worker that finishes later looks itself up in that new
        // helper, finds no matching entry and removes nothing.
        synchronized (helperArray) {
            int size = helperArray.size();
            for (int i = 0; i < size; i++) {
                SingleTask st = helperArray.valueAt(i);
                st.cancel();
            }
            helperArray.clear();
        }
        instance = null;

    }

    //取消taskId线程任务
    public void cancel(int taskId) {
        // Stops the queue and removes its entry. A task that is already running is not
        // interrupted.
        synchronized (helperArray) {
            SingleTask st = helperArray.get(taskId);
            if (st != null) {
                st.cancel();
                helperArray.remove(taskId);
            }
        }

    }

    /**
     * 单个任务队列
     */
    public static class SingleTask {
        /**
         * An unbounded FIFO queue, so add never blocks or rejects a task.
         */
        private BlockingQueue<Runnable> queue;
        private volatile Thread mThread;
        private int taskId;
        /**
         * True from start() until the current worker decides to exit.
         */
        private volatile boolean isRun = false;//是否在执行任务
        private final Object lock = new Object();//争锁

        private SingleTask(int taskId) {
            this.taskId = taskId;
            queue = new LinkedBlockingQueue<>();
        }

        //add task and then execute
        public void addTaskAndRun(Runnable runnable) {
            // If a worker is already running, start() does nothing and that worker picks the task
            // up from the queue.
            queue.add(runnable);
            start();
        }

        //仅仅只是添加
        public SingleTask addTask(Runnable runnable) {
            // Returns this so calls can be chained. The tasks wait until start() or addTaskAndRun
            // is called.
            queue.add(runnable);
            return this;
        }

        /**
         * Reads the flag under the lock but waits outside it, so waiting does not block start() or
         * cancel(). If no worker is running, the method returns at once, and an interrupt only
         * prints a stack trace.
         */
        public void join() {
            boolean isRun = false;
            synchronized (lock) {
                isRun = this.isRun;
            }
            if (isRun) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The task already running finishes, and then the worker stops because isRun is false.
         */
        public void cancel() {
            synchronized (lock) {
                this.isRun = false;
            }

            queue.clear();
        }

        public void start() {
            synchronized (lock) {
                // Only one worker runs per SingleTask at a time. After cancel(), start() creates a
                // new worker, and the old one notices mThread != this and stops.
                if (!isRun) {
                    isRun = true;
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            boolean more;
                            do {
                                try {
                                    Runnable task;
                                    // 队列空闲200毫秒后结束线程
                                    // A worker replaced after cancel() and start() stops after its current task.
                                    while (isRun && mThread == this && (task = queue.poll(200, TimeUnit.MILLISECONDS)) != null) {
                                        Log.i(TAG, "run task name:" + task.getClass().getName() + taskId);
                                        task.run();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // isRun is cleared under the same lock that start() takes. This
                                // means either start() sees false and creates a new worker, or
                                // this worker sees the newly added task.
                                synchronized (lock) {
                                    // A task added as the poll timed out is still run by this worker.
                                    more = isRun && mThread == this && !queue.isEmpty();
                                    // Only the current worker clears the flag, so a replaced
                                    // worker cannot stop its successor.
                                    if (!more && mThread == this) {
                                        isRun = false;
                                    }
                                }
                            } while (more);
                            // On exit the task removes itself from the helper, so the next getTask
                            // with this id creates a fresh SingleTask. A newer SingleTask under the
                            // same id is left alone.
                            TaskHelper helper = TaskHelper.getInstance();
                            synchronized (helper.helperArray) {
                                // The !isRun check keeps the entry if start() has already launched
                                // a new worker after this one decided to exit.
                                if (!isRun && helper.helperArray.get(taskId) == SingleTask.this) {
                                    helper.helperArray.remove(taskId);
                                }
                            }
                        }
                    };
                    mThread.start();
                }
            }
        }

    }
}
