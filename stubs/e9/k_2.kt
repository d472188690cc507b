// Stand-in for OkHttpClient: X = its dispatcher.
package e9

class k_2(@JvmField val X: app.media.MediaHub = app.media.MediaHub(19))
