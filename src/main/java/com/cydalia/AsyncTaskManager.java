/*
 * Routes Android AsyncTasks onto four static thread pools, one per kind of work: data, image
 * download, local image loading and software download. init must run first to create the pools.
 * Each execute method hands its pool to the three-argument executeAsyncTask, which falls back to
 * the task's own execute when the pool is null. The shutdown methods stop a pool and null its
 * field, so tasks sent afterwards take that fallback rather than reaching a stopped executor.
 */
package com.cydalia;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务管理器
 */
public class AsyncTaskManager {

    /**
     * 数据异步任务线程池，定长10。
     */
    private static ExecutorService DATA_TASK_EXECUTOR;
    /**
     * 下载图片的异步任务线程池。
     */
    private static ExecutorService DOWNLOAD_IMG_TASK_EXECUTOR;
    /**
     * Pool for loading images from local storage, created with 10 threads in init and shut down
     * together with the image-download pool in shutdownImgTask.
     */
    private static ExecutorService LOCALIMG_TASK_EXECUTOR;
    /**
     * 下载软件时使用的异步任务线程池，定长3。
     */
    private static ExecutorService DOWNLOAD_SOFTWARE_TASK_EXECUTOR;

    /**
     * 初始化异步线程池
     */
    public static void init(){
        // Until init runs, every field is null, so all execute methods use AsyncTask's default
        // execution.
        DATA_TASK_EXECUTOR = Executors.newFixedThreadPool(10);

        DOWNLOAD_IMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
        LOCALIMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);

        DOWNLOAD_SOFTWARE_TASK_EXECUTOR = Executors.newFixedThreadPool(3);
    }

    /**
     * 在数据异步任务线程池中执行异步任务
     * @param task      需要执行的异步任务
     * @param param     传递给异步任务的参数
     */
    public static void executeAsyncTask(AsyncTask task, Object param) {
        executeAsyncTask(task, DATA_TASK_EXECUTOR, param);
    }

    /**
     * 在专门用来下载图片的线程池中执行异步任务
     * @param task          需要执行的异步任务
     * @param param         传递给异步任务的参数
     */
    public static void executeDownloadImgAsyncTask(AsyncTask task, Object param) {
        executeAsyncTask(task, DOWNLOAD_IMG_TASK_EXECUTOR, param);
    }

    /**
     * 在专门用来加载本地图片的线程池中执行异步任务
     * @param task          需要执行的异步任务
     * @param param         传递给异步任务的参数
     */
    public static void executeLocalImgAsyncTask(AsyncTask task, Object param) {
        executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, param);
    }

    /**
     * 在下载软件的线程池中执行异步任务
     * @param task          需要执行的异步任务
     * @param param         传递给异步任务的参数
     */
    public static void executeSoftwareAsyncTask(AsyncTask task, Object param) {
        executeAsyncTask(task, DOWNLOAD_SOFTWARE_TASK_EXECUTOR, param);
    }

    /**
     * 执行异步任务<br>
     * @param task          需要执行的异步任务
     * @param exec          此异步任务需要运行的线程池。如果为空，则使用AsyncTask默认的执行方式
     * @param param         传递给异步任务的参数
     */
    public static void executeAsyncTask(AsyncTask task, Executor exec, Object param) {
        // executeOnExecutor exists only from API level 11. Below it, or with a null pool (before
        // init or after a shutdown), the task runs through execute on the platform's default
        // executor.
        if (Build.VERSION.SDK_INT >= 11 && exec != null ) {
            task.executeOnExecutor(exec, param);
        } else {
            task.execute(param);
        }
    }

    /**
     * 关闭数据异步任务线程池
     */
    public static void shutdownDataTask(){
        if (DATA_TASK_EXECUTOR != null) {
            DATA_TASK_EXECUTOR.shutdown();
        }
        // Nulling the field sends later tasks down the default path, since a shut-down fixed pool
        // would reject new tasks with RejectedExecutionException.
        DATA_TASK_EXECUTOR = null;
    }

    /**
     * 关闭下载图片和本地图片的异步任务线程池
     */
    public static void shutdownImgTask(){
        if (DOWNLOAD_IMG_TASK_EXECUTOR != null) {
            DOWNLOAD_IMG_TASK_EXECUTOR.shutdown();
        }
        DOWNLOAD_IMG_TASK_EXECUTOR = null;
        if (LOCALIMG_TASK_EXECUTOR != null){
            LOCALIMG_TASK_EXECUTOR.shutdown();
        }
        LOCALIMG_TASK_EXECUTOR = null;
    }

    /**
     * 关闭下载软件的异步任务线程池
     */
    public static void shutdownSoftwareTask(){
        if (DOWNLOAD_SOFTWARE_TASK_EXECUTOR != null){
            DOWNLOAD_SOFTWARE_TASK_EXECUTOR.shutdown();
        }
        DOWNLOAD_SOFTWARE_TASK_EXECUTOR = null;
    }
}
