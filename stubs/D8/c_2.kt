// Short name of kotlinx.coroutines' Mutex lock owner (a waiter holding the lock).
package D8

class c_2
