// Stand-in for kotlinx.coroutines.experimental (0.x) as HttpUtil.kt and LocalNotificationService.kt call it, over kotlinx-coroutines 1.6.4.
package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.async as asyncIn
import kotlinx.coroutines.launch as launchIn

typealias Job = kotlinx.coroutines.Job

/** The shared background pool. */
val CommonPool: CoroutineDispatcher = Dispatchers.Default

/** The receiver of launch/async blocks; isActive is a member here, as in 0.x, so callers need no import. */
interface CoroutineScope : kotlinx.coroutines.CoroutineScope {
    val isActive: Boolean
}

private class ScopeOf(private val scope: kotlinx.coroutines.CoroutineScope) : CoroutineScope {
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    override val isActive: Boolean get() = coroutineContext[kotlinx.coroutines.Job]?.isActive ?: true
}

/** Starts a coroutine in [context] that is nobody's child (0.x had no structured concurrency). */
@OptIn(DelicateCoroutinesApi::class)
fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        GlobalScope.launchIn(context) { ScopeOf(this).block() }

@OptIn(DelicateCoroutinesApi::class)
fun <T> async(context: CoroutineContext, block: suspend CoroutineScope.() -> T): Deferred<T> =
        GlobalScope.asyncIn(context) { ScopeOf(this).block() }

suspend fun delay(time: Long) = kotlinx.coroutines.delay(time)
