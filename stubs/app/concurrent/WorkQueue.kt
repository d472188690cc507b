// Short name of OkHttp's task queue (Maven Central: com.squareup.okhttp3:okhttp).
package app.concurrent

typealias WorkQueue = okhttp3.internal.concurrent.TaskQueue
