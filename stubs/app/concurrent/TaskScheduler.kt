// Short name of OkHttp's task runner (Maven Central: com.squareup.okhttp3:okhttp).
package app.concurrent

typealias TaskScheduler = okhttp3.internal.concurrent.TaskRunner
