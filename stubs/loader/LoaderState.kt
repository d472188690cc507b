// Placeholder name the i.kt hub (Flutter injector, kind 11) gives the Flutter loader's state.
package loader

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

class LoaderState {
    @JvmField var started: Boolean = false
    @JvmField var finished: Boolean = false
    @JvmField var jni: FlutterJNI? = null
    @JvmField var executor: ExecutorService? = null
}
