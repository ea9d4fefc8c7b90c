// Stand-in for kotlinx.coroutines.experimental.android.UI (0.x), the main-thread context, over kotlinx-coroutines-android 1.6.4.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

val UI: MainCoroutineDispatcher = Dispatchers.Main
