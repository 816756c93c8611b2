/*
 * Callback base class for task stages whose methods all do nothing, so a subclass overrides only
 * the stages it needs.
 */
package com.downloader;

/**
 * @param <Progress>
 *            表示在更新进行时候需要要的参数类型.
 * @param <Result>
 *            表示返回的类型
 */
public class TaskListener<Progress, Result> {
  public  void onStart(Result result){}
  /**
   * @param values
   */
  public  void onProgressUpdate(Progress... values){
  }
  public  void onSuccess(Result result){
  }
  public  void onCancelled(){
  }
  public  void onError(Result result, Throwable exception){
  }
  public  void onFinish(){
  }
}
