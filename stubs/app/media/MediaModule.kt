// Stand-in for the media module a kind-15 state-store initialiser is built for (a library's).
package app.media

class MediaModule
