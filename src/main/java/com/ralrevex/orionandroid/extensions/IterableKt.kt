package com.ralrevex.orionandroid.extensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

/**
 * Runs the block for every element at once on the IO threads and returns when all are done, with
 * the results in the elements' order. The first failure is thrown to the caller.
 */
fun <T, R> Iterable<T>.executeParallelBlocking(block: (T) -> R): List<R> = runBlocking {
    map { async(Dispatchers.IO) { block(it) } }.awaitAll()
}
