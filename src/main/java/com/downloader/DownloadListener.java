package com.downloader;

/**
 * Default hooks do nothing; subclasses override only the events they need.
 */
public class DownloadListener<Params, Result> extends TaskListener<Params, Result> {

    /**
     * task 加入到datetask中
     * @param task
     */
    public void onAdd(Result task){};
    /**
     * task 从datetask中删除
     * @param task
     */
    public void onDelete(Result task){};
    public void onStop(Result task){};
}
