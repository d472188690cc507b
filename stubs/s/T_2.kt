// Stand-in for the camera holder whose stream configuration map MultiTaskInvoker kind 24 reads:
// a = its camera metadata (a B.f0_2).
package s

class T_2(@JvmField val a: A.t_2)
